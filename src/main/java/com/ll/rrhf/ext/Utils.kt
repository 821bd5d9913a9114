/*
 * Top-level helpers for screen density rescaling, dp conversion, time and money formatting, URL
 * query handling, and lifecycle-bound coroutine launching. The helpers share no state.
 * setCustomDensity changes the application's and activity's DisplayMetrics in place. The dp2px
 * helpers read Resources.getSystem() metrics instead.
 */
package com.ll.rrhf.ext

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.util.TypedValue

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

/**
 * 适配常量
 */
private val ADAPTATION_DISPLAY_WIDTH = 360f

/**
 * Rescales density so the screen is 360 dp wide, with 160 as the baseline dpi. For example, 1080
 * px gives density 3.0 and densityDpi 480. scaledDensity keeps the user's font-scale ratio.
 */
fun setCustomDensity(activity: Activity, application: Application) {
    val appDisplayMetrics = application.resources.displayMetrics
    val targetDensity =
        appDisplayMetrics.widthPixels / ADAPTATION_DISPLAY_WIDTH
    val targetScaledDensity =
        targetDensity * (appDisplayMetrics.scaledDensity / appDisplayMetrics.density)
    val targetDensityDpi = (160 * targetDensity).toInt()

    appDisplayMetrics.run {
        this.density = targetDensity
        this.scaledDensity = targetScaledDensity
        this.densityDpi = targetDensityDpi
    }

    // The activity's resources carry their own metrics, so they get the same values.
    val metrics = activity.resources.displayMetrics
    metrics.run {
        this.density = targetDensity
        this.scaledDensity = targetScaledDensity
        this.densityDpi = targetDensityDpi
    }
}

fun Int.dp2px() =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    )

fun Float.dp2px() =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )

/**
 * Formats seconds as HH:mm:ss. For 3725, minute is 62, which gives "01:02:05". Hours are not
 * wrapped at 24, and negative parts are not zero-padded.
 */
fun secToTime(time: Long): String {
    fun unitFormat(i: Long): String {
        val retStr: String
        if (i in 0..9) retStr = "0" + java.lang.Long.toString(i)
        else retStr = "" + i
        return retStr
    }

    val minute = time / 60
    return unitFormat(minute / 60) + ":" + unitFormat(minute % 60) + ":" + unitFormat(time % 60)
}

/**
 * Any Exception other than CancellationException shows its message as a short toast and then goes
 * to error. Cancellation skips the toast and calls only cancel.
 */
fun LifecycleOwner.launch(
    block: suspend () -> Unit,
    error: (suspend (Exception) -> Unit)? = null,
    cancel: (suspend (Exception) -> Unit)? = null
) = this.lifecycleScope.launch {
    try {
        block()
    } catch (e: Exception) {
        when (e) {
            is CancellationException -> {
                cancel?.invoke(e)
            }
            else -> {
                ToastUtils.showShort(e.message)
                error?.invoke(e)
            }
        }
    }
}


fun getValueFormUrl(url: String, key: String): String {
    // The key is a parameter name after "?" or "&", and an absent key gives "". The +1 skips the "="
    // after the key. For "a?id=5&x=1" and key "id", start is 5 and end is 6, giving "5".
    val keyIndex = Regex("[?&]${Regex.escape(key)}=").find(url)?.let { it.range.first + 1 } ?: return ""
    val indexValueStart = keyIndex + key.length + 1
    // A key with nothing after "=" at the end of the URL returns "" before substring is reached.
    if (indexValueStart >= url.length) {
        return ""
    }
    var indexValueEnd = url.indexOf("&", indexValueStart)
    if (indexValueEnd == -1) {
        indexValueEnd = url.length
    }
    return if (indexValueEnd <= url.length) {
        url.subSequence(indexValueStart, indexValueEnd).toString()
    } else {
        ""
    }
}


/**
 * Float.toBigDecimal goes through the float's string form, so 1.005f becomes 1.005 and rounds
 * half-up to 1.01.
 */
fun Float.to2HalfUp(): BigDecimal {
    return this.toBigDecimal().setScale(2, RoundingMode.HALF_UP)
}

/**
 * For example, 2.50f gives 2.5 and 3.0f gives 3.
 */
fun Float.to2HalfUpAndStripTrailingZeros(): BigDecimal {
    return this.toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
}

fun Int.div100To2HalfUpAndStripTrailingZeros(): BigDecimal {
    return (this / 100f).toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
}

/**
 * toPlainString keeps 10000 fen as "100" rather than "1E+2", which stripTrailingZeros would
 * produce.
 */
fun Int.fenToYuan(): String {
    return (this / 100f).toBigDecimal().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros()
        .toPlainString()
}

/**
 * The input is epoch seconds, scaled to milliseconds for TimeUtils.
 */
fun Long.secondTimestampToMinuteString(): String {
    return TimeUtils.millis2String(
        this * 1000,
        "yyyy-MM-dd HH:mm"
    )
}

/**
 * The key and value are appended unencoded. The separator is "&" if the string already contains
 * "?".
 */
fun String.addParameter(key: String, value: String): String {
    return if (this.contains("?")) {
        "$this&$key=$value"
    } else {
        "$this?$key=$value"
    }
}


fun Int.toMoney(): String {
    return this.toString() + "元"
}

/**
 * Codes 1, 2 and 3 map to unit labels, and any other value gives "".
 */
fun Int.toWorkingTypeStr(): String {
    return when (this) {
        1 -> "小时"
        2 -> "天"
        3 -> "次"
        else -> ""
    }
}
