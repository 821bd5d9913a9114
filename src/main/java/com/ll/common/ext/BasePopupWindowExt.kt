/*
 * Extension helpers that give BasePopup dialogs a placement and show and dismiss animations. The
 * QuickPopupConfig variants run inside apply and return the same config, so they chain into a
 * builder. The BasePopupWindow variants assign properties on an existing window and return
 * nothing. Each call builds fresh animation objects through AnimationHelper.
 */
package com.ll.common.ext

import android.view.Gravity
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.ScaleConfig
import razerdp.util.animation.TranslationConfig

/**
 * BasePopup扩展
 */

fun QuickPopupConfig.bottomDialogConfig() = this.apply {
    gravity(Gravity.BOTTOM)
    withShowAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    )
    withDismissAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM)
            .toShow()
    )
}

/**
 * Unlike the window variant below, this uses the bottom slide animations and leaves gravity as
 * already configured.
 */
fun QuickPopupConfig.defaultDialogConfig() = this.apply {
    withShowAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM)
            .toShow()
    )
    withDismissAnimation(
        AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM)
            .toShow()
    )
}

fun BasePopupWindow.bottomDialogConfig() {
    popupGravity = Gravity.BOTTOM
    showAnimation = AnimationHelper.asAnimation()
        .withTranslation(TranslationConfig.FROM_BOTTOM)
        .toShow()
    dismissAnimation = AnimationHelper.asAnimation()
        .withTranslation(TranslationConfig.TO_BOTTOM)
        .toShow()
}

fun BasePopupWindow.defaultDialogConfig() {
    // Scales in from the centre with a fade; dismissal only fades out.
    showAnimation = AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER)
        .withAlpha(AlphaConfig.IN)
        .toShow()
    dismissAnimation = AnimationHelper.asAnimation()
        .withAlpha(AlphaConfig.OUT)
        .toShow()
}
