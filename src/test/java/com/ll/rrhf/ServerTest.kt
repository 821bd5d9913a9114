package com.ll.rrhf

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.blankj.utilcode.util.SPUtils
import com.ll.common.api.RetrofitClient
import com.ll.common.constant.SP_TOKEN
import com.ll.rrhf.bean.LoginRequestBean
import com.ll.rrhf.bean.SendSmsRequestBean
import com.ll.rrhf.ext.apiService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Starts the server stand-in (stubs/backend) on a free port and points the app at it. */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    protected lateinit var server: BackendServer

    @Before
    fun startServer() {
        server = BackendServer().start()
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url)
        SPUtils.getInstance().clear(true)
        SPUtils.getInstance().put("is_agree_agreement", true)
    }

    @After
    fun stopServer() = server.stop()

    /** Replies come back on OkHttp's threads, so the main looper runs until the condition holds. */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /** utilcode's ToastUtils shows its text in a view of its own. */
    protected fun waitForToast(text: String) = waitFor {
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text == text
    }

    /** Logs in through ApiService with the code the server sent, and stores the token as login does. */
    protected fun logIn(phone: String = PHONE) = runBlocking {
        apiService().sendSms(SendSmsRequestBean(phone)).apiData()
        val token = apiService().login(LoginRequestBean(phone, server.codeSentTo(phone)!!)).apiData().apiToken
        SPUtils.getInstance().put(SP_TOKEN, token, true)
    }

    /** A view of the topmost window that holds it: each popup is a window of its own, in which findViewById stops at the popup's root. */
    protected fun <T : View> windowView(id: Int): T {
        ShadowLooper.idleMainLooper()
        fun View.find(): View? = if (this.id == id) this else (this as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find() }
        }
        @Suppress("UNCHECKED_CAST")
        return WindowManagerGlobal.getInstance().windowViews.asReversed().firstNotNullOf { it.find() } as T
    }

    /** Drags a slider from its start to its end and lets go. */
    protected fun slide(slider: View) {
        val end = slider.width.toFloat()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to end, MotionEvent.ACTION_UP to end))
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1f, 0))
    }

    protected fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    protected fun nextStarted(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** Lays a list out, so that its rows exist, and taps one. */
    protected fun tapRow(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    companion object {
        const val PHONE = "13812345678"
    }
}
