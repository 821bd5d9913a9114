package com.noober.background.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Stand-in for the background library's BLTextView: a plain TextView (the library's background
 * attributes are not used by this app's layouts).
 */
class BLTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs)
