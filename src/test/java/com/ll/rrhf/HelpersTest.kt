/*
 * Checks the money, time, URL, density and launch helpers on a 360 dp wide xhdpi screen, where the
 * system density is 2 and the width 720 px.
 */
package com.ll.rrhf

import com.ll.common.util.getValueFormUrl
import com.ll.common.util.toMoney
import com.ll.common.util.toWorkingTypeStr
import com.ll.rrhf.ext.addParameter
import com.ll.rrhf.ext.div100To2HalfUpAndStripTrailingZeros
import com.ll.rrhf.ext.fenToYuan
import com.ll.rrhf.ext.secondTimestampToMinuteString
import com.ll.rrhf.ext.secToTime
import com.ll.rrhf.ext.setCustomDensity
import com.ll.rrhf.ext.to2HalfUp
import com.ll.rrhf.ext.to2HalfUpAndStripTrailingZeros
import com.ll.rrhf.ext.dp2px
import com.ll.rrhf.ui.about.AboutActivity
import java.util.TimeZone
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.ll.common.ext.dp2px as commonDp2px
import com.ll.common.ext.launch as commonLaunch
import com.ll.common.ext.secToTime as commonSecToTime
import com.ll.common.ext.setCustomDensity as commonSetCustomDensity
import com.ll.common.util.addParameter as commonAddParameter
import com.ll.common.util.secondTimestampToMinuteString as commonMinuteString
import com.ll.common.util.to2HalfUp as commonTo2HalfUp
import com.ll.rrhf.ext.getValueFormUrl as rrhfGetValueFormUrl
import com.ll.rrhf.ext.launch as rrhfLaunch
import com.ll.rrhf.ext.toMoney as rrhfToMoney
import com.ll.rrhf.ext.toWorkingTypeStr as rrhfToWorkingTypeStr

/** Where com.ll.rrhf.ext and com.ll.common hold the same rule, each case calls both. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HelpersTest : ServerTest() {

    @Test
    fun moneyRoundsHalfUpAndDropsTrailingZeros() {
        // Fen to yuan: 1 gives 0.01 and 4300 gives 43, with no trailing zeros and no exponent.
        assertEquals(listOf("100", "12.5", "43", "0.01"), listOf(10000, 1250, 4300, 1).map { it.fenToYuan() })
        assertEquals("12.5", 1250.div100To2HalfUpAndStripTrailingZeros().toPlainString())
        // Float.toBigDecimal goes through the float's decimal text, so 1.005f is exactly 1.005 and
        // HALF_UP gives 1.01; 2.499f becomes 2.50, then 2.5.
        assertEquals("1.01", 1.005f.to2HalfUp().toPlainString())
        assertEquals("1.01", 1.005f.commonTo2HalfUp().toPlainString())
        assertEquals("2.5", 2.499f.to2HalfUpAndStripTrailingZeros().toPlainString())
        assertEquals(listOf("5元", "5元"), listOf(5.rrhfToMoney(), 5.toMoney()))
        // Codes 1 to 3 name a unit, and 4 falls to the empty else branch.
        assertEquals(listOf("小时", "天", "次", ""), (1..4).map { it.rrhfToWorkingTypeStr() })
        assertEquals(listOf("小时", "天", "次", ""), (1..4).map { it.toWorkingTypeStr() })
    }

    @Test
    fun timesFormatAsClockAndMinute() {
        assertEquals(listOf("01:02:05", "01:02:05"), listOf(secToTime(3725), commonSecToTime(3725)))
        val zone = TimeZone.getDefault()
        // 90060 s is one day, one hour and one minute, so in UTC it is 1970-01-02 01:01. The
        // default zone is restored in finally so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals(listOf("1970-01-02 01:01", "1970-01-02 01:01"),
                listOf(90060L.secondTimestampToMinuteString(), 90060L.commonMinuteString()))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun urlsGainParametersAndGiveTheirValues() {
        for (add in listOf<(String) -> String>({ it.addParameter("k", "v") }, { it.commonAddParameter("k", "v") }))
            assertEquals(listOf("a?k=v", "a?x=1&k=v"), listOf("a", "a?x=1").map(add))
        for (get in listOf<(String, String) -> String>(::rrhfGetValueFormUrl, ::getValueFormUrl))
            // A key with nothing after "=" and a missing key both give an empty string; the key
            // may follow either ? or &.
            assertEquals(listOf("5", "7", "", ""), listOf(get("a?id=5&x=1", "id"), get("a?x=1&id=7", "id"), get("a?id=", "id"), get("a?x=1", "id")))
    }

    @Test
    fun densityMakesTheScreen360dpWideAndDpUsesTheSystemsDensity() {
        // dp2px uses the system density 2 from the qualifiers, so 10 dp is 20 px and 1.5 dp is 3
        // px.
        assertEquals(listOf(20f, 20f, 3f, 3f), listOf(10.dp2px(), 10.commonDp2px(), 1.5f.dp2px(), 1.5f.commonDp2px()))
        for (set in listOf(::setCustomDensity, ::commonSetCustomDensity)) {
            val activity = open(AboutActivity::class.java)
            val app = RuntimeEnvironment.getApplication()
            // Density is forced to 1 first, so only a write by set can give 2: 720 px over 360
            // gives 2, and densityDpi 320.
            app.resources.displayMetrics.density = 1f
            set(activity, app)
            for (metrics in listOf(app.resources.displayMetrics, activity.resources.displayMetrics))
                assertEquals(listOf(2f, 320), listOf(metrics.density, metrics.densityDpi))
        }
    }

    @Test
    fun launchHelpersToastAFailureAndPassItOnButOnlyPassOnACancel() {
        val about = open(AboutActivity::class.java)
        for (launch in listOf(about::rrhfLaunch, about::commonLaunch)) {
            var failed: Exception? = null
            var cancelled: Exception? = null
            val toasts = ShadowToast.shownToastCount()
            // The failing block runs later on the lifecycle scope, so the test waits for its toast
            // before going on.
            launch({ throw IllegalStateException("出错了") }, { failed = it }, null)
            waitFor { ShadowToast.shownToastCount() == toasts + 1 }
            launch({ throw CancellationException("停") }, null, { cancelled = it })
            // Runs the queued cancel launch; the toast count must stay one higher, since a cancel
            // shows no toast.
            ShadowLooper.idleMainLooper()
            assertEquals(listOf("出错了", "停", toasts + 1), listOf(failed?.message, cancelled?.message, ShadowToast.shownToastCount()))
        }
    }
}
