/*
 * Binds PhonePrice items to product cards. Each card shows the discount, the amount, and the price
 * converted from fen to yuan by fenToYuan. The card's background follows item.selected. The
 * adapter only reads that flag, so changing the selection means updating the items and refreshing
 * the list.
 */
package com.ll.rrhf.ui.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.rrhf.R
import com.ll.rrhf.bean.PhonePrice
import com.ll.rrhf.ext.fenToYuan
import kotlinx.android.synthetic.main.home_item_product.view.*

class ProductAdapter(
    data: MutableList<PhonePrice>,
    layoutResId: Int = R.layout.home_item_product
) : BaseQuickAdapter<PhonePrice, BaseViewHolder>(
    layoutResId, data
) {

    override fun convert(holder: BaseViewHolder, item: PhonePrice) {
        holder.itemView.apply {
            tvDiscount.text = "${item.discount}折"
            tvOriginalPrice.text = item.amount.toString()
            tvNowPrice.text = "特惠 ${item.price.fenToYuan()}元"
            // Both branches set a background, so a recycled view never keeps the previous item's
            // selected state.
            when {
                item.selected -> {
                    llBg.setBackgroundResource(R.drawable.home_bg_card_type_checked)
                }
                else -> {
                    llBg.setBackgroundResource(R.drawable.home_bg_card_type_normal)
                }
            }
        }
    }
}
