/*
 * Acts as a three-Int callback that ignores its first two arguments. It returns couponId to the
 * caller and then finishes the activity.
 */
package com.ll.rrhf.ui.voucher

import android.content.Intent

internal class CouponSelectListener(private val activity: CouponActivity) :
    ((Int, Int, Int) -> Unit) {
    override fun invoke(first: Int, second: Int, couponId: Int) {
        val intent = Intent()
        intent.putExtra("extra_coupon_id", couponId)
        activity.run {
            setResult(android.app.Activity.RESULT_OK, intent)
            finish()
        }
    }

}
