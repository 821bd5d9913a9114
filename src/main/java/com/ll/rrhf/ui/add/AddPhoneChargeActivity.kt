/*
 * Collects an oil card number, a name and an ID card number, then submits them through
 * apiService().addPhoneCharge with a card type chosen by isCnpc. Callers open the screen with
 * start, and initPhoneCharge reads that flag back to pick the header image and label. Each text
 * watcher copies its field's text into a property and then re-checks all three inputs, so after
 * every edit the submit button's enabled state shows whether they all pass. Tapping the button
 * sends the request while a progress dialog is shown.
 */
package com.ll.rrhf.ui.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.ll.common.base.BaseActivity
import com.ll.common.ext.launch
import com.ll.rrhf.R
import com.ll.rrhf.bean.AddPhoneChargeRequestBean
import com.ll.rrhf.bean.Card
import com.ll.rrhf.ext.apiService
import kotlinx.android.synthetic.main.activity_add_oil_card.*

class AddPhoneChargeActivity : BaseActivity() {

    // Defaults to true and is overwritten from the launch extras in initPhoneCharge. It decides
    // both the header and the Card value sent on submit.
    private var isCnpc: Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        addToolbar(R.string.add_oil_card_title)

        // Runs after the toolbar is added and reads the IS_CNPC extra before any submit can use
        // isCnpc.
        initPhoneCharge()
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_add_oil_card
    }

    override fun initLisenter() {
        super.initLisenter()
        etPhoneChargeNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is stored first because changeAddPhoneChargeStatus reads these
                // properties, not the views.
                oilCardNum = s.toString()
                changeAddPhoneChargeStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                name = s.toString()
                changeAddPhoneChargeStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        etIdCard.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                idCardNum = s.toString()
                changeAddPhoneChargeStatus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        tvAddPhoneCharge.setOnClickListener {
            addOilCard()
        }
    }

    /**
     * 添加油卡号
     */
    private fun addOilCard() {
        // If apiData() throws, the hideProgressDialog call after it is skipped, so the second
        // lambda, which gets the error, hides the dialog as well.
        launch({
            showProgressDialog()
            apiService().addPhoneCharge(
                AddPhoneChargeRequestBean(
                    oilCardNum,
                    if (isCnpc) {
                        Card.SHIYOU
                    } else {
                        Card.SHIHUA
                    },
                    name,
                    idCardNum
                )
            ).apiData()

            hideProgressDialog()
        }, { e ->
            hideProgressDialog()
        })
    }


    // These mirror the three input fields. They start as empty strings, never null, so the check
    // works before any text is typed.
    private var oilCardNum: String = ""
    private var idCardNum: String = ""
    private var name: String = ""

    private fun initPhoneCharge() {
        // If the extras are missing, for example when the activity is started without start, this
        // falls back to true, the same as the field default.
        isCnpc = intent.extras?.getBoolean(IS_CNPC) ?: true
        if (isCnpc) {
            ivImage.setBackgroundResource(R.drawable.home_ic_shiyou)
            tvPhoneChargeType.text = StringUtils.getString(R.string.china_shiyou)
        } else {
            tvPhoneChargeType.text = StringUtils.getString(R.string.china_shihua)
            ivImage.setBackgroundResource(R.drawable.home_ic_shihua)
        }
    }


    private fun changeAddPhoneChargeStatus() {
        // Example: a card number of "123" (3 chars) and a name of "ab" (2 chars) pass, but "12" or
        // a one-letter name keeps the button disabled. The ID must also pass the 18-character ID
        // card check.
        tvAddPhoneCharge.isEnabled =
            oilCardNum.length > 2 && name.length > 1 && RegexUtils.isIDCard18(idCardNum)
    }

    companion object {
        private const val IS_CNPC = "is_cnpc"

        /**
         * Puts the flag under IS_CNPC, the same key initPhoneCharge reads.
         */
        fun start(isCnpc: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean(IS_CNPC, isCnpc)
            ActivityUtils.startActivity(bundle, AddPhoneChargeActivity::class.java)
        }
    }
}
