/*
 * Drives the login, bind-phone, agreement and splash screens against the server that ServerTest
 * starts, and checks what is stored under SP_TOKEN and which activity starts next. Each test
 * builds its screens with open and lets server replies arrive through waitFor. It reads the
 * started intent with nextStarted, which removes that intent from Robolectric's queue, so each
 * start can be read only once. ServerTest clears SPUtils and marks the agreement accepted before
 * every test, so no dialog covers the login screen unless a test resets that flag, as the last one
 * does.
 */
package com.ll.rrhf

import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPUtils
import com.ll.common.constant.SP_TOKEN
import com.ll.rrhf.ui.browser.BrowserActivity
import com.ll.rrhf.ui.login.AgreementDialog
import com.ll.rrhf.ui.login.BindPhoneActivity
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.main.HomeActivity
import com.ll.rrhf.ui.splash.SplashActivity
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class LoginTest : ServerTest() {

    @Test
    fun loginWithTheSentCodeStoresTokenAndOpensHomeAndWrongCodeIsRefused() {
        val login = open(LoginActivity::class.java)
        login.etPhone.setText(PHONE)
        login.tvGetAuthCode.performClick()
        // The countdown label is taken as proof that the send-code request was answered; only
        // after that is the server asked for the code.
        waitFor { login.tvGetAuthCode.text == "60s倒计时" }
        // The !! fails the test at once if the server recorded no code for PHONE.
        val code = server.codeSentTo(PHONE)!!

        // Two digits are enough to enable the login button, as the next test shows, and the test
        // assumes they do not match the sent code, so this tap exercises the refusal path.
        login.etAuthCode.setText("12")
        login.tvLogin.performClick()
        waitForToast("验证码错误")
        // SPUtils gives an empty string for a missing key, and the store was cleared before the
        // test, so an empty value means the refused login saved no token.
        assertEquals("", SPUtils.getInstance().getString(SP_TOKEN))
        assertFalse(login.isFinishing)

        login.etAuthCode.setText(code)
        login.etSpread.setText("SPREAD1")
        login.tvLogin.performClick()
        waitFor { login.isFinishing }
        // The spread code typed before login is expected to reach the server as this phone's
        // channel.
        assertEquals("SPREAD1", server.channelOf(PHONE))
        assertTrue(SPUtils.getInstance().getString(SP_TOKEN).isNotEmpty())
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
    }

    @Test
    fun splashOpensHomeWhenATokenIsStored() {
        // logIn saves a token directly through ApiService, so the splash screen starts with one
        // already stored.
        logIn()
        val splash = open(SplashActivity::class.java)
        // Two seconds covers the splash delay, which StartTest pins between 1.9 and 2.1 seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        assertEquals(HomeActivity::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun bindPhoneLogsInWithTheSentCode() {
        val bind = open(BindPhoneActivity::class.java)
        bind.findViewById<EditText>(R.id.etPhone).setText(PHONE)
        bind.findViewById<View>(R.id.tvGetAuthCode).performClick()
        // Unlike the login test, this test does not check the countdown label; it waits until the
        // server has recorded a code for the phone.
        waitFor { server.codeSentTo(PHONE) != null }
        bind.findViewById<EditText>(R.id.etAuthCode).setText(server.codeSentTo(PHONE))
        bind.findViewById<View>(R.id.tvLogin).performClick()
        waitFor { bind.isFinishing }
        assertTrue(SPUtils.getInstance().getString(SP_TOKEN).isNotEmpty())
        assertEquals(HomeActivity::class.java.name, nextStarted(bind).component!!.className)
    }

    @Test
    fun buttonsFollowPhoneCodeAndCountdownAndBindPhoneUnderlinesFollowFocus() {
        val login = open(LoginActivity::class.java)
        // The test expects this 11-digit number to leave the send button disabled and PHONE to
        // enable it.
        login.etPhone.setText("23812345678")
        assertFalse(login.tvGetAuthCode.isEnabled)
        login.etPhone.setText(PHONE)
        assertTrue(login.tvGetAuthCode.isEnabled)
        login.etAuthCode.setText("1")
        assertFalse(login.tvLogin.isEnabled)
        login.etAuthCode.setText("12")
        assertTrue(login.tvLogin.isEnabled)
        login.tvGetAuthCode.performClick()
        // While the countdown runs, the send button must stay disabled, even after a valid phone
        // is typed again.
        waitFor { !login.tvGetAuthCode.isEnabled }
        login.etPhone.setText(PHONE)
        assertFalse(login.tvGetAuthCode.isEnabled)
        // Sixty one-second idles run the countdown out, after which the button is enabled again.
        repeat(60) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertTrue(login.tvGetAuthCode.isEnabled)

        val bind = open(BindPhoneActivity::class.java)
        // Reads an underline's colour, assuming each underline's background is a ColorDrawable;
        // any other drawable fails the cast.
        fun line(id: Int) = (bind.findViewById<View>(id).background as ColorDrawable).color
        val accent = ColorUtils.getColor(R.color.colorAccent)
        val plain = ColorUtils.getColor(R.color.breakLineColor)
        // Focus on one field should give only that field's underline the accent colour and leave
        // the other plain.
        bind.findViewById<View>(R.id.etAuthCode).requestFocus()
        assertEquals(listOf(plain, accent), listOf(line(R.id.ivPhoneLine), line(R.id.ivPasswordLine)))
        bind.findViewById<View>(R.id.etPhone).requestFocus()
        assertEquals(listOf(accent, plain), listOf(line(R.id.ivPhoneLine), line(R.id.ivPasswordLine)))
    }

    @Test
    fun agreeingChecksTheBoxUncheckingAsksAgainRefusingClosesAndTheLinksOpenTheBrowser() {
        // Clearing the flag that ServerTest set makes the login screen show the agreement dialog
        // when it opens.
        SPUtils.getInstance().put("is_agree_agreement", false)
        val login = open(LoginActivity::class.java)
        (ShadowDialog.getLatestDialog() as AgreementDialog).findViewById<View>(R.id.tvOk).performClick()
        assertTrue(login.cbPrivacy.isChecked && SPUtils.getInstance().getBoolean("is_agree_agreement"))

        val text = login.tvLoginAgreement.text as Spanned
        // Sorting the spans by their start offset fixes their order, so the first link must open
        // the user protocol and the second the privacy protocol.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // Each span is clicked in turn, and the started intent's URL is compared with its query
        // string cut off.
        assertEquals(listOf("https://www.sample-site.example/user-protocol", "https://www.sample-site.example/privacy-protocol"),
            links.map { it.onClick(login.tvLoginAgreement); nextStarted(login).getStringExtra(BrowserActivity.EXTRA_URL)!!.substringBefore("?") })

        // Unchecking the box is expected to raise the dialog again; cancelling that dialog closes
        // the login screen and leaves the flag false.
        login.cbPrivacy.isChecked = false
        (ShadowDialog.getLatestDialog() as AgreementDialog).findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(login.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("is_agree_agreement"))
    }
}
