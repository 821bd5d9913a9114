/*
 * Screen-width density adaptation, dp-to-pixel conversion, seconds-to-clock formatting and a
 * lifecycle-bound coroutine launcher. setCustomDensity rewrites the DisplayMetrics objects in
 * place, so it must run before the activity inflates views for their sizes to follow it.
 */
package com.ll.common.ext

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/*等比例放大缩小适配效果：自定义密度，以屏幕宽度为基准*/
fun setCustomDensity(activity: Activity, application: Application) {
    val appDisplayMetrics = application.resources.displayMetrics
    // Maps the screen width to 360 dp: a 1080 px wide screen gives density 3.0 and densityDpi 480.
    val targetDensity = appDisplayMetrics.widthPixels / 360f
    // Keeps the user's font scale: with a scaledDensity/density ratio of 1.15, text density
    // becomes 3.45.
    val targetScaleDensity = targetDensity * (appDisplayMetrics.scaledDensity / appDisplayMetrics.density)
    val targetDensityDpi = (160 * targetDensity).toInt()
    appDisplayMetrics.density = targetDensity
    appDisplayMetrics.scaledDensity = targetScaleDensity
    appDisplayMetrics.densityDpi = targetDensityDpi

    val activityDisplayMetrics = activity.resources.displayMetrics
    activityDisplayMetrics.density = targetDensity
    activityDisplayMetrics.scaledDensity = targetScaleDensity
    activityDisplayMetrics.densityDpi = targetDensityDpi
}

/**
 * Reads Resources.getSystem() metrics, not the application ones that setCustomDensity changes.
 */
fun Float.dp2px(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )
}

fun Int.dp2px(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )
}

fun secToTime(time: Long): String {
    fun unitFormat(i: Long): String {
        // Pads 0 to 9 with a leading zero; larger or negative values are printed as they are.
        return if (i in 0..9) "0$i" else "$i"
    }

    val temp = time / 60
    // 3725 gives "01:02:05", 216000 gives "60:00:00".
    return unitFormat(temp / 60) + ":" + unitFormat(temp % 60) + ":" + unitFormat(time % 60)
}


//启动新的协程
fun LifecycleOwner.launch(
    block: suspend () -> Unit,
    error: (suspend (Exception) -> Unit)? = null,
    cancel: (suspend (Exception) -> Unit)? = null
) =
    lifecycleScope.launch {
        try {
            block()
        } catch (e: Exception) {
            // The kotlinx CancellationException is this class, so coroutine cancellation,
            // including lifecycle destruction, goes to cancel instead of the toast.
            if (e is CancellationException) {
                //协程被取消
                cancel?.invoke(e)
            } else {
                ToastUtils.showShort(e.message)
                //其他异常
                error?.invoke(e)
            }
        }
    }
