package com.ll.rrhf.ui.browser

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.ll.common.base.BaseActivity
import com.ll.common.constant.SP_TOKEN
import com.ll.common.util.SP_FIRST_LAUNCH
import com.ll.common.util.SP_ROLE
import com.ll.rrhf.R
import com.ll.rrhf.ext.addParameter
import kotlinx.android.synthetic.main.activity_browser.*

class BrowserActivity : BaseActivity() {
    // Single-Uri callback from the openFileChooser overloads; set before the picker opens and used
    // in onActivityResult only when uploadMessageAboveL is null.
    private var uploadMessage: ValueCallback<Uri>? = null
    // Array callback from onShowFileChooser; when set, onActivityResult hands the result to
    // onActivityResultAboveL instead of uploadMessage.
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    // Request code that lets onActivityResult recognise the image picker's result.
    private val FILE_CHOOSER_RESULT_CODE = 10000

    // Assigned in initView before loadUrl, so the client callbacks that fire later always see it
    // initialised.
    private lateinit var pageUrl: String
    // An empty value lets onReceivedTitle put the page's own title in the toolbar.
    private lateinit var pageTitle: String

    companion object {
        const val EXTRA_URL = "URL"
        const val EXTRA_TITLE = "TITLE"

        /**
         * The default title is a single space, not empty, so a page opened through start keeps a
         * blank toolbar title unless the caller passes "".
         */
        fun start(url: String, title: String = " ", isNeedLogin: Boolean = true) {
            // With isNeedLogin, the URL gets token "Bearer <stored token>" and Role-Type set to
            // the stored role as text; otherwise it is passed on unchanged.
            val tempUrl = if (isNeedLogin) {
                val authToken = SPUtils.getInstance().getString(SP_TOKEN)
                url.addParameter("token", "Bearer $authToken").addParameter(
                    "Role-Type",
                    SPUtils.getInstance().getInt(SP_ROLE).toString()
                )
            } else {
                url
            }
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, tempUrl)
            bundle.putString(EXTRA_TITLE, title)
            ActivityUtils.startActivity(bundle, BrowserActivity::class.java)
        }

        /**
         * Same URL building as start, but the result returns to activity; the "close_protocol"
         * command is what sets RESULT_OK.
         */
        fun startActivityForResult(
            activity: Activity,
            requestCode: Int,
            url: String,
            title: String = "",
            isNeedLogin: Boolean = true
        ) {
            val tempUrl = if (isNeedLogin) {
                val authToken = SPUtils.getInstance().getString(SP_TOKEN)
                url.addParameter("token", "Bearer $authToken").addParameter(
                    "Role-Type",
                    SPUtils.getInstance().getInt(SP_ROLE).toString()
                )
            } else {
                url
            }
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, tempUrl)
            bundle.putString(EXTRA_TITLE, title)
            ActivityUtils.startActivityForResult(
                bundle,
                activity, BrowserActivity::class.java,
                requestCode
            )
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_browser

    // The settings and clients are installed before loadUrl, so the first page load already goes
    // through them.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initWebViewSetting()

        // Missing extras fall back to empty strings.
        pageUrl = intent.extras?.getString(EXTRA_URL, "") ?: ""
        pageTitle = intent.extras?.getString(EXTRA_TITLE, "") ?: ""
        // The toolbar back action goes through onBackPressed, so it steps back through WebView
        // history before closing.
        addToolbar(pageTitle) {
            onBackPressed()
        }
        // The close icon ends the activity at once, whatever history the WebView holds.
        ivClose.setOnClickListener {
            finish()
        }

