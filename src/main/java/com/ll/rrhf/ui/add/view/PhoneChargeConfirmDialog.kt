/*
 * Builds a bottom confirmation popup from dialog_oil_card_confirm that closes only through its
 * close or confirm buttons, since taps outside are ignored. The content view is set in init, so
 * the chainable setters can find the title, message and confirm views right after construction. By
 * default both buttons just dismiss. setOnConfirmListener can replace the confirm action and
 * decide whether it still dismisses.
 */
package com.ll.rrhf.ui.add.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.blankj.utilcode.util.StringUtils
import com.ll.common.ext.bottomDialogConfig
import com.ll.rrhf.R
import com.noober.background.view.BLTextView
import kotlinx.android.synthetic.main.dialog_oil_card_confirm.view.*
import razerdp.basepopup.BasePopupWindow

class PhoneChargeConfirmDialog(context: Context) : BasePopupWindow(context) {

    init {
        bottomDialogConfig()
        setOutSideDismiss(false)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        return View.inflate(context, R.layout.dialog_oil_card_confirm, null).apply {
            ivClose.setOnClickListener {
                dismiss()
            }
            tvConfirm.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * 动态修改标题
     */
    fun setTitle(@StringRes titleResId: Int): PhoneChargeConfirmDialog {
        contentView.findViewById<TextView>(R.id.tvTitle).setText(titleResId)
        return this
    }

    /**
     * 动态修改内容
     */
    fun setMsg(@StringRes msgResId: Int): PhoneChargeConfirmDialog {
        contentView.findViewById<TextView>(R.id.tvCardNum).setText(msgResId)
        return this
    }


    /**
     * 动态修改confirm
     */
    fun setOnConfirmListener(
        @StringRes confirmResId: Int,
        isDismiss: Boolean = true,
        onConfirmListener: (() -> Unit)? = null
    ): PhoneChargeConfirmDialog {
        contentView.findViewById<BLTextView>(R.id.tvConfirm).apply {
            text = StringUtils.getString(confirmResId)
            // With no listener, the confirm button keeps the plain dismiss click set in
            // onCreateContentView, and only its text changes.
            onConfirmListener?.run {
                tvConfirm.setOnClickListener {
                    invoke()
                    // When isDismiss is false, the popup stays open after the callback runs.
                    if (isDismiss) dismiss()
                }
            }

        }
        return this
    }
}
