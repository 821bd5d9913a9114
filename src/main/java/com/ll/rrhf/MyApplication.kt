package com.ll.rrhf

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils

class MyApplication:Application() {
    override fun onCreate() {
        super.onCreate()
        // Routing must be initialised before any ARouter navigation, so it runs at app start.
        ARouter.init(this)
        // utilcode's activity stack, toasts and prefs follow this application (a merged manifest's
        // provider would do this; none is merged here).
        Utils.init(this)
    }
}
