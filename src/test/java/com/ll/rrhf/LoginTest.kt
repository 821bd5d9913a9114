package com.ll.rrhf

import com.blankj.utilcode.util.SPUtils
import com.ll.common.constant.SP_TOKEN
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.main.HomeActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginTest : ServerTest() {

    @Test
    fun loginWithTheSentCodeStoresTokenAndOpensHomeAndWrongCodeIsRefused() {
        val login = open(LoginActivity::class.java)
        assertFalse(login.tvGetAuthCode.isEnabled)
        login.etPhone.setText(PHONE)
        login.tvGetAuthCode.performClick()
        waitFor { login.tvGetAuthCode.text == "60s倒计时" }
        val code = server.codeSentTo(PHONE)!!

        login.etAuthCode.setText("12")
        login.tvLogin.performClick()
        waitForToast("验证码错误")
        assertEquals("", SPUtils.getInstance().getString(SP_TOKEN))
        assertFalse(login.isFinishing)

        login.etAuthCode.setText(code)
        login.tvLogin.performClick()
        waitFor { login.isFinishing }
        assertTrue(SPUtils.getInstance().getString(SP_TOKEN).isNotEmpty())
        assertEquals(HomeActivity::class.java.name, nextStarted(login).component!!.className)
    }
}
