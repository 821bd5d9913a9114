/*
 * Gson-mapped coupon that implements Parcelable by hand so it can be put in bundles. selected
 * carries no serialized name and is parcelled like the other fields.
 */
package com.ll.rrhf.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Coupon(
    //过期时间
    @SerializedName("expire_at") var expireAt: String,

    //优惠券id
    @SerializedName("id") var id: Int,

    //金额
    @SerializedName("money") var money: Int,

    var selected: Boolean = false
): Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other scrambles every field after it. A null expiry string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(expireAt)
        parcel.writeInt(id)
        parcel.writeInt(money)
        // The Boolean is stored as a byte, 1 or 0, and read back as true when nonzero.
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon {
            return Coupon(parcel)
        }

        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }
    }
}
