/*
 * Shows the splash screen with a transparent status bar, then routes by the stored login token.
 * After a fixed delay, a saved token opens HomeActivity and an empty one opens LoginActivity.
 */
package com.ll.rrhf.ui.splash

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.ll.common.base.BaseActivity
import com.ll.common.constant.SP_TOKEN
import com.ll.common.ext.launch
import com.ll.rrhf.R
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.main.HomeActivity
import kotlinx.coroutines.delay

class SplashActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_splash

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BarUtils.transparentStatusBar(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        launch({
            // Keeps the splash visible for 2000 ms before routing.
            delay(2000)
            val token = SPUtils.getInstance().getString(SP_TOKEN)
            val next = if (token.isNotEmpty()) HomeActivity::class.java else LoginActivity::class.java

            ActivityUtils.startActivity(next)
            // Finishing the splash keeps Back from returning to it after navigation.
            finish()

        })
    }
}
