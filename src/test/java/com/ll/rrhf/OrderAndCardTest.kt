/*
 * Checks the order list, order detail and card-adding screens against the started server, each
 * test running after logIn has stored a token. Orders are created, and the profile is read,
 * directly through apiService inside runBlocking. Screens are tapped and then read once waitFor
 * has let the server's replies arrive.
 */
package com.ll.rrhf

import android.view.View
import com.ll.rrhf.bean.OrderCreateBean
import com.ll.rrhf.ext.apiService
import com.ll.rrhf.ui.add.AddPhoneChargeActivity
import com.ll.rrhf.ui.order.OrderDetailActivity
import com.ll.rrhf.ui.order.OrderListActivity
import com.ll.rrhf.ui.order.adapter.OrderAdapter
import kotlinx.android.synthetic.main.activity_add_oil_card.*
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.activity_order_list.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OrderAndCardTest : ServerTest() {

    @Test
    fun ordersListNewestFirstUnderAHeaderAndARowOpensItsDetail() {
        logIn()
        runBlocking {
            apiService().createOrder(OrderCreateBean(1, "yl_wx_app", arrayListOf(), PHONE)).apiData()
            apiService().createOrder(OrderCreateBean(11, "yl_alipay_app", arrayListOf(), PHONE)).apiData()
        }
        // The server answers nothing while its lock is held here.
        val list = synchronized(server) {
            // The activity is set up while the lock is held, so the load view can be caught
            // visible before its request completes.
            open(OrderListActivity::class.java).also { assertEquals(View.VISIBLE, it.loadView.visibility) }
        }
        waitFor { list.loadView.visibility == View.GONE }
        val adapter = list.rv.adapter as OrderAdapter
        // One header row shifts the data by one, so adapter position 1, tapped below, is data[0],
        // the newest order.
        assertEquals(1, adapter.headerLayoutCount)
        // The test expects the list newest first, which gives these phoneRechargeType values in
        // this order.
        assertEquals(listOf(1, 2), adapter.data.map { it.phoneRechargeType })

        tapRow(list.rv, 1)
        // The detail screen is built from the intent that the row tap started.
        val detail = open(OrderDetailActivity::class.java, nextStarted(list))
        assertEquals(
            listOf("支付宝支付", PHONE, "50", "49.5", "0", "快充", "待支付"),
            listOf(detail.tvPayMethod, detail.tvPurchaseAccount, detail.tvAmount, detail.tvPrice, detail.tvCoupon,
                detail.tvRechargeType, detail.tvRechargeStatus).map { it.text.toString() })
        assertEquals(adapter.data[0].createdAt, detail.tvOrderTime.text.toString())
    }

    @Test
    fun withoutOrdersTheEmptyViewsButtonClosesTheList() {
        logIn()
        val list = open(OrderListActivity::class.java)
        waitFor { list.loadView.visibility == View.GONE }
        (list.rv.adapter as OrderAdapter).emptyLayout!!.findViewById<View>(R.id.tvRecharge).performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun aCardNeedsNumberNameAndIdAndThenIsInTheProfile() {
        logIn()
        // start is not called on an activity, so the intent it starts is read from the
        // application's shadow.
        AddPhoneChargeActivity.start(false)
        val add = open(AddPhoneChargeActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertEquals("中国石化", add.tvPhoneChargeType.text.toString())
        val actionBar = add.window.decorView.findViewById<View>(androidx.appcompat.R.id.action_bar)
        fun View.windowY() = IntArray(2).also { getLocationInWindow(it) }[1]
        // Compared in window coordinates, the image must begin at or below the bottom edge of the
        // action bar.
        assertTrue(add.ivImage.windowY() >= actionBar.windowY() + actionBar.height)
        add.etPhoneChargeNum.setText("1000113300001234")
        add.etName.setText("张")
        add.etIdCard.setText("11010519491231002X")
        // With only a one-character name, the add button stays disabled even though the number and
        // ID are filled in.
        assertFalse(add.tvAddPhoneCharge.isEnabled)
        add.etName.setText("张三")
        assertTrue(add.tvAddPhoneCharge.isEnabled)
        add.tvAddPhoneCharge.performClick()
        // The card is added asynchronously, so the profile is fetched repeatedly until it lists a
        // card.
        waitFor { runBlocking { add.apiService().getProfileDetail().apiData().cards.isNotEmpty() } }
        val card = runBlocking { add.apiService().getProfileDetail().apiData().cards.single() }
        assertEquals(listOf(1, "1000113300001234"), listOf(card.brand, card.cardNo))
    }
}
