package com.ll.rrhf.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ll.rrhf.ui.main.HomeActivity
import com.ll.rrhf.util.WechatUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's callback screen, which the SDK requires in <package>.wxapi. A launched mini program's
 * answer (extMsg: order-success, order-cancel or order-error) goes on to Home as its broadcast.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is WXLaunchMiniProgram.Resp) {
            sendBroadcast(Intent(HomeActivity.BROADCAST_ACTION).putExtra(HomeActivity.BROADCAST_DATA, resp.extMsg))
        }
    }
}
