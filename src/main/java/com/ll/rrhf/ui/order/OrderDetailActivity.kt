/*
 * Shows one Order that arrives as a Parcelable extra. start puts the order in a Bundle under
 * ORDER_KEY and launches this activity. initData reads the order back and uses a blank Order if
 * none is found. initView copies the order's fields into text views and turns the payment and
 * recharge codes into labels.
 */
package com.ll.rrhf.ui.order

import com.blankj.utilcode.util.ActivityUtils
import com.ll.common.base.BaseActivity
import com.ll.rrhf.R
import com.ll.rrhf.bean.Order
import com.ll.rrhf.config.QUICK
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {

    // Starts as an empty Order, so the field is never null before the extra is read.
    var mOrder: Order = Order()
    companion object {
        const val ORDER_KEY = "order_key"
        fun start(order: Order) {
            ActivityUtils.startActivity(Bundle().apply {
                putParcelable(ORDER_KEY, order)
            }, OrderDetailActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        addToolbar(R.string.order_detail_title)
        mOrder.apply {
            tvOrderTime.text = createdAt
            tvPayMethod.text =
                when(payMethod){
                    1 ->{
                        "微信支付"
                    }
                    2 ->{
                        "支付宝支付"
                    }
                    3 ->{
                        "微信支付"
                    }
                    4 ->{
                        "支付宝支付"
                    }
                    else ->{
                        payMethod.toString()
                    }
                }
            tvPurchaseAccount.text = phone
            tvAmount.text = amount

            tvPrice.text = price.toString()

            tvCoupon.text = couponMoney.toString()

            // Only a value equal to QUICK gets the fast-charge label. Every other value gets the
            // slow-charge label.
            tvRechargeType.text = phoneRechargeType.let { if (it == QUICK) "快充" else "慢充" }

            tvRechargeStatus.text = statusName
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        intent.extras?.let {
            // If the extras have no order under ORDER_KEY, a new blank Order is used.
            mOrder = it.getParcelable<Order>(ORDER_KEY) ?: Order()
        }
    }
}
