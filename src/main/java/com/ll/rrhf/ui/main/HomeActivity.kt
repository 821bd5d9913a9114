/*
 * Lets the user pick a phone recharge product, apply coupons and pay, with a side drawer for
 * profile, orders and settings. All shared state lives in HomeViewModel LiveData, and the
 * observers chain together. A product list or tab change runs refreshProductData, which sets the
 * selected index and product. The product observer then recomputes the payable amount from the
 * price and the selected coupon money. Coupon money comes back from CouponActivity through
 * onActivityResult. Paying sets purchaseType before createOrder so the purchaseDetailBean observer
 * can route the order, and outcomes arrive as BROADCAST_ACTION broadcasts handled by a receiver
 * registered in initData and removed in onDestroy.
 */
package com.ll.rrhf.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.ll.common.api.ApiException
import com.ll.common.base.BaseVmActivity
import com.ll.common.constant.SP_TOKEN
import com.ll.rrhf.R
import com.ll.rrhf.bean.ExchangeRequestBean
import com.ll.rrhf.bean.OrderCreateBean
import com.ll.rrhf.bean.PhonePrice
import com.ll.rrhf.bean.ProductDetail
import com.ll.rrhf.bean.ProfileDetail
import com.ll.rrhf.config.QUICK
import com.ll.rrhf.config.SLOW
import com.ll.rrhf.ext.apiService
import com.ll.rrhf.ext.fenToYuan
import com.ll.rrhf.ext.launch
import com.ll.rrhf.ui.about.AboutActivity
import com.ll.rrhf.ui.browser.BrowserActivity
import com.ll.rrhf.ui.login.LoginActivity
import com.ll.rrhf.ui.order.OrderListActivity
import com.ll.rrhf.ui.voucher.CouponActivity
import com.ll.rrhf.util.PhoneTypeJudge
import com.ll.rrhf.util.WechatUtil

