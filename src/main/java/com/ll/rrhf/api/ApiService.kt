/*
 * Declares the backend HTTP API for Retrofit; every call is a suspend function, so it must run in
 * a coroutine, and it returns its payload wrapped in ApiResult, typed Any where the body is not
 * modelled. Request beans go in the POST body, while profile, product and order list calls send
 * none. The companion holds the API base URL used by UserRetrofitClient and the H5 base that the
 * protocol, privacy and help page URLs are built from.
 */
package com.ll.rrhf.api

import com.ll.common.api.ApiResult
import com.ll.rrhf.bean.AddPhoneChargeRequestBean
import com.ll.rrhf.bean.ExchangeRequestBean
import com.ll.rrhf.bean.LoginRequestBean
import com.ll.rrhf.bean.LoginResultBean
import com.ll.rrhf.bean.OrderCreateBean
import com.ll.rrhf.bean.OrderResultBean
import com.ll.rrhf.bean.ProductDetail
import com.ll.rrhf.bean.ProfileDetail
import com.ll.rrhf.bean.PurchaseDetailBean
import com.ll.rrhf.bean.SendSmsRequestBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    /**
     * Paths begin with a slash, so Retrofit resolves them against the host root, dropping any path
     * in the base URL.
     */
    @POST("/login/login")
    suspend fun login(@Body  loginRequest:LoginRequestBean):ApiResult<LoginResultBean>

    @POST("/phone/verify-code")
    suspend fun sendSms(@Body  sendSms:SendSmsRequestBean):ApiResult<Any>

    @POST("/card/add")
    suspend fun addPhoneCharge(@Body  addPhoneChargeRequestBean:AddPhoneChargeRequestBean):ApiResult<Any>

    @POST("/fission/money-coupon")
    suspend fun getCoupons(@Body  exchangeRequestBean: ExchangeRequestBean):ApiResult<Any>

    @POST("/user/get-profile")
    suspend fun getProfileDetail():ApiResult<ProfileDetail>

    @GET("/product/list")
    suspend fun getProductDetail():ApiResult<ProductDetail>

    @POST("/pay/create-order")
    suspend fun createOrder(@Body orderCreateBean: OrderCreateBean):ApiResult<PurchaseDetailBean>

    @POST("/order/list")
    suspend fun orderList():ApiResult<OrderResultBean>


    companion object{
        const val BASE_URL = "https://api.backend.example:7443"
        const val BASE_H5_URL = "https://www.h5site.example"
        const val URL_USER_PROTOCOL = BASE_H5_URL + "/user-protocol"
        const val URL_PRIVACY = BASE_H5_URL + "/privacy-protocol"
        const val URL_QUESTION = BASE_H5_URL + "/help"
    }


}
