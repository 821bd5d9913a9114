package com.ll.rrhf

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

class MyApplication:Application() {
    override fun onCreate() {
        super.onCreate()
        // Routing must be initialised before any ARouter navigation, so it runs at app start.
        ARouter.init(this)
    }
}
