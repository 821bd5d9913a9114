/*
 * Shows a bottom popup for choosing a payment method. Tapping a row passes TYPE_WECHAT or
 * TYPE_ALIPAY to onMethodSelected and then dismisses the popup. The close icon only dismisses it.
 * Taps outside the popup do not close it, so the rows and the close icon are the ways out.
 */
package com.ll.rrhf.ui.main

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.ll.common.ext.bottomDialogConfig
import com.ll.rrhf.R
import kotlinx.android.synthetic.main.home_dialog_payment_method.view.*
import razerdp.basepopup.BasePopupWindow

class PaymentMethodDialog(context: Context, val onMethodSelected: (Int) -> Unit) :
    BasePopupWindow(context) {

    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_ALIPAY = 2
    }

    init {
        bottomDialogConfig()
        setOutSideDismiss(false)
        // The content view is inflated and wired here in init, before the height is set.
        setContentView(onCreateContentView())
        // The dp value is converted to pixels for the device's screen density.
        height = ConvertUtils.dp2px(275.67f)
    }

    fun onCreateContentView(): View {
        return View.inflate(context, R.layout.home_dialog_payment_method, null).apply {
            rlWechat.setOnClickListener {
                // The callback runs before dismiss, so the caller gets the choice while the popup
                // is still showing.
                onMethodSelected.invoke(TYPE_WECHAT)
                dismiss()
            }
            rlAlipay.setOnClickListener {
                onMethodSelected.invoke(TYPE_ALIPAY)
                dismiss()
            }
            ivClose.setOnClickListener {
                dismiss()
            }
        }
    }
}
