/*
 * Runs a phone-and-SMS-code sign-in screen. Three text watchers copy the phone, code and referral
 * fields into fields that drive button enabling and request building. Requesting a code calls
 * sendSms, then runs a 60-second countdown on the code button. Logging in stores the returned
 * apiToken, clears the activity stack and opens HomeActivity. A stored consent flag decides
 * whether AgreementDialog appears at start or when the box is unchecked; declining it closes the
 * screen.
 */
package com.ll.rrhf.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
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
import com.ll.rrhf.ui.browser.BrowserActivity
import com.ll.rrhf.ui.main.HomeActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.delay
import net.liu6.util662.SmartTextView.SmartText
import net.liu6.util662.SmartTextView.SmartTextStyle

class LoginActivity : BaseActivity() {

    companion object {
        /**
         * Length of the SMS countdown in seconds. It also marks the idle state, so curCountdown
         * equal to this value means no countdown is running.
         */
        const val MAX_TIME = 60
    }


    /**
     * Shared by showCountdown, which counts it down, and changeSmsButtonStatus, which keeps the
     * code button disabled while it differs from MAX_TIME.
     */
    private var curCountdown:Int = MAX_TIME

    /**
     * These mirror the edit texts through their watchers and are read when buttons are
     * re-evaluated and when requests are built.
     */
    private var phone = ""
    private var authCode = ""
    private var spreadCode = "" //推广码

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val privacyStr = resources.getString(R.string.login_privacy)
        SmartText(tvPrivacy, privacyStr)
            .addTextStyle(SmartTextStyle().apply {
                setTextColor(Color.parseColor("#FF6600"))
            })
            .finish()

        // Consent persisted by showAgreementDialog; a first launch reads false and opens the
        // dialog at once.
        var isAgree = SPUtils.getInstance().getBoolean("is_agree_agreement", false)
        cbPrivacy.isChecked = isAgree
        if (!isAgree)
            showAgreementDialog()

        // Only unchecking reacts; checking here, or by the dialog's agree path, opens nothing.
        cbPrivacy.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) showAgreementDialog()
        }
        SmartText(tvLoginAgreement, getString(R.string.login_agreement))
            .addTextStyle(
                SmartTextStyle().setTextColor(resources.getColor(R.color.main)).setListener {
                    BrowserActivity.start("https://www.sample-site.example/user-protocol")
                })
            .addTextStyle(
                SmartTextStyle().setTextColor(resources.getColor(R.color.main)).setListener {
                    BrowserActivity.start("https://www.sample-site.example/privacy-protocol")
                })
            .finish()
    }

    override fun initLisenter() {
        super.initLisenter()
        etPhone.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ivPhoneLine.setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
            } else {
                ivPhoneLine.setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
            }
        }
        etAuthCode.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ivPasswordLine.setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
            } else {
                ivPasswordLine.setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
            }
        }
        etSpread.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ivSpreadLine.setBackgroundColor(ColorUtils.getColor(R.color.colorAccent))
            } else {
                ivSpreadLine.setBackgroundColor(ColorUtils.getColor(R.color.breakLineColor))
            }
        }
        // Phone edits affect both buttons, since both require a plausible mobile number.
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                phone = p0.toString()
                changeSmsButtonStatus()
                changeLoginButtonStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        etAuthCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                authCode = p0.toString()
                changeLoginButtonStatus()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // The referral code changes no button state; when left empty, an empty channel is sent
        // with the login.
        etSpread.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                spreadCode = p0.toString()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        tvGetAuthCode.setOnClickListener {
            getAuthCode()
        }
        tvLogin.setOnClickListener {
            phoneLogin()
        }

    }
    /**
     * The countdown starts only after sendSms().apiData() returns. The second lambda passed to
     * launch also hides the progress dialog.
     */
    private fun getAuthCode(){
        launch({
            showProgressDialog()
            var params = SendSmsRequestBean(phone)
            apiService().sendSms(params).apiData()
            hideProgressDialog()
            showCountdown()
        }, {
            hideProgressDialog()
        })
    }

    private fun phoneLogin(){
        launch({
            showProgressDialog()
            val params =
                LoginRequestBean(
                    phone = phone,
                    smsCode = authCode,
                    channel = spreadCode
                )
            // Builds a LoginRequestBean from the current fields. apiData() yields the
            // LoginResultBean whose apiToken is saved.
            apiService().login(params).apiData().let {result:LoginResultBean->
                SPUtils.getInstance().put(SP_TOKEN,result.apiToken,true)
                // Finishing every activity before starting HomeActivity leaves Home as the only
                // screen, so Back cannot return to login.
                ActivityUtils.finishAllActivities()
                ActivityUtils.startActivity(HomeActivity::class.java)
                hideProgressDialog()
            }

        }, {
            hideProgressDialog()
        })
    }


    private fun showCountdown(){
        launch({
            tvGetAuthCode.isEnabled = false
            // Starting at 60, the post-decrement shows 60s, 59s … 1s. After the 1s tick the value
            // is 0 and the loop exits, giving about 60 one-second ticks.
            while(curCountdown>0){
                tvGetAuthCode.text =  """${curCountdown--}s倒计时"""
                delay(1000L)
            }
            tvGetAuthCode.text = StringUtils.getString(R.string.register_get_auth_code_title)
            // The button is re-enabled directly here without re-checking the phone number. The
            // next phone edit runs changeSmsButtonStatus again.
            tvGetAuthCode.isEnabled = true
            // Resetting to MAX_TIME restores the idle state that changeSmsButtonStatus tests for.
            curCountdown = MAX_TIME
        })
    }

    private fun changeLoginButtonStatus(){
        // The consent checkbox plays no part here. For example, an 11-digit number accepted by
        // isMobileSimple plus a 4-digit code enables login, while a 1-character code does not.
        tvLogin.isEnabled =  phone.length > 5 && RegexUtils.isMobileSimple(phone) && authCode.length >= 2
    }

    private fun changeSmsButtonStatus(){
        tvGetAuthCode.isEnabled = phone.length > 5 && RegexUtils.isMobileSimple(phone) && curCountdown == MAX_TIME
    }


    private fun showAgreementDialog(){
        AgreementDialog(this,object:AgreementDialog.OnLoginAgreementLisenter{
            override fun onAgreeClick() {
                // Agreeing persists the flag and ticks the box; because isChecked becomes true,
                // the checkbox listener does not reopen the dialog.
                SPUtils.getInstance().put("is_agree_agreement", true)
                cbPrivacy.isChecked  = true
            }

            override fun onUnagreeClick() {
                // Declining stores false and closes the login screen, so the next start asks
                // again.
                SPUtils.getInstance().put("is_agree_agreement", false)
                this@LoginActivity.finish()
            }

        }).show()
    }
}
