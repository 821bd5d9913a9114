/*
 * Tests smaller parts of the app one at a time: the home card adapter, the card confirm popup, the
 * progress dialog, popup animation configs, Glide placeholders, status equality, two view models,
 * the coupon result listener and the WeChat mini program launch. Most tests borrow AboutActivity
 * only as a live host for views and windows, through screen. Popups are each a window of their
 * own, so they are read with windowView, which searches the topmost window first. Tests that start
 * screens read the started intent with nextStarted and then build the screen with open.
 */
package com.ll.rrhf

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.WindowManagerGlobal
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ll.common.bean.LoadStatus
import com.ll.common.bean.NetworkStatus
import com.ll.common.ext.bottomDialogConfig
import com.ll.common.ext.defaultDialogConfig
import com.ll.common.ext.loadCircleImage
import com.ll.common.ext.loadRoundConnerImage
import com.ll.common.util.AppBuildConfig
import com.ll.rrhf.bean.Card
import com.ll.rrhf.ui.about.AboutActivity
import com.ll.rrhf.ui.add.AddPhoneChargeActivity
import com.ll.rrhf.ui.add.view.PhoneChargeConfirmDialog
import com.ll.rrhf.ui.main.CardAdapter
import com.ll.rrhf.ui.order.OrderDetailViewModel
import com.ll.rrhf.ui.voucher.CouponActivity
import com.ll.rrhf.ui.voucher.CouponSelectListener
import com.ll.rrhf.ui.voucher.CouponViewModel
import com.ll.rrhf.util.WechatUtil
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_add_oil_card.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupConfig

class PartsTest : ServerTest() {

    /**
     * AboutActivity only serves as a live activity to host the views, popups and dialogs under
     * test.
     */
    private fun screen() = open(AboutActivity::class.java)

