/*
 * Describes one order that Gson parses from snake_case keys, and lets it pass between Android
 * components as a Parcelable. The parcel constructor reads the twelve fields in the same order
 * that writeToParcel writes them. A parcel carries no field names, so these two must stay in step.
 */
package com.ll.rrhf.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("created_at")
    val createdAt: String = "",
    @SerializedName("amount")
    val amount: String = "",
    @SerializedName("price")
    val price: Double = 0.0,
    @SerializedName("brand")
    val brand: String = "",
    @SerializedName("card_number")
    val cardNumber: String = "",
    @SerializedName("id")
    val id: String = "",
    @SerializedName("discount")
    val discount: Double = 0.0,
    @SerializedName("phone_recharge_type")
    val phoneRechargeType: Int = 0,
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("status_name")
    val statusName: String = "",
    @SerializedName("pay_method")
    val payMethod: Int = 0,
    @SerializedName("coupon_money")
    val couponMoney: Int = 0
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty string, which matches the constructor
     * defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Adding or reordering a field needs the same change in the parcel constructor. Otherwise,
     * later values are read into the wrong fields or with the wrong types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createdAt)
        parcel.writeString(amount)
        parcel.writeDouble(price)
        parcel.writeString(brand)
        parcel.writeString(cardNumber)
        parcel.writeString(id)
        parcel.writeDouble(discount)
        parcel.writeInt(phoneRechargeType)
        parcel.writeString(phone)
        parcel.writeString(statusName)
        parcel.writeInt(payMethod)
        parcel.writeInt(couponMoney)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR because Android looks up a static field by that name to rebuild an Order
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        /**
         * The caller fills the slots later, so each one stays null until then.
         */
        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