import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseVmActivity<HomeViewModel>() {
    
    // Runs before the layout is inflated, so the status bar starts transparent with light mode
    // off, matching the scroll listener's state at alpha below 255.
    override fun getLayoutResId(): Int {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,false)
        return R.layout.activity_home
    }

    // The observers form a chain: productDetail or selectedType feed refreshProductData, which
    // writes selectedProductIndex and selectedProduct, and selectedProduct drives the bottom price
    // display.
    override fun observe() {
        super.observe()
        mViewModel.productDetail.observe(this, Observer {
            // Falls back to SLOW when no tab has been chosen yet, the same default
            // refreshProductData uses.
            refreshProductData(it, mViewModel.selectedType.value ?: SLOW)
        })

        mViewModel.profileDetail.observe(this, Observer {
            refreshProfileDisplay(it)
            // The coupon label sums the profile's coupons, so it follows each new profile.
            mViewModel.selectedCouponsMoney.value = mViewModel.selectedCouponsMoney.value
        })

        mViewModel.selectedType.observe(this, Observer {
            refreshProductData(mViewModel.productDetail.value,it)
        })

        mViewModel.selectedProductIndex.observe(this, Observer {
            // Maps the index to a product in the list for the current tab. It does nothing until
            // both type and detail are loaded, and it relies on refreshProductData having clamped
            // the index to that list.
            mViewModel.selectedType.value?.let { type->
                mViewModel.productDetail.value?.let { detail->
                    when(type){
                        QUICK->{
                            mViewModel.selectedProduct.value = detail.quickPhoneProductList[it]
                        }
                        SLOW->{
                            mViewModel.selectedProduct.value = detail.phoneProductList[it]
                        }
                    }
                }
            }
        })

        mViewModel.selectedProduct.observe(this, Observer {
            refreshBottomDisplay(it)
        })


        // Zero means no coupon is chosen. The label then shows the summed value of all profile
        // coupons, for example coupons of 3 and 5 give a total of 8, or the fallback text when the
        // profile has none.
        mViewModel.selectedCouponsMoney.observe(this, Observer {
            if(it==0){
                tvCoupon.text = "暂无可用立减券"
                //再获取总共可用立减金额
                mViewModel.profileDetail.value?.let { profile ->
                    if(profile.coupon.isNotEmpty()){
                        var sum = 0
                        for (i in 0..profile.coupon.size-1){
                            sum += profile.coupon[i].money
                        }
                        tvCoupon.text = "共"+sum+"元立减券可用"
                    }
                }
            }else{
                tvCoupon.text = "${it}元立减券"
            }
            // Re-posting the same product fires its observer so refreshBottomDisplay recomputes
            // the pay amount with the new coupon money.
            mViewModel.selectedProduct.value = mViewModel.selectedProduct.value
        })

        // Fires after createOrder delivers an order. The branch is chosen by purchaseType, which
        // the payment dialog stored before createOrder was called.
        mViewModel.purchaseDetailBean.observe(this, Observer {
            when(mViewModel.purchaseType){
                PaymentMethodDialog.TYPE_WECHAT->{
                    WechatUtil.openMiniProgramPay(this,it.orderId)
                }
                PaymentMethodDialog.TYPE_ALIPAY->{
                    // A non-blank qrCode is parsed as a URI and handed to any app that handles
                    // ACTION_VIEW for it. A blank one only shows a toast.
                    if(it.qrCode.isNotBlank()&&it.qrCode.isNotEmpty()){
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(it.qrCode)
                        startActivity(intent)
                    }else{
                        ToastUtils.showLong("qrCode不合法")
                    }
                }
            }
            // Refetches the profile after either branch, which also re-runs the coupon label
            // through the profileDetail observer.
            mViewModel.getProfileDetail()
        })
    }

    // Turns the BROADCAST_DATA extra into a toast. A missing extra becomes an empty string,
    // matching no ORDER_* value, so nothing is shown.
    val broadcastReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when(intent.extras?.getString(BROADCAST_DATA).orEmpty()){
                    ORDER_SUCCESS -> ToastUtils.showLong("支付成功")
                    ORDER_CANCEL -> ToastUtils.showLong("支付取消")
                    ORDER_ERROR -> ToastUtils.showLong("支付错误")
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData. Unregistering a receiver that was never
        // registered makes the call throw.
        unregisterReceiver(broadcastReceiver)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //注册广播
        registerReceiver(broadcastReceiver, IntentFilter(BROADCAST_ACTION))
        // Loads products and profile together. Their LiveData updates start the observer chain set
        // up in observe.
        mViewModel.getProductAndProfile()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        var density = Resources.getSystem().displayMetrics.density;
        Log.d("12321","density:$density")

        // The header fades in as the page scrolls. For example, with density 3 and scrollY 150,
        // the result is 50 dp times 4, giving alpha 200. From 64 dp (256) it clamps to 255,
        // switches the status bar to light mode and swaps the personal icon.
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.d(TAG,"onScrollChange: scrollX:$scrollX,"+
                    "scrollY:$scrollY,oldScrollX:$oldScrollX,oldScrollY:$oldScrollY")
            // The division gives dp as a float, toInt truncates it, and the alpha then rises in
            // steps of 4 per whole dp.
            var alphaNum = (scrollY/Resources.getSystem().displayMetrics.density).toInt()*4
            if(alphaNum>255){
                BarUtils.setStatusBarLightMode(this,true)
                ivPersonal.setImageResource(R.drawable.home_ic_personal_2)
                alphaNum = 255;
            }else{
                BarUtils.setStatusBarLightMode(this,false)
                ivPersonal.setImageResource(R.drawable.home_ic_personal)
            }
            Log.d("12321","alphaNum:$alphaNum")
            llPersonal.setBackgroundColor(Color.argb(alphaNum, 255, 255, 255)) // 设置透明度
        }

        // Only writes selectedType. The list refresh happens in the selectedType observer.
        rgType.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbQuick->mViewModel.selectedType.value = QUICK
                R.id.rbSlow->mViewModel.selectedType.value = SLOW
            }
        }

        etPhoneNum.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The operator lookup runs only when exactly 11 characters are entered. Any other
                // length clears the label.
                if(s!=null&&s.length==11){
                    tvPhoneNumType.text = PhoneTypeJudge.checkOperator(s.toString())
                }else{
                    tvPhoneNumType.text = ""
                }
            }

        })

        initProduct()
    }

    override fun initLisenter() {
        super.initLisenter()
        ivPersonal.setOnClickListener{
            drawerLayout.openDrawer(Gravity.LEFT)
        }

        llOrder.setOnClickListener{
            ActivityUtils.startActivity(OrderListActivity::class.java)
            drawerLayout.closeDrawer(Gravity.LEFT)
        }

        rlVoucher.setOnClickListener{
            // Passes the current selection and the profile's coupons. The chosen ids and money
            // return through onActivityResult under REQUEST_CODE_COUPON.
            val idList = mViewModel.selectedCouponIdList.value?:ArrayList()
            val couponList = mViewModel.profileDetail.value?.coupon?:ArrayList()
            CouponActivity.start(this,idList,couponList)
        }

        tvPayNow.setOnClickListener{
            // The typed number is stored before the dialogs open, so later profile loads can still
            // overwrite it through refreshProfileDisplay.
            mViewModel.phoneNumber = etPhoneNum.text.toString()
            // The flag is true only for the SLOW tab, and false when no type is set. Confirming
            // opens the payment method dialog.
            ConfirmRechargeDialog(this,mViewModel.phoneNumber,
                mViewModel.selectedType.value?.let { it == SLOW }?:false){
                PaymentMethodDialog(this){payType->
                    mViewModel.purchaseType = payType
                    when(payType){
                        PaymentMethodDialog.TYPE_WECHAT->{//微信小程序支付
                            // purchaseType was assigned just above. The purchaseDetailBean
                            // observer reads it when the order arrives, so it has to be set before
                            // createOrder.
                            mViewModel.createOrder(OrderCreateBean.TYPE_YL_WX_APP);
                        }
                        PaymentMethodDialog.TYPE_ALIPAY->{//二维码支付
                            mViewModel.createOrder(OrderCreateBean.TYPE_YL_ALIPAY_APP);
                        }
                    }
                }.showPopupWindow()
            }.showPopupWindow()
        }

        ivGetCoupons.setOnClickListener{
            GetCouponsDialog(this){couponCode->
                launch({
                    apiService().getCoupons(ExchangeRequestBean(couponCode)).apiData()
                    ToastUtils.showLong("兑换成功")
                    mViewModel.getProfileDetail()
                },{
                    if (it is ApiException) {
                        ToastUtils.showLong(it.message)
                    }else{
                        ToastUtils.showLong(it.toString())
                    }
                })
            }.showPopupWindow()
        }

        ivInvite.setOnClickListener{
            WechatUtil.openInvitePage(this)
        }

        ivLeftInvite.setOnClickListener{
            WechatUtil.openInvitePage(this)
        }

        llQuestion.setOnClickListener{
            BrowserActivity.start("https://www.site.example/help"," ",false)
        }

        llPrivacy.setOnClickListener{
            BrowserActivity.start("https://www.site.example/privacy-protocol"," ",false)
        }

        llAbout.setOnClickListener{
            startActivity(Intent(this, AboutActivity::class.java))
        }

        tvExit.setOnClickListener{
            // Overwrites the stored SP_TOKEN, then opens login and finishes this screen so back
            // navigation does not return here.
            SPUtils.getInstance().put(SP_TOKEN,"")
            ActivityUtils.startActivity(LoginActivity::class.java)
            finish()
        }
    }

    //产品列表 适配器
    private lateinit var productAdapter: ProductAdapter
    private val productLayoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
    private fun initProduct(){
        productAdapter = ProductAdapter(ArrayList())
        // Moves the highlight from the old index to the tapped item. Taps are ignored until an
        // index exists, and re-tapping the selected item does nothing. The old item is redrawn
        // through notifyItemChanged, while the tapped view's background is set directly.
        productAdapter.setOnItemClickListener { adapter, view, position ->
            mViewModel.selectedProductIndex.value?.let { index->
                if(index==position)
                    return@setOnItemClickListener
                //移除之前的选中效果
                (adapter as ProductAdapter).data[index].selected = false
                adapter.notifyItemChanged(index)
                //添加当前的选中效果
                view.findViewById<LinearLayout>(R.id.llBg).setBackgroundResource(R.drawable.home_bg_card_type_checked)

                adapter.data[position].selected = true
                // Setting the index fires its observer, which loads the matching product and,
                // through it, the bottom price.
                mViewModel.selectedProductIndex.value = position
            }
        }

        rvProduct.layoutManager = productLayoutManager
        rvProduct.adapter = productAdapter

        rvProduct.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val adapterPosition = parent.getChildAdapterPosition(view);
                Log.d(TAG,"getItemOffsets: $adapterPosition")
                Log.d(TAG,"itemDecorationCount: ${parent.adapter?.itemCount}")
                // The first card gets a 13.33 dp left inset and the rest 6.67 dp, with no right
                // inset, so the gap between cards is 6.67 dp.
                if(adapterPosition == 0){
                    outRect.left = ConvertUtils.dp2px(13.33f)
                    outRect.right = ConvertUtils.dp2px(0f)
                }else{
                    outRect.left = ConvertUtils.dp2px(6.67f)
                    outRect.right = ConvertUtils.dp2px(0f)
                }
            }
        })
    }

    /**
     * Type 1 fills the list from quickPhoneProductList and type 2 from phoneProductList; a
     * productDetail update passes the checked tab's type.
     */
    private fun refreshProductData(productDetail: ProductDetail?,type:Int=SLOW){
        productDetail?.let {
            when(type){
                QUICK->{
                    val selectedIndex = mViewModel.selectedProductIndex.value
                        ?.coerceAtMost(productDetail.quickPhoneProductList.lastIndex)?.coerceAtLeast(0)
                    // The index moves to the last item of a shorter list. Then exactly one
                    // item is marked selected, and the product and index are re-posted, which also
                    // fires the index observer.
                    if(selectedIndex!=null&&productDetail.quickPhoneProductList.size>selectedIndex){
                        for (index in 0..(productDetail.quickPhoneProductList.size-1)){
                            productDetail.quickPhoneProductList[index].selected = false
                        }
                        productDetail.quickPhoneProductList[selectedIndex].selected = true
                        mViewModel.selectedProduct.value = productDetail.quickPhoneProductList[selectedIndex]
                        mViewModel.selectedProductIndex.value = selectedIndex
                    }
                    productAdapter.setNewInstance(productDetail.quickPhoneProductList)
                }
                SLOW->{
                    // An empty list has lastIndex -1, which is raised to 0. The size check then
                    // fails, so nothing is selected and the adapter just receives the empty list.
                    // A null index likewise leaves the selection untouched.
                    val selectedIndex = mViewModel.selectedProductIndex.value
                        ?.coerceAtMost(productDetail.phoneProductList.lastIndex)?.coerceAtLeast(0)
                    if(selectedIndex!=null&&productDetail.phoneProductList.size>selectedIndex){
                        for (index in 0..(productDetail.phoneProductList.size-1)){
                            productDetail.phoneProductList[index].selected = false
                        }
                        productDetail.phoneProductList[selectedIndex].selected = true
                        mViewModel.selectedProduct.value = productDetail.phoneProductList[selectedIndex]
                        mViewModel.selectedProductIndex.value = selectedIndex
                    }
                    productAdapter.setNewInstance(productDetail.phoneProductList)
                }
            }
        }
    }

    private fun refreshBottomDisplay(product: PhonePrice){
        // Price is in fen and coupon money in yuan, so the money is scaled by 100 first. For
        // example, price 10000 with 5 yuan of coupons gives 10000 - 500 = 9500 before fenToYuan.
        tvPayMoney.text = (product.price-(mViewModel.selectedCouponsMoney.value?:0)*100).fenToYuan()
        tvSelectedCardAmount.text = getString(R.string.main_phone_charge_x_yuan,product.amount.toString())
    }

    private fun refreshProfileDisplay(profileDetail: ProfileDetail){
        profileDetail.phone.let {
            if(it.isNotBlank()&&it.isNotEmpty()){
                // Masks the middle four digits: 12345678901 becomes 123****8901. The substring
                // indices expect a number at least 11 characters long.
                tvPhone.text = it.substring(0,3)+"****"+it.substring(7,11)
                // Pre-fills the input and the stored number with the account phone, which also
                // runs the operator lookup in the TextWatcher.
                etPhoneNum.setText(it)
                mViewModel.phoneNumber = it
            }
        }

        //可领券时显示领券入口
        ivGetCoupons.visibility = if(profileDetail.isCanMoneyCoupon) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            CouponActivity.REQUEST_CODE_COUPON->{
                // Only a successful result with data updates the selection. A missing money extra
                // becomes 0, which the coupon observer treats as no coupon chosen.
                if(resultCode== RESULT_OK&&data!=null){
                    val idlist = data.getIntegerArrayListExtra(CouponActivity.EXTRA_SELECT_ID_LIST)
                    val money = data.getIntExtra(CouponActivity.EXTRA_SELECT_MONEY,0)
                    mViewModel.selectedCouponIdList.value = idlist
                    // Set after the id list so the coupon observer, which redraws the label and
                    // price, runs with both values in place.
                    mViewModel.selectedCouponsMoney.value = money
                }
            }
        }
    }

    companion object {
        internal const val TAG = "HomeActivity"
        /**
         * BROADCAST_ACTION is the intent action the receiver listens for. BROADCAST_DATA is the
         * extra key whose value is compared with the ORDER_* strings below.
         */
        const val BROADCAST_ACTION = "BROADCAST_ACTION"
        const val BROADCAST_DATA = "BROADCAST_DATA"
        const val ORDER_SUCCESS = "order-success"
        const val ORDER_ERROR = "order-error"
        const val ORDER_CANCEL = "order-cancel"
    }
}
