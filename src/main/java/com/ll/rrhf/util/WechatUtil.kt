/*
 * Opens pages of a WeChat mini program. The two helpers build a page path and hand it to
 * openMiniProgram. It creates a WeChat API handle for APP_ID and sends a launch request for the
 * release build.
 */
package com.ll.rrhf.util

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatUtil {

    companion object {
        // The app's id with WeChat; WXEntryActivity takes WeChat's answers under it too.
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        // 启动到订单支付流程
        fun openMiniProgramPay(context: Context, orderId: String) {
            // For example, orderId 42 gives the path pages/auto-order/index?order_id=42; the id is
            // inserted without encoding.
            openMiniProgram(context, "pages/auto-order/index?order_id=$orderId")
        }

        // 启动到邀请页面
        fun openInvitePage(context: Context) {
            openMiniProgram(context, "pages/invite/index")
        }

        // 启动小程序
        fun openMiniProgram(context: Context, path: String = "") {
            // A new handle is created on every call.
            val wxApi = WXAPIFactory.createWXAPI(context, APP_ID)
            // 直接构建小程序请求对象
            val req = WXLaunchMiniProgram.Req()
            // 填小程序原始id
            req.userName = "YOUR_MINI_PROGRAM_ID"
            // 拉起小程序页面的可带参路径
            req.path = path
            // 打开正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            // 发送调用
            wxApi.sendReq(req)
        }
    }
}
