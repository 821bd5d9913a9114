/*
 * Presents a consent prompt that the user must answer with one of two buttons. Each button first
 * notifies the optional listener and then dismisses the dialog. The message text gets two
 * clickable styles in the main color, which open the user-protocol and privacy pages in the in-app
 * browser.
 */
package com.ll.rrhf.ui.login

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.ll.rrhf.R
import com.ll.rrhf.ui.browser.BrowserActivity
import net.liu6.util662.SmartTextView.SmartText
import net.liu6.util662.SmartTextView.SmartTextStyle

/**
 * The listener may be null, in which case both buttons only dismiss the dialog.
 */
class AgreementDialog(context: Context, var onLoginAgreementLisenter: OnLoginAgreementLisenter?) : Dialog(context, R.style.loadingDialogStyle) {

    init {
        setContentView(R.layout.dialog_agreement)
        findViewById<TextView>(R.id.tvOk).setOnClickListener {
            onLoginAgreementLisenter?.onAgreeClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onLoginAgreementLisenter?.onUnagreeClick()
            dismiss()
        }
        SmartText(findViewById<TextView>(R.id.tvMsg), this.context.getString(R.string.dialog_agreement_msg))
                .addTextStyle(SmartTextStyle().setTextColor(this.context.resources.getColor(R.color.main)).setListener {
                    BrowserActivity.start("https://www.sample-app.example/user-protocol")
                })
                .addTextStyle(SmartTextStyle().setTextColor(this.context.resources.getColor(R.color.main)).setListener {
                    BrowserActivity.start("https://www.sample-app.example/privacy-protocol")
                })
                .finish()
        // With the next line, neither back presses nor outside taps close the dialog, so it ends
        // only through one of the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    interface OnLoginAgreementLisenter {
        fun onAgreeClick()
        fun onUnagreeClick()
    }

}
