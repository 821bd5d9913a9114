package com.ll.rrhf

import com.ll.rrhf.ui.main.HomeActivity
import com.ll.rrhf.ui.main.ProductAdapter
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ll.rrhf.bean.ExchangeRequestBean
import com.ll.rrhf.ext.apiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

class HomeTest : ServerTest() {

    private fun openHome(): HomeActivity {
        logIn()
        val home = open(HomeActivity::class.java)
        waitFor { home.rvProduct.adapter!!.itemCount > 0 && home.tvPhone.text.isNotEmpty() }
        return home
    }

    private val HomeActivity.products get() = (rvProduct.adapter as ProductAdapter).data

    @Test
    fun homeLoadsProductsAndProfileAndTabsAndTapsSelect() {
        val home = openHome()
        assertEquals(listOf(50, 100, 200), home.products.map { it.amount })
        assertEquals(listOf(true, false, false), home.products.map { it.selected })
        assertEquals("充值50元", home.tvSelectedCardAmount.text.toString())
        assertEquals("48", home.tvPayMoney.text.toString())
        assertEquals("138****5678", home.tvPhone.text.toString())
        assertEquals(PHONE, home.etPhoneNum.text.toString())
        assertEquals("中国移动", home.tvPhoneNumType.text.toString())

        home.rbQuick.performClick()
        assertEquals(listOf(50, 100), home.products.map { it.amount })
        assertEquals("49.5", home.tvPayMoney.text.toString())
        home.rvProduct.measure(0, 0)
        home.rvProduct.layout(0, 0, 1000, 300)
        home.rvProduct.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(false, true), home.products.map { it.selected })
        assertEquals("充值100元", home.tvSelectedCardAmount.text.toString())
        assertEquals("98", home.tvPayMoney.text.toString())

    }

    @Test
    fun payCreatesTheOrderThenWeChatOpensItsPayPageOrTheQrCodeOpensAndTheProfileReloads() {
        WeChatHost.install()
        val home = openHome()
        runBlocking { home.apiService().getCoupons(ExchangeRequestBean("WELCOME5")).apiData() }

        home.tvPayNow.performClick()
        assertEquals(PHONE, windowView<TextView>(R.id.tvPhone).text.toString())
        slide(windowView(R.id.scConfirm))
        windowView<View>(R.id.rlWechat).performClick()
        waitFor { WeChatHost.launched.isNotEmpty() }
        val order = runBlocking { home.apiService().orderList().apiData().orders.single() }
        assertEquals(listOf(1, 2, 48.0), listOf(order.payMethod, order.phoneRechargeType, order.price))
        assertEquals("pages/auto-order/index?order_id=${order.id}", WeChatHost.launched.single()[2])
        waitFor { home.tvCoupon.text == "共5元立减券可用" }

        home.tvPayNow.performClick()
        slide(windowView(R.id.scConfirm))
        windowView<View>(R.id.rlAlipay).performClick()
        waitFor { shadowOf(home).peekNextStartedActivity() != null }
        val view = nextStarted(home)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.startsWith(server.url + "pay/qr?out_trade_no="))
    }
}
