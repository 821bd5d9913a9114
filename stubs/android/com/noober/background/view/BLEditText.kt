package com.noober.background.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * Stand-in for the background library's BLEditText: a plain EditText.
 */
class BLEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
