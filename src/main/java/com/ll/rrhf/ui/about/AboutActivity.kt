/*
 * Shows the about screen from the activity_about layout, with a transparent status bar applied
 * when the view is initialized.
 */
package com.ll.rrhf.ui.about

import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.ll.common.base.BaseActivity
import com.ll.rrhf.R

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BarUtils.transparentStatusBar(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_about
    }
}
