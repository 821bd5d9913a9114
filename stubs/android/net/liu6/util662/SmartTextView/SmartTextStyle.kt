package net.liu6.util662.SmartTextView

/**
 * Stand-in for the smart-text library's style: a colour and an optional click listener for one
 * marked part of a text.
 */
class SmartTextStyle {
    internal var color: Int? = null
    internal var clickListener: (() -> Unit)? = null

    fun setTextColor(color: Int): SmartTextStyle = apply { this.color = color }

    fun setListener(listener: () -> Unit): SmartTextStyle = apply { clickListener = listener }
}
