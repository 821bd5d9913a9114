/*
 * Shows a centered, wrap-content progress popup that a tap outside does not close. The init block
 * inflates the content view, so setMessageTitle works right after construction.
 */
package com.ll.common.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.StringUtils
import com.ll.common.R
import razerdp.basepopup.BasePopupWindow

class ProgressDialog(context: Context) : BasePopupWindow(context) {

    init {
        popupGravity = Gravity.CENTER
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setOutSideDismiss(false)
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        return View.inflate(context, R.layout.fragment_dialog_progress, null)
    }


    /**
     * 设置样式为仅圆圈消息（如加载数据时）
     */
    fun setMessageTitle(messageId: Int? = null) {
        if (contentView == null) return
        if (messageId != null) {
            // An id of 0 falls back to the loading string; a null id hides the message view
            // instead.
            contentView.findViewById<AppCompatTextView>(R.id.tvMsg).text = StringUtils.getString(if (messageId != 0) messageId else R.string.loading)
        } else {
            contentView.findViewById<AppCompatTextView>(R.id.tvMsg).visibility = View.GONE
        }
    }
}
