package com.ll.rrhf

import android.app.Application
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.ll.rrhf.ui.login.LoginActivity

class MyApplication:Application() {
    override fun onCreate() {
        super.onCreate()
        // Routing must be initialised before any ARouter navigation, so it runs at app start.
        ARouter.init(this)
        // No annotation processor writes a route table here: the login screen, which a page's
        // logout opens by its path, is registered at run time.
        ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/common/login"] = RouteMeta.build(
                RouteType.ACTIVITY, LoginActivity::class.java, "/common/login", "common", -1, Int.MIN_VALUE)
        }
        // utilcode's activity stack, toasts and prefs follow this application (a merged manifest's
        // provider would do this; none is merged here).
        Utils.init(this)
    }
}
