/*
 * Shows Coupon rows and toggles a coupon's selection when its row is tapped. convert copies the
 * selected flag, expiry and amount into the row's views. onItemClick flips the flag in the data
 * and redraws that row, so the checkbox follows the data.
 */
package com.ll.rrhf.ui.voucher.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.rrhf.R
import com.ll.rrhf.bean.Coupon

class CouponAdapter(
    @LayoutRes layoutResId: Int = R.layout.item_voucher,
    data: MutableList<Coupon>? = null
) : BaseQuickAdapter<Coupon, BaseViewHolder>(layoutResId, data), OnItemClickListener {

    init {
        // The adapter handles its own clicks, so any owner replacing this listener loses the
        // toggling.
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: Coupon) {
        holder.itemView.apply {
            findViewById<CheckBox>(R.id.cb).isChecked = item.selected
            findViewById<TextView>(R.id.tvTime).text = "有效期至${item.expireAt}"
            // The amount is passed as a string into the x_yuan_coupon format resource.
            findViewById<TextView>(R.id.tvVoucher).text = resources.getString(R.string.x_yuan_coupon, item.money.toString())
            findViewById<TextView>(R.id.tvMoney).text = item.money.toString()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val old = adapter.data[position] as Coupon
        old.selected = !old.selected
        // Redraws only the tapped row through convert, which re-reads the flipped selected value.
        notifyItemChanged(position)
    }
}