        webView.loadUrl(pageUrl)
    }

    // The WebView is removed from its parent before it is stopped and destroyed.
    override fun onDestroy() {
        if (webView != null) {
            val parent: ViewParent = webView.parent
            (parent as ViewGroup).removeView(webView)
            webView?.stopLoading()
            webView?.settings?.javaScriptEnabled = false
            webView?.clearHistory()
            webView?.clearView()
            webView?.removeAllViews()
            webView?.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebViewSetting() {
        webView.apply {
            settings.apply {
                javaScriptEnabled = true
                setAllowContentAccess(true)
                setDatabaseEnabled(true)
                domStorageEnabled = true
                savePassword = false
                saveFormData = false
                this.useWideViewPort = true // 将图片调整到适合 webView 的大小
                this.loadWithOverviewMode = true // 缩放至屏幕的大小
            }
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    progressBar.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    progressBar.visibility = View.GONE
                }

                // Returning true for every URL means the WebView never navigates by itself.
                // Ordinary URLs are loaded again explicitly, so they stay in this view under these
                // clients; a null URL loads nothing.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    url?.let<String, Unit> {
                        when {
                            it.startsWith("closet://") -> {
                                val eventType = it.replace("closet://", "")
                                when (eventType) {
                                    "close_protocol" -> {
                                        // Marks first launch as done and reports RESULT_OK to a
                                        // caller that used startActivityForResult.
                                        SPUtils.getInstance().put(SP_FIRST_LAUNCH, false)
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                    "close_webview" -> {
                                        finish()
                                    }
                                    "logout" -> {
                                        // Wiping all preferences also drops the token. The
                                        // first-launch flag is then written back as false. All
                                        // activities are closed before the login route opens.
                                        SPUtils.getInstance().clear()
                                        SPUtils.getInstance().put(SP_FIRST_LAUNCH, false)
                                        ActivityUtils.finishAllActivities()
                                        ARouter.getInstance().build("/common/login").navigation()
                                    }
                                    "complete_evaluate" -> {
                                        finish()
                                    }
                                    else -> {
                                        val decodeUrl = EncodeUtils.urlDecode(eventType)
                                        if (decodeUrl.startsWith("http://") ||
                                            decodeUrl.startsWith("https://")
                                        ) {
                                            val bundle = Bundle()
                                            bundle.putString(BrowserActivity.EXTRA_URL, decodeUrl)
                                            ActivityUtils.startActivity(
                                                bundle,
                                                BrowserActivity::class.java
                                            )
                                        }
                                    }
                                }
                            }
                            else -> {
                                webView.loadUrl(it)
                            }
                        }
                    }
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // newProgress runs from 0 to 100 and drives the bar shown in onPageStarted.
                    progressBar.progress = newProgress
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // 优先使用外部传来的 title
                    if (pageTitle.isEmpty()) {
                        if (!title.isNullOrEmpty())
                            changeTitle(title)
                    }
                }

                // For Lollipop 5.0 +
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Returning true tells the WebView this callback will be answered later, from
                    // onActivityResult.
                    uploadMessageAboveL = filePathCallback
                    openImageChooserActivity()
                    return true
                }

                // These overloads are not overrides and are never called from this class; each
                // stores a single-Uri callback and opens the same image picker.
                fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                    uploadMessage = valueCallback
                    openImageChooserActivity()
                }

                fun openFileChooser(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String?
                ) {
                    uploadMessage = valueCallback
                    openImageChooserActivity()
                }

                // The public SDK hides this WebChromeClient method, so it is no override there; the
                // full framework jar this build uses holds it, hence the suppression.
                @Suppress("VIRTUAL_MEMBER_HIDDEN")
                fun openFileChooser(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String?,
                    capture: String?
                ) {
                    uploadMessage = valueCallback
                    openImageChooserActivity()
                }
            }

            // Links the WebView cannot render as pages are passed to the system download manager.
            setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
                downloadBySystem(url, contentDisposition, mimetype)
            }
        }

    }

    // Hand the file over to the system DownloadManager
    private fun downloadBySystem(url: String, contentDisposition: String, mimeType: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file name is worked out from the Content-Disposition header, the URL and the MIME
        // type.
        val guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        LogUtils.d("fileName:{}", guessFileName)
        // The file is saved in the shared public Downloads directory under the guessed name.
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            guessFileName
        )
        val dm = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is only logged; the download itself runs in the system service after
        // this method returns.
        val downloadId = dm.enqueue(request)
        LogUtils.d("downloadId:{}", downloadId)
    }

    private fun openImageChooserActivity() {
        // Only images are offered, and CATEGORY_OPENABLE limits the picker to URIs whose content
        // can be opened as a stream.
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"//相片类型
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Without a pending web callback there is nobody to notify, so the result is dropped.
            if (null == uploadMessage && null == uploadMessageAboveL) return
            var result: Uri? = null
            // On the single-Uri path, only a successful result with an intent gives the picked
            // data URI.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.data
            } else {
                result = Uri.parse("")
            }
            // The array callback takes priority; result is used only when uploadMessage is the one
            // waiting.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (uploadMessage != null) {
                uploadMessage!!.onReceiveValue(result)
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return
        }
        // Stays null when the pick is cancelled or no intent arrives, and that null is what the
        // page receives.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            intent?.let {
                val dataString: String? = intent.dataString
                val clipData: ClipData? = intent.clipData
                // Multiple selection arrives through clipData, one Uri per item.
                if (clipData != null) {
                    val count = clipData.itemCount
                    results = Array(count) { clipData.getItemAt(it).uri }
                }
                // A data string, when present, replaces the clip list. For example, three clip
                // items plus a data URI give an array of one.
                dataString?.let {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }
        uploadMessageAboveL?.onReceiveValue(results)
    }
}
