/*
 * Lists the user's orders. initData asks the view model for them, and observe turns the loading
 * state into the loader's visibility and feeds each order list into OrderAdapter. Tapping a row
 * opens OrderDetailActivity with that Order.
 */
package com.ll.rrhf.ui.order

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import com.ll.common.base.BaseVmActivity
import com.ll.common.bean.LoadStatus
import com.ll.rrhf.R
import com.ll.rrhf.bean.Order
import com.ll.rrhf.ui.order.adapter.OrderAdapter
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : BaseVmActivity<OrderListViewModel>() {
    // The header is lazy, so it is inflated once and the same view is reused.
    private val headView by lazy {
        View.inflate(this, R.layout.layout_order_header, null)
    }
    override
    fun getLayoutResId(): Int {
        return R.layout.activity_order_list
    }


    override fun observe() {
        super.observe()
        mViewModel.apply {
            loadStatus.observe(this@OrderListActivity) {
                // Any status other than LOADING hides the loader, including both SUCCESS and
                // ERROR.
                if (it == LoadStatus.LOADING) {
                    loadView.visibility = View.VISIBLE
                } else {
                    loadView.visibility = View.GONE
                }
            }
            orders.observe(this@OrderListActivity) {
                // The first result is handled specially while the adapter is still empty. An empty
                // list shows the empty view, and a non-empty list shows the data and adds the
                // header once. After that, results only replace the data, so the header is not
                // added again.
                if (mAdapter.data.size == 0) {
                    if (it.isEmpty()) {
                        mAdapter.setEmptyView(
                            View.inflate(this@OrderListActivity,R.layout.layout_order_empty,null).apply {
                                // The empty view's recharge button just closes this screen.
                                findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
                                    finish()
                                }
                            }
                        )
                    } else{
                        mAdapter.setNewInstance(it.toMutableList())
                        mAdapter.addHeaderView(headView)
                    }

                }else{
                    mAdapter.setNewInstance(it.toMutableList())
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        addToolbar(R.string.order_list_title)
        initRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mViewModel.getOrders()
    }

    private val mAdapter by lazy {
        OrderAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as Order
                OrderDetailActivity.start(item)
            }
        }
    }

    private fun initRecyclerView() {
        rv.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        rv.adapter = mAdapter
    }
}
