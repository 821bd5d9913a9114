package com.chinalwb.slidetoconfirmlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Stand-in for the slide-to-confirm library's view: a thumb dragged along the view. Letting go at
 * the end confirms (onSlideDone); letting go before it cancels and the thumb springs back.
 */
class SlideToConfirm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var slideListener: ISlideListener? = null
    private var percent = 0f
    private val thumbPaint = Paint().apply { color = Color.parseColor("#FF6600") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val track = (width - height).coerceAtLeast(1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> slideListener?.onSlideStart()
            MotionEvent.ACTION_MOVE -> {
                percent = ((event.x - height / 2f) / track).coerceIn(0f, 1f)
                slideListener?.onSlideMove(percent)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (percent >= 1f) slideListener?.onSlideDone()
                else {
                    slideListener?.onSlideCancel()
                    reset()
                }
            }
        }
        invalidate()
        return true
    }

    fun reset() {
        percent = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawText("滑动确认充值", width / 2f, height / 2f + textPaint.textSize / 3, textPaint)
        val left = percent * (width - height)
        canvas.drawRect(left, 0f, left + height, height.toFloat(), thumbPaint)
    }
}
