package com.ll.rrhf

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.SPUtils
import com.ll.common.constant.SP_TOKEN
import com.ll.common.util.SP_FIRST_LAUNCH
import com.ll.rrhf.ui.about.AboutActivity
import com.ll.rrhf.ui.browser.BrowserActivity
import com.ll.rrhf.ui.login.LoginActivity
import kotlinx.android.synthetic.main.activity_browser.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BrowserTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the browser through its static start, whose intent Robolectric records on the
     * application's shadow instead of launching, and hands that intent to open.
     */
    private fun browse(url: String, title: String = "", isNeedLogin: Boolean = false): BrowserActivity {
        BrowserActivity.start(url, title, isNeedLogin)
        return open(BrowserActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    /**
     * Asks the WebView's client what to do with a navigation to url, as a tapped link would.
     */
    private fun BrowserActivity.follow(url: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)

    @Test
    fun browserLoadsTheUrlWithTokenTakesThePagesTitleShowsProgressAndGoesBackInHistoryFirst() {
        // With isNeedLogin, the expected URL carries this token as "Bearer t1" plus Role-Type=-1
        // as query parameters.
        SPUtils.getInstance().put(SP_TOKEN, "t1")
        val browser = browse("https://www.h5site.example/help", isNeedLogin = true)
        assertEquals("https://www.h5site.example/help?token=Bearer t1&Role-Type=-1", shadowOf(browser.webView).lastLoadedUrl)
        shadowOf(browser.webView).webChromeClient.onReceivedTitle(browser.webView, "帮助")
        assertEquals("帮助", browser.supportActionBar!!.title)
        // The bar must be visible at 40 while loading and gone once onPageFinished arrives.
        shadowOf(browser.webView).webViewClient.onPageStarted(browser.webView, "https://www.h5site.example/help", null)
        shadowOf(browser.webView).webChromeClient.onProgressChanged(browser.webView, 40)
        assertEquals(listOf(View.VISIBLE, 40), listOf(browser.progressBar.visibility, browser.progressBar.progress))
        shadowOf(browser.webView).webViewClient.onPageFinished(browser.webView, "https://www.h5site.example/help")
        assertEquals(View.GONE, browser.progressBar.visibility)

        browser.follow("https://www.h5site.example/faq")
        assertEquals("https://www.h5site.example/faq", shadowOf(browser.webView).lastLoadedUrl)
        // Two history entries make the first back a goBack that keeps the screen open; the test
        // expects the second back to finish it.
        shadowOf(browser.webView).pushEntryToHistory("https://www.h5site.example/help")
        shadowOf(browser.webView).pushEntryToHistory("https://www.h5site.example/faq")
        browser.onBackPressed()
        assertEquals(1, shadowOf(browser.webView).goBackInvocations)
        assertFalse(browser.isFinishing)
        browser.onBackPressed()
        assertTrue(browser.isFinishing)
    }

    @Test
    fun pageEventsCloseReturnOrOpenAnotherBrowser() {
        val about = open(AboutActivity::class.java)
        // Opened for a result from About with request code 5, so the close_protocol link can be
        // checked for setting RESULT_OK.
        BrowserActivity.startActivityForResult(about, 5, "https://www.h5site.example/user-protocol", isNeedLogin = false)
        val protocol = open(BrowserActivity::class.java, nextStarted(about))
        protocol.follow("closet://close_protocol")
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).resultCode)
        assertTrue(protocol.isFinishing)
        // Closing the protocol page is expected to store false under SP_FIRST_LAUNCH.
        assertFalse(SPUtils.getInstance().getBoolean(SP_FIRST_LAUNCH, true))

        // Each of the three closing ways is tried on its own fresh page.
        for (close in listOf<(BrowserActivity) -> Unit>({ it.follow("closet://close_webview") },
                { it.follow("closet://complete_evaluate") }, { it.ivClose.performClick() })) {
            val page = browse("https://www.h5site.example/a")
            close(page)
            assertTrue(page.isFinishing)
        }

        val page = browse("https://www.h5site.example/a")
        page.follow("closet://" + EncodeUtils.urlEncode("https://www.h5site.example/b?c=1"))
        assertEquals("https://www.h5site.example/b?c=1", nextStarted(page).getStringExtra(BrowserActivity.EXTRA_URL))
        assertFalse(page.isFinishing)
    }

    @Test
    fun logoutClearsPrefsClosesEveryScreenAndOpensLoginThroughARouter() {
        // On a device ARouter.init finds ARouter's own routes (its interceptor service) in the APK's
        // dex files, in a fresh process. Robolectric has no dex files, and ARouter's statics outlive
        // a test: its routes are added here and init's last step runs again on this application.
        ARouter.getInstance().addRouteGroup(
            Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$arouter").newInstance() as IRouteGroup)
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
        // Logged in first so the logout link has a token to clear.
        logIn()
        val about = open(AboutActivity::class.java)
        val page = browse("https://www.h5site.example/mine")
        // Logout must clear the token, finish every open screen including About, and start Login
        // through ARouter.
        page.follow("closet://logout")
        assertEquals("", SPUtils.getInstance().getString(SP_TOKEN))
        assertTrue(about.isFinishing && page.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aChosenFileReachesThePageAndADownloadGoesToDownloadManager() {
        val page = browse("https://www.h5site.example/upload")
        var chosen: Array<Uri>? = null
        // The callback stores the Uris the page would receive; the chooser intent is read back
        // from the started activities.
        shadowOf(page.webView).webChromeClient.onShowFileChooser(page.webView, ValueCallback { chosen = it }, null)
        val chooser = nextStarted(page)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // A RESULT_OK carrying one data Uri must reach the callback as a one-element array.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        assertArrayEquals(arrayOf(Uri.parse("content://media/1")), chosen)

        // A download start must queue exactly one DownloadManager request for the same URL.
        shadowOf(page.webView).downloadListener.onDownloadStart(
            "https://www.h5site.example/f.pdf", "ua", "attachment; filename=f.pdf", "application/pdf", 10)
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(Uri.parse("https://www.h5site.example/f.pdf"), shadowOf(downloads.getRequest(0)).uri)
    }
}
