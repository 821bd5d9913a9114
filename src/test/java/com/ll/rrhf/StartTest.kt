/*
 * Checks the app's start without any server: the launcher entry, the hand-off from splash to
 * login, and that every activity in the manifest can be set up. Unlike ServerTest, it clears
 * SPUtils without marking the agreement accepted, so the login screen opens with the agreement
 * dialog.
 */
package com.ll.rrhf

import android.app.Activity
import android.content.pm.PackageManager
import android.view.ViewGroup
import com.blankj.utilcode.util.SPUtils
import com.ll.common.api.RetrofitClient
import com.ll.rrhf.ui.login.AgreementDialog
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.splash.SplashActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * A getter, so the running test's application is read on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noServer() {
        // Nothing listens here: screens that load data get a refused connection, not the real host.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        // Clearing the store removes any token and agreement flag, so splash leads to login and
        // login asks for agreement.
        SPUtils.getInstance().clear(true)
    }

    @Test
    fun launcherOpensLoginWithAgreementAfterTwoSecondsWithoutToken() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()

        // Idling 1.9 seconds and then 0.2 seconds more places the splash delay between those two
        // times.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertFalse(splash.isFinishing)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)

        Robolectric.buildActivity(LoginActivity::class.java, next).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AgreementDialog && dialog.isShowing)
    }

    @Test
    fun everyManifestActivityOpensWithItsLayout() {
        val activities = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        assertTrue(activities.size >= 10)
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<Activity>
            // Each activity is built without an intent, so every screen must set up with no
            // extras.
            val activity = Robolectric.buildActivity(type).setup().get()
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            // WeChat's callback screen has no layout: it hands on what it is given and closes.
            assertTrue(info.name, content.childCount == 1 || activity.isFinishing)
        }
    }
}
