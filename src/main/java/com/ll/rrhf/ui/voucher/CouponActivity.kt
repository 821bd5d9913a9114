/*
 * Lets the user pick coupons and returns the choice to the screen that opened it. The caller
 * passes the coupon list and the already selected ids through start; initData marks those coupons
 * as selected. Pressing Back gathers the selection and returns it with RESULT_OK.
 */
package com.ll.rrhf.ui.voucher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ll.common.base.BaseActivity
import com.ll.rrhf.R
import com.ll.rrhf.bean.Coupon
import com.ll.rrhf.ui.voucher.adapter.CouponAdapter
import com.ll.rrhf.util.WechatUtil

class CouponActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE_COUPON = 0
        const val EXTRA_SELECT_ID_LIST = "extra_select_id_list"
        const val EXTRA_COUPON = "extra_coupon"
        const val EXTRA_SELECT_MONEY = "extra_select_money"

        /**
         * Packs the selected ids and the coupons into extras and opens this screen for a result
         * under REQUEST_CODE_COUPON.
         */
        fun start(
            activity: Activity,
            selectIdList: ArrayList<Int>,
            data: ArrayList<Coupon>
        ) {
            val bundle = Bundle().apply {
                putIntegerArrayList(EXTRA_SELECT_ID_LIST, selectIdList)
                putParcelableArrayList(EXTRA_COUPON, data)
            }
            ActivityUtils.startActivityForResult(
                bundle,
                activity,
                CouponActivity::class.java,
                REQUEST_CODE_COUPON
            )
        }
    }

    var mSelectIdList = arrayListOf<Int>()
    private val mAdapter by lazy { CouponAdapter() }
    var mSelectedMoney = 0

    override fun getLayoutResId() = R.layout.activity_coupon

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        addToolbar(R.string.coupon_title)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initRecyclerView()

        val extras = intent.extras
        // Missing extras become empty lists, so an absent coupon list takes the empty-view branch.
        val vouchers: ArrayList<Coupon> = extras?.getParcelableArrayList(EXTRA_COUPON) ?: arrayListOf()
        val selectIdList = extras?.getIntegerArrayList(EXTRA_SELECT_ID_LIST) ?: arrayListOf()
        if (vouchers.isEmpty()) {
            //分享邀请页面
            mAdapter.setEmptyView(
                View.inflate(this, R.layout.layout_coupon_empty, null)
                    .apply {
                        findViewById<TextView>(R.id.tvInvite).setOnClickListener {
                            WechatUtil.openInvitePage(this@CouponActivity)
                        }
                    })
        } else {
            //回显已选代金券
            for (index in vouchers.indices) {
                // A coupon is preselected only when its id appears in selectIdList; every other
                // coupon is explicitly unselected.
                vouchers[index].selected = (selectIdList.contains(vouchers[index].id))
            }
            mAdapter.setNewInstance(vouchers)
        }

    }

    private fun initRecyclerView() {
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter
    }

    /**
     * Back always sets RESULT_OK, so leaving this screen commits the current selection rather than
     * cancelling.
     */
    override fun onBackPressed() {
        // Both fields are reset first so that they hold only the totals from this pass.
        mSelectIdList.clear()
        mSelectedMoney = 0
        for ((index,coupon) in mAdapter.data.withIndex()) {
            if (coupon.selected) {
                mSelectIdList.add(coupon.id)
                // The money of selected coupons is summed: selecting coupons worth 5 and 10
                // returns 15.
                mSelectedMoney += mAdapter.data[index].money
            }
        }
        val intent = Intent().apply {
            putExtra(EXTRA_SELECT_ID_LIST, mSelectIdList)
            putExtra(EXTRA_SELECT_MONEY, mSelectedMoney)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

}
