/*
 * Robolectric tests of the home screen against the test server. They cover the product tabs and
 * their prices, the pay flow through WeChat or a QR page, coupons picked on their own screen or
 * redeemed by code, the side drawer's entries, and WeChat's answer to a mini program. Each test
 * opens Home logged in and waits on asynchronous loads with waitFor.
 */
package com.ll.rrhf

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.ll.common.constant.SP_TOKEN
import com.ll.rrhf.bean.ExchangeRequestBean
import com.ll.rrhf.ext.apiService
import com.ll.rrhf.ui.about.AboutActivity
import com.ll.rrhf.ui.browser.BrowserActivity
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.main.HomeActivity
import com.ll.rrhf.ui.main.ProductAdapter
import com.ll.rrhf.ui.order.OrderListActivity
import com.ll.rrhf.ui.voucher.CouponActivity
import com.ll.rrhf.ui.voucher.adapter.CouponAdapter
import com.ll.rrhf.util.PhoneTypeJudge
import com.ll.rrhf.wxapi.WXEntryActivity
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class HomeTest : ServerTest() {

    /**
     * Logs in and redeems each given code through the API before Home exists, so Home's first load
     * already sees those coupons. It then waits until both the product list and the phone label
     * are filled.
     */
    private fun openHome(vararg cdkeys: String): HomeActivity {
        logIn()
        runBlocking { cdkeys.forEach { apiService().getCoupons(ExchangeRequestBean(it)).apiData() } }
        val home = open(HomeActivity::class.java)
        waitFor { home.rvProduct.adapter!!.itemCount > 0 && home.tvPhone.text.isNotEmpty() }
        return home
    }

    private val HomeActivity.products get() = (rvProduct.adapter as ProductAdapter).data

    @Test
    fun homeLoadsProductsAndProfileAndTabsAndTapsSelect() {
        val home = openHome()
        // The first product is picked on load; on this tab 50 yuan costs 48.
        assertEquals(listOf(50, 100, 200), home.products.map { it.amount })
        assertEquals(listOf(true, false, false), home.products.map { it.selected })
        assertEquals("充值50元", home.tvSelectedCardAmount.text.toString())
        assertEquals("48", home.tvPayMoney.text.toString())
        // The label masks the middle four digits while the edit field holds the whole number,
        // whose 138 prefix names the operator.
        assertEquals("138****5678", home.tvPhone.text.toString())
        assertEquals(PHONE, home.etPhoneNum.text.toString())
        assertEquals("中国移动", home.tvPhoneNumType.text.toString())

        // The quick tab lists the same amounts at other prices, and the pick at index 0 carries
        // over, costing 49.5.
        home.rbQuick.performClick()
        assertEquals(listOf(50, 100, 200), home.products.map { it.amount })
        assertEquals("49.5", home.tvPayMoney.text.toString())
        tapRow(home.rvProduct, 1)
        assertEquals(listOf(false, true, false), home.products.map { it.selected })
        assertEquals("充值100元", home.tvSelectedCardAmount.text.toString())
        assertEquals("98", home.tvPayMoney.text.toString())

    }

    @Test
    fun aShorterTabKeepsAPickInItsListAndProductsArrivingForTheQuickTabListQuickProducts() {
        val home = openHome()
        tapRow(home.rvProduct, 2)
        // The quick list loses its third item before the switch, so the pick at index 2 has no row
        // there; the second row, 100, is expected to take it.
        home.mViewModel.productDetail.value!!.quickPhoneProductList.removeAt(2)
        home.rbQuick.performClick()
        assertEquals(listOf(false, true), home.products.map { it.selected })
        assertEquals("充值100元", home.tvSelectedCardAmount.text.toString())
        tapRow(home.rvProduct, 0)
        assertEquals("49.5", home.tvPayMoney.text.toString())

        val old = home.mViewModel.productDetail.value
        // A reload while the quick tab is showing must list the quick prices in fen and keep the
        // chosen 50 at 49.5.
        home.mViewModel.getProductDetail()
        // Compared by identity, since the reload posts a new object.
        waitFor { home.mViewModel.productDetail.value !== old }
        assertEquals(listOf(4950, 9800, 19600), home.products.map { it.price })
        assertEquals("49.5", home.tvPayMoney.text.toString())
    }

    @Test
    fun payCreatesTheOrderThenWeChatOpensItsPayPageOrTheQrCodeOpensAndTheProfileReloads() {
        WeChatHost.install()
        val home = openHome()
        // Redeemed after Home loaded, so the coupon label can show it only once the profile
        // reloads after payment.
        runBlocking { home.apiService().getCoupons(ExchangeRequestBean("WELCOME5")).apiData() }

        home.tvPayNow.performClick()
        assertEquals(listOf(PHONE, "慢充：72小时内到账"), listOf(R.id.tvPhone, R.id.tvText).map { windowView<TextView>(it).text.toString() })
        // The confirm dialog shows the number and the slow-charge note, and it must be slid to
        // continue.
        slide(windowView(R.id.scConfirm))
        windowView<View>(R.id.rlWechat).performClick()
        waitFor { WeChatHost.launched.isNotEmpty() }
        val order = runBlocking { home.apiService().orderList().apiData().orders.single() }
        // The single order made by the WeChat payment must have payMethod 1, phoneRechargeType 2
        // and price 48.0.
        assertEquals(listOf(1, 2, 48.0), listOf(order.payMethod, order.phoneRechargeType, order.price))
        // Entry 2 of the recorded launch is the mini program path, which carries the new order's
        // id.
        assertEquals("pages/auto-order/index?order_id=${order.id}", WeChatHost.launched.single()[2])
        waitFor { home.tvCoupon.text == "共5元立减券可用" }

        home.tvPayNow.performClick()
        slide(windowView(R.id.scConfirm))
        // Alipay must open a VIEW intent on the server's QR page for the trade.
        windowView<View>(R.id.rlAlipay).performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val view = nextStarted(home)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.startsWith(server.url + "pay/qr?out_trade_no="))
    }

    @Test
    fun couponsPickedOnTheirScreenComeBackToHomesLabelAndPayAmount() {
        val home = openHome("WELCOME5", "FRIEND10")
        // The two redeemed coupons, 5 and 10, are summed in the label.
        assertEquals("共15元立减券可用", home.tvCoupon.text.toString())
        home.rlVoucher.performClick()
        val request = nextStarted(home)
        val coupons = open(CouponActivity::class.java, request)
        // Picking the second coupon and backing out returns it as the screen's result, which is
        // fed back to Home by hand; 48 minus 10 gives 38.
        tapRow(coupons.findViewById<RecyclerView>(R.id.rv), 1)
        coupons.onBackPressed()
        shadowOf(home).receiveResult(request, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        assertEquals("10元立减券", home.tvCoupon.text.toString())
        assertEquals("38", home.tvPayMoney.text.toString())

        home.rlVoucher.performClick()
        val again = open(CouponActivity::class.java, nextStarted(home))
        val adapter = again.findViewById<RecyclerView>(R.id.rv).adapter as CouponAdapter
        // Reopening the coupon screen must show the earlier pick still selected.
        assertEquals(listOf(false, true), adapter.data.map { it.selected })
    }

    @Test
    fun withoutCouponsTheirScreenInvitesThroughWeChat() {
        WeChatHost.install()
        val coupons = open(CouponActivity::class.java)
        val adapter = coupons.findViewById<RecyclerView>(R.id.rv).adapter as CouponAdapter
        // With no coupons the list shows its empty layout, whose invite button opens the invite
        // mini program.
        adapter.emptyLayout!!.findViewById<View>(R.id.tvInvite).performClick()
        assertEquals("pages/invite/index", WeChatHost.launched.single()[2])
    }

    @Test
    fun redeemingACodeAddsItsCouponAndAnUnknownCodeIsRefused() {
        val home = openHome()
        assertEquals(View.VISIBLE, home.ivGetCoupons.visibility)
        home.ivGetCoupons.performClick()
        windowView<EditText>(R.id.etRedemptionCode).setText("NOSUCH")
        windowView<View>(R.id.tvGetNow).performClick()
        // An unknown code must be refused with this toast.
        waitForToast("兑换码不存在")

        home.ivGetCoupons.performClick()
        windowView<EditText>(R.id.etRedemptionCode).setText("FRIEND10")
        windowView<View>(R.id.tvGetNow).performClick()
        waitForToast("兑换成功")
        waitFor { home.tvCoupon.text == "共10元立减券可用" }
        // Once a coupon exists, the get-coupons icon is hidden.
        assertEquals(View.GONE, home.ivGetCoupons.visibility)
    }

    @Test
    fun drawerOpensWhitensOnScrollAndEachEntryReachesItsTarget() {
        WeChatHost.install()
        val home = openHome()
        home.ivPersonal.performClick()
        // The drawer slides in on draw passes, which Robolectric does not make: each frame scrolls it.
        repeat(30) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); home.drawerLayout.computeScroll() }
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.LEFT))
        home.scrollView.scrollTo(0, 100)
        // Scrolling the drawer by 100 px must turn its header white.
        assertEquals(Color.WHITE, (home.llPersonal.background as ColorDrawable).color)

        fun opens(entry: View) = entry.performClick().let { nextStarted(home) }
        assertEquals(OrderListActivity::class.java.name, opens(home.llOrder).component!!.className)
        assertEquals("https://www.site.example/help", opens(home.llQuestion).getStringExtra(BrowserActivity.EXTRA_URL))
        assertEquals("https://www.site.example/privacy-protocol", opens(home.llPrivacy).getStringExtra(BrowserActivity.EXTRA_URL))
        // About, opened from the drawer, must stay open and not finish at once.
        assertFalse(open(AboutActivity::class.java, opens(home.llAbout)).isFinishing)
        home.ivInvite.performClick()
        home.ivLeftInvite.performClick()
        // Both invite buttons launch the same invite mini program.
        assertEquals(listOf("pages/invite/index", "pages/invite/index"), WeChatHost.launched.map { it[2] })

        // Exit must clear the token, finish Home and start Login.
        assertEquals(LoginActivity::class.java.name, opens(home.tvExit).component!!.className)
        assertEquals("", SPUtils.getInstance().getString(SP_TOKEN))
        assertTrue(home.isFinishing)
    }

    @Test
    fun operatorFollowsTheNumbersPrefix() {
        assertEquals(
            listOf("中国移动", "中国联通", "中国电信", ""),
            listOf("13812345678", "13012345678", "18912345678", "10012345678").map { PhoneTypeJudge.checkOperator(it) })
    }

    @Test
    fun weChatsAnswerToTheMiniProgramIsToastedOnHome() {
        openHome()
        for ((answer, toast) in listOf("order-success" to "支付成功", "order-cancel" to "支付取消", "order-error" to "支付错误")) {
            // The entry screen passes the answer on and finishes at once; Home must toast the
            // matching text for each answer.
            val entry = open(WXEntryActivity::class.java, WeChatHost.answer(answer))
            assertTrue(entry.isFinishing)
            waitForToast(toast)
        }
    }
}
