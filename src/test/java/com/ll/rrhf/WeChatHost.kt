package com.ll.rrhf

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The WeChat app, the host that is absent here: installed under its package and the signature the
 * SDK checks, it records each mini program the SDK asks it to launch.
 */
class WeChatHost : ContentProvider() {

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? {
        launched.add(args!!.toList())
        return null
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** appId, mini program id, path, type and extData of each launch. */
        val launched = mutableListOf<List<String?>>()

        fun install() {
            launched.clear()
            val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"
                signatures = arrayOf(Signature(signature))
                applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            })
            Robolectric.setupContentProvider(WeChatHost::class.java, "com.tencent.mm.sdk.comm.provider")
        }

        /** A launched mini program's answer, sent to the app's callback screen the way WeChat sends it. */
        fun answer(extMsg: String): Intent {
            val app = RuntimeEnvironment.getApplication()
            val resp = Bundle().also { WXLaunchMiniProgram.Resp().apply { this.extMsg = extMsg }.toBundle(it) }
            MMessageActV2.send(app, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                targetClassName = "${app.packageName}.wxapi.WXEntryActivity"
                token = "com.tencent.mm.openapi.token"
                bundle = resp
            })
            // WeChat marks what it sends to apps with this key.
            return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        }
    }
}
