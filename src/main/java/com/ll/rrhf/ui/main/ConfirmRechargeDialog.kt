/*
 * Shows a bottom popup that asks the user to confirm a recharge for a phone number by sliding a
 * control. The constructor builds the view once. onBeforeShow fills in the phone and the
 * speed-dependent text each time before the popup appears. A finished slide runs onConfirm and
 * then closes the popup.
 */
package com.ll.rrhf.ui.main

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chinalwb.slidetoconfirmlib.ISlideListener
import com.chinalwb.slidetoconfirmlib.SlideToConfirm
import com.ll.common.ext.bottomDialogConfig
import com.ll.rrhf.R
import razerdp.basepopup.BasePopupWindow

class ConfirmRechargeDialog(
    context: Context,
    val phone: String,
    val isSlow: Boolean,
    val onConfirm: () -> Unit
) : BasePopupWindow(context) {

    init {
        bottomDialogConfig()
        setOutSideDismiss(true)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = View.inflate(context, R.layout.home_dialog_confirm_recharge, null)
        contentView.findViewById<SlideToConfirm>(R.id.scConfirm).slideListener = object : ISlideListener {
            override fun onSlideStart() {
            }

            override fun onSlideMove(percent: Float) {
            }

            override fun onSlideCancel() {
            }

            // The slider is reset before the callback and dismissal, so if the same dialog
            // instance is shown again it starts from its initial position rather than the done
            // state.
            override fun onSlideDone() {
                contentView.findViewById<SlideToConfirm>(R.id.scConfirm).reset()
                onConfirm.invoke()
                dismiss()
            }

        }
        return contentView
    }

    override fun onBeforeShow(): Boolean {
        val contentView = getContentView()
        contentView.findViewById<TextView>(R.id.tvPhone).setText(phone)
        // isSlow picks the slow or quick explanation text, and because the two checks cover both
        // Boolean values, one of the texts is always set.
        if (isSlow) {
            contentView.findViewById<TextView>(R.id.tvText).setText(
                contentView.resources.getText(R.string.main_dialog_confirm_slow_text))
        } else if (!isSlow) {
            contentView.findViewById<TextView>(R.id.tvText).setText(
                contentView.resources.getText(R.string.main_dialog_confirm_quick_text))
        }

        return super.onBeforeShow()
    }

}
