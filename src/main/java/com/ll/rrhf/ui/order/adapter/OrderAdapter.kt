/*
 * Binds each Order to an item_order row in a BaseQuickAdapter, writing its creation time, amount,
 * charge type and price into four TextViews.
 */
package com.ll.rrhf.ui.order.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.rrhf.R
import com.ll.rrhf.bean.Order
import com.ll.rrhf.config.QUICK

class OrderAdapter(
    layoutResId: Int = R.layout.item_order,
    data: MutableList<Order>? = null
) : BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Order) {
        holder.itemView.run {
            findViewById<TextView>(R.id.tvFinishTime).text = item.createdAt
            // Amount and price get a 元 suffix, so an amount of 50 shows as "50元".
            findViewById<TextView>(R.id.tvPurchasingPrice).text = "${item.amount}元"
            findViewById<TextView>(R.id.tvProduct).text =
                if (item.phoneRechargeType == QUICK) "快充" else "慢充"
            findViewById<TextView>(R.id.tvActualPayment).text = "${item.price}元"


        }
    }

}
