/*
 * Shows a bottom popup where the user types a redemption code and submits it through onClick.
 */
package com.ll.rrhf.ui.main

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ll.common.ext.bottomDialogConfig
import com.ll.rrhf.R
import razerdp.basepopup.BasePopupWindow

class GetCouponsDialog(
    context: Context,
    val onClick: (String) -> Unit,
) : BasePopupWindow(context) {

    init {
        bottomDialogConfig()
        // Tapping outside does nothing, so the popup closes only through tvGetNow or ivClose.
        setOutSideDismiss(false)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = View.inflate(context, R.layout.home_dialog_get_coupons, null)

        contentView.findViewById<TextView>(R.id.tvGetNow).setOnClickListener {
            // The text is passed exactly as typed, possibly empty and untrimmed, and the popup
            // closes after the callback returns. ivClose closes it without calling onClick.
            onClick.invoke(contentView.findViewById<EditText>(R.id.etRedemptionCode).text.toString())
            dismiss()
        }

        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        return contentView
    }

}
