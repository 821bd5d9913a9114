package net.liu6.util662.SmartTextView

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/**
 * Stand-in for the smart-text library: the parts of text marked 《…》 get the added styles in
 * order (first style, first part); finish() puts the styled text on the TextView, with clickable
 * links for the styles that have a listener.
 */
class SmartText(private val textView: TextView, private val text: String) {

    private val styles = mutableListOf<SmartTextStyle>()

    fun addTextStyle(style: SmartTextStyle): SmartText = apply { styles.add(style) }

    fun finish() {
        val spannable = SpannableString(text)
        Regex("《[^》]*》").findAll(text).zip(styles.asSequence()).forEach { (part, style) ->
            val start = part.range.first
            val end = part.range.last + 1
            style.color?.let {
                spannable.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            style.clickListener?.let { listener ->
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = listener()
                    override fun updateDrawState(ds: TextPaint) {
                        style.color?.let { ds.color = it }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
