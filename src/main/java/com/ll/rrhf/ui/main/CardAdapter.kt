/*
 * Binds each Card in a list to the home_item_card row, showing either an add-card panel or a
 * filled card face depending on the card's brand. The adapter base class calls convert for every
 * visible row. Each branch sets the visibility of both rlCard and clAddCard, so a recycled row
 * shows only the panel that fits its current item.
 */
package com.ll.rrhf.ui.main

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.rrhf.R
import com.ll.rrhf.bean.Card
import com.ll.rrhf.ui.add.AddPhoneChargeActivity

class CardAdapter(data: MutableList<Card>, layoutResId: Int = R.layout.home_item_card) :
    BaseQuickAdapter<Card, BaseViewHolder>(layoutResId, data) {

    /**
     * A brand that matches none of the three cases changes nothing, so the row keeps whatever a
     * previous bind left on it.
     */
    override fun convert(holder: BaseViewHolder, item: Card) {
        with(holder.itemView) {
            when (item.brand) {
                Card.EMPTY -> {
                    findViewById<RelativeLayout>(R.id.rlCard).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clAddCard).visibility = View.VISIBLE

                    // These listeners are set again on every EMPTY bind, replacing the earlier
                    // ones. They stay attached if the row is later rebound to a card, where
                    // clAddCard is hidden.
                    findViewById<LinearLayout>(R.id.llShiYou).setOnClickListener {
                        // open the add page
                        AddPhoneChargeActivity.start(true)
                    }

                    findViewById<LinearLayout>(R.id.llShiHua).setOnClickListener {
                        // open the add page
                        AddPhoneChargeActivity.start(false)
                    }

                }

                Card.SHIHUA -> {
                    findViewById<RelativeLayout>(R.id.rlCard).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clAddCard).visibility = View.GONE
                    // card info
                    findViewById<TextView>(R.id.tvCardNum).text = item.cardNo
                    // The SHIHUA and SHIYOU branches differ only in the label string, icon and
                    // background drawable, so a new brand needs its own branch that sets the same
                    // five views.
                    findViewById<TextView>(R.id.tvType).text = context.getText(R.string.china_shihua)
                    findViewById<ImageView>(R.id.ivCard).setImageResource(R.drawable.home_ic_shihua)
                    findViewById<RelativeLayout>(R.id.rlCard).setBackgroundResource(R.drawable.home_bg_card_shihua)
                }

                Card.SHIYOU -> {
                    findViewById<RelativeLayout>(R.id.rlCard).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clAddCard).visibility = View.GONE
                    // card info
                    findViewById<TextView>(R.id.tvCardNum).text = item.cardNo
                    findViewById<TextView>(R.id.tvType).text = context.getText(R.string.china_shiyou)
                    findViewById<ImageView>(R.id.ivCard).setImageResource(R.drawable.home_ic_shiyou)
                    findViewById<RelativeLayout>(R.id.rlCard).setBackgroundResource(R.drawable.home_bg_card_shiyou)
                }
            }
        }
    }

}