    @Test
    fun cardRowsShowTheAddPanelWhoseEntriesOpenEachTypeOrTheCardOfTheirBrand() {
        val about = screen()
        // The list is never attached to a window, so measuring and laying it out by hand is what
        // makes its rows exist for findViewHolderForAdapterPosition.
        val list = RecyclerView(about).apply {
            layoutManager = LinearLayoutManager(about)
            // Card(0) is expected to render as the add panel; brands 1 and 2 render as filled
            // cards of the two types asserted below.
            adapter = CardAdapter(mutableListOf(Card(0), Card(1, "111"), Card(2, "222")))
            measure(0, 0)
            layout(0, 0, 1000, 2000)
        }
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        fun <T : View> View.at(id: Int) = findViewById<T>(id)

        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.rlCard, R.id.clAddCard).map { row(0).at<View>(it).visibility })
        // Each entry on the add panel should start the add screen preset to its card type; the
        // test checks this by opening the started intent.
        for ((entry, type) in listOf(R.id.llShiYou to "中国石油", R.id.llShiHua to "中国石化")) {
            row(0).at<View>(entry).performClick()
            assertEquals(type, open(AddPhoneChargeActivity::class.java, nextStarted(about)).tvPhoneChargeType.text.toString())
        }
        // Each filled row is compared on its number, its type text, and the resource ids its icon
        // and background were created from.
        for ((position, look) in listOf(1 to listOf("111", "中国石化", R.drawable.home_ic_shihua, R.drawable.home_bg_card_shihua),
                2 to listOf("222", "中国石油", R.drawable.home_ic_shiyou, R.drawable.home_bg_card_shiyou))) {
            val card = row(position)
            assertEquals(View.GONE, card.at<View>(R.id.clAddCard).visibility)
            assertEquals(look, listOf(card.at<TextView>(R.id.tvCardNum).text.toString(), card.at<TextView>(R.id.tvType).text.toString(),
                shadowOf(card.at<ImageView>(R.id.ivCard).drawable).createdFromResId,
                shadowOf(card.at<View>(R.id.rlCard).background).createdFromResId))
        }
    }

    @Test
    fun cardConfirmDialogShowsItsTextsRunsItsListenerAndClosesWhenAsked() {
        var confirmed = 0
        val dialog = PhoneChargeConfirmDialog(screen()).setTitle(R.string.add_oil_card_title).setMsg(R.string.china_shiyou)
            .setOnConfirmListener(R.string.coupon_title, isDismiss = false) { confirmed++ }
        dialog.showPopupWindow()
        assertEquals(listOf("添加卡", "中国石油", "立减券"),
            listOf(R.id.tvTitle, R.id.tvCardNum, R.id.tvConfirm).map { windowView<TextView>(it).text.toString() })
        windowView<View>(R.id.tvConfirm).performClick()
        assertEquals(1, confirmed)
        assertTrue(dialog.isShowing)
        // Replacing the listener with one that uses the default isDismiss makes the next tap both
        // count and close the popup.
        dialog.setOnConfirmListener(R.string.coupon_title) { confirmed++ }
        windowView<View>(R.id.tvConfirm).performClick()
        // Idling for a second lets the dismissal finish before isShowing is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, confirmed)
        assertFalse(dialog.isShowing)

        dialog.showPopupWindow()
        windowView<View>(R.id.ivClose).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun progressDialogShowsItsMessageLoadingOrOnlyTheSpinner() {
        val about = screen()
        // A string resource shows as the message, 0 falls back to the loading text, and no
        // argument hides the message view.
        about.showProgressDialog(R.string.coupon_title)
        assertEquals("立减券", windowView<TextView>(R.id.tvMsg).text.toString())
        about.showProgressDialog(0)
        assertEquals("加载中…", windowView<TextView>(R.id.tvMsg).text.toString())
        about.showProgressDialog()
        assertEquals(View.GONE, windowView<TextView>(R.id.tvMsg).visibility)
        about.hideProgressDialog()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After hiding and idling, only the activity's own window is expected to remain
        // registered.
        assertEquals(1, WindowManagerGlobal.getInstance().windowViews.size)
    }

    @Test
    fun popupConfigsSlideFromTheBottomOrScaleAndFade() {
        // Unwraps an AnimationSet into the classes of its animations; a config whose animation is
        // not a set fails the cast.
        fun Animation.parts() = (this as AnimationSet).animations.map { it.javaClass }
        val popup = object : BasePopupWindow(screen()) {}
        popup.bottomDialogConfig()
        assertEquals(Gravity.BOTTOM, popup.popupGravity)
        assertEquals(listOf(TranslateAnimation::class.java), popup.showAnimation.parts())
        // Applying the default config after the bottom one replaces the slide-in with a scale plus
        // fade, and dismissal becomes a fade.
        popup.defaultDialogConfig()
        assertEquals(listOf(ScaleAnimation::class.java, AlphaAnimation::class.java), popup.showAnimation.parts())
        assertEquals(listOf(AlphaAnimation::class.java), popup.dismissAnimation.parts())

        // QuickPopupConfig gets both configs too; the test expects its bottom config to slide out
        // and its default config to slide in.
        val quick = QuickPopupConfig().bottomDialogConfig()
        assertEquals(Gravity.BOTTOM, quick.gravity)
        assertEquals(listOf(TranslateAnimation::class.java), quick.dismissAnimation.parts())
        assertEquals(listOf(TranslateAnimation::class.java), QuickPopupConfig().defaultDialogConfig().showAnimation.parts())
    }

    @Test
    fun glideShowsImgDefaultWhileAnImageLoads() {
        val about = screen()
        // StartTest notes nothing listens on this address, so the image views are read while they
        // still hold the placeholder.
        val circle = ImageView(about).apply { loadCircleImage("http://127.0.0.1:9/a.png") }
        val round = ImageView(about).apply { loadRoundConnerImage("http://127.0.0.1:9/b.png", 8) }
        for (image in listOf(circle, round))
            assertEquals(R.drawable.img_default, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun statusesAreEqualByTheirStateAloneAndBuildConfigFallsBack() {
        // An error built with a message equals ERROR and hashes the same, so equality depends on
        // the state alone.
        assertEquals(LoadStatus.ERROR, LoadStatus.error("断网"))
        assertEquals(LoadStatus.ERROR.hashCode(), LoadStatus.error("断网").hashCode())
        assertNotEquals(LoadStatus.LOADING, LoadStatus.SUCCESS)
        assertEquals(NetworkStatus.ERROR, NetworkStatus.error("断网"))
        assertNotEquals(NetworkStatus.LOADING, NetworkStatus.SUCCESS)
        // The cast to Any lets assertNotEquals compare the two status types, whose ERROR values
        // must differ.
        assertNotEquals(LoadStatus.ERROR as Any, NetworkStatus.ERROR)

        AppBuildConfig.setDebug(true)
        assertEquals(true, AppBuildConfig.isDebug())
        // Setting null falls back to false rather than keeping the earlier true.
        AppBuildConfig.setDebug(null)
        assertEquals(false, AppBuildConfig.isDebug())
        assertFalse(AppBuildConfig.isMock())
    }

    @Test
    fun viewModelsReportLoadingThenSuccess() {
        val coupons = CouponViewModel()
        // LOADING is expected as soon as the call returns, and SUCCESS only after the main looper
        // has run.
        coupons.getVoucher()
        assertEquals(LoadStatus.LOADING, coupons.loadStatus.value)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(LoadStatus.SUCCESS, coupons.loadStatus.value)
        assertEquals(11, coupons.vouchers.value!!.size)
        // A second load appends a page, so the list doubles rather than being replaced.
        coupons.getVoucher()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(22, coupons.vouchers.value!!.size)

        val order = OrderDetailViewModel()
        order.getOrderDetail(1)
        assertEquals(LoadStatus.LOADING, order.loadStatus.value)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(LoadStatus.SUCCESS, order.loadStatus.value)
    }

    @Test
    fun couponSelectListenerReturnsTheCouponIdAndCloses() {
        val coupons = open(CouponActivity::class.java)
        // Only the third argument, the coupon id, is expected to reach the result intent, under
        // extra_coupon_id.
        CouponSelectListener(coupons).invoke(0, 0, 42)
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).resultCode)
        assertEquals(42, shadowOf(coupons).resultIntent.getIntExtra("extra_coupon_id", 0))
        assertTrue(coupons.isFinishing)
    }

    @Test
    fun wechatUtilSendsTheMiniProgramRequestThroughTheSdk() {
        // install registers the WeChat package with the signature the SDK checks, plus a provider
        // that records each launch, so the SDK's request can be seen here.
        WeChatHost.install()
        WechatUtil.openMiniProgram(screen(), "pages/x")
        // take(4) compares appId, mini program id, path and type, leaving out extData.
        assertEquals(listOf("YOUR_WECHAT_APP_ID", "YOUR_MINI_PROGRAM_ID", "pages/x", "0"), WeChatHost.launched.single().take(4))
    }
}
