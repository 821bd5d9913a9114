/*
 * Binds a phone number by requesting an SMS code and then logging in with the phone and that code.
 * initLisenter wires focus highlighting, copies field text into phone and authCode, and sets up
 * the two buttons. Both network calls run through launch with a progress dialog, which the error
 * callback also hides. A successful code request locks the request button for a countdown. A
 * successful login stores the returned token, clears the activity stack and opens the home screen.
 */
package com.ll.rrhf.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.ll.common.base.BaseActivity
import com.ll.common.constant.SP_TOKEN
import com.ll.common.ext.launch
import com.ll.rrhf.R
import com.ll.rrhf.bean.LoginRequestBean
import com.ll.rrhf.bean.LoginResultBean
import com.ll.rrhf.bean.SendSmsRequestBean
import com.ll.rrhf.ext.apiService
import com.ll.rrhf.ui.main.HomeActivity
import com.noober.background.view.BLEditText
import com.noober.background.view.BLTextView
import kotlinx.coroutines.delay

class BindPhoneActivity : BaseActivity() {

    companion object{
        /*验证码最大时间*/
        const val MAX_TIME = 60
    }


    // 验证码当前倒计时
    private var curCountdown = MAX_TIME
    /**
     * Latest text of the phone and code fields, kept by the text watchers and sent unchanged in
     * the requests.
     */
    private var phone = ""
    private var authCode = ""

    /**
     * 初始化监听
     */
    override fun initLisenter() {
        super.initLisenter()
        // The two focus listeners swap the underline colors. The focused field's line gets the
        // accent color, and when a field loses focus the other field's line is highlighted.
        findViewById<BLEditText>(R.id.etPhone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<View>(R.id.ivPhoneLine).setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
                findViewById<View>(R.id.ivPasswordLine).setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
            } else {
                findViewById<View>(R.id.ivPhoneLine).setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
                findViewById<View>(R.id.ivPasswordLine).setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
            }
        }
        findViewById<EditText>(R.id.etAuthCode).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<View>(R.id.ivPasswordLine).setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
                findViewById<View>(R.id.ivPhoneLine).setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
            } else {
                findViewById<View>(R.id.ivPasswordLine).setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
                findViewById<View>(R.id.ivPhoneLine).setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
            }
        }
        findViewById<BLEditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            // Both watchers enable login as soon as both fields are non-empty, with no format
            // check here.
            override fun afterTextChanged(s: Editable?) {
                phone = s.toString()
                findViewById<BLTextView>(R.id.tvLogin).isEnabled = phone.isNotEmpty() && authCode.isNotEmpty()
            }
        })
        findViewById<EditText>(R.id.etAuthCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                authCode = s.toString()
                findViewById<BLTextView>(R.id.tvLogin).isEnabled = phone.isNotEmpty() && authCode.isNotEmpty()
            }
        })
        findViewById<BLTextView>(R.id.tvGetAuthCode).setOnClickListener { getAuthCode() }
        findViewById<BLTextView>(R.id.tvLogin).setOnClickListener { phoneLogin() }
    }


    /**
     * 获取短信验证码
     */
    private fun getAuthCode() {
        launch({
            showProgressDialog()
            // The countdown starts only after this call returns. On failure the second lambda only
            // hides the progress dialog.
            apiService().sendSms(SendSmsRequestBean(phone)).apiData()
            hideProgressDialog()

            showCountdown()
        }, {
            hideProgressDialog()
        })
    }

    /**
     * 手机登录
     */
    private fun phoneLogin() {
        launch({
            showProgressDialog()
            val data: LoginResultBean = apiService()
                    .login(LoginRequestBean(phone, authCode, "channel"))
                    .apiData()
            // The token is committed synchronously before all activities finish, so it is already
            // stored when HomeActivity starts.
            SPUtils.getInstance().put(SP_TOKEN, data.apiToken, true)
            ActivityUtils.finishAllActivities()
            ActivityUtils.startActivity(HomeActivity::class.java)
            hideProgressDialog()
        }, {
            hideProgressDialog()
        })
    }

    /**
     * 验证码倒计时
     */
    private fun showCountdown() {
        launch({
            // Disabling the button first stops a second tap from starting another loop on the same
            // curCountdown.
            findViewById<BLTextView>(R.id.tvGetAuthCode).isEnabled = false
            // Post-decrement shows the current value and then lowers it, so the label runs 60s,
            // 59s … 1s over sixty one-second steps before the loop ends at zero.
            while (curCountdown > 0) {
                findViewById<BLTextView>(R.id.tvGetAuthCode).text = "${curCountdown--}s倒计时"
                delay(1000)
            }
            findViewById<BLTextView>(R.id.tvGetAuthCode).text = StringUtils.getString(R.string.register_get_auth_code_title)
            findViewById<BLTextView>(R.id.tvGetAuthCode).isEnabled = true
            // Resetting here lets the next request count from 60 again.
            curCountdown = MAX_TIME
        })
    }

    /**
     * 修改登录按钮状态
     */
    private fun changeLoginButtonStatus() {
        // A stricter rule than the watchers: the phone must be longer than five characters and
        // match RegexUtils' simple mobile pattern, and the code must be at least two characters.
        // For example, an 11-digit valid number with a 4-digit code passes.
        findViewById<BLTextView>(R.id.tvLogin).isEnabled = (phone.length > 5
                && RegexUtils.isMobileSimple(phone)
                && authCode.length >= 2)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_bind_phone
    }

}
