package com.chinalwb.slidetoconfirmlib

/**
 * Stand-in for the slide-to-confirm library's listener: the stages of one drag of the slider.
 */
interface ISlideListener {
    fun onSlideStart()
    fun onSlideMove(percent: Float)
    fun onSlideCancel()
    fun onSlideDone()
}
