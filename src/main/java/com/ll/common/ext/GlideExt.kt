/*
 * Glide helpers that load a URL into an ImageView with a circle or rounded-corner crop. Requests
 * start from the application context returned by Utils.getApp(), so they follow the application
 * lifecycle rather than the screen holding the view. The errorImage drawable, cropped the same
 * way, also serves as the thumbnail shown until the full image arrives.
 */
package com.ll.common.ext

import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.ll.common.R

fun ImageView.loadCircleImage(
    imageUrl: String,
    errorImage: Int = R.drawable.img_default,
    placeholderImage: Int = R.drawable.img_default
) {
    Glide.with(Utils.getApp()).load(imageUrl).apply(RequestOptions.circleCropTransform())
        .error(errorImage)
        .placeholder(placeholderImage)
        .thumbnail(Glide.with(Utils.getApp()).load(errorImage).apply(RequestOptions().circleCrop()))
        .into(this)
}

fun ImageView.loadRoundConnerImage(
    imageUrl: String, roundingRadius: Int,
    errorImage: Int = R.drawable.img_default,
    placeholderImage: Int = R.drawable.img_default
) {

    // RoundedCorners takes roundingRadius in pixels, so a dp value needs converting first.
    Glide.with(Utils.getApp()).load(imageUrl)
        .apply(bitmapTransform(RoundedCorners(roundingRadius)))
        .error(errorImage)
        .placeholder(placeholderImage)
        .thumbnail(
            Glide.with(Utils.getApp()).load(errorImage)
                .apply(bitmapTransform(RoundedCorners(roundingRadius)))
        )
        .into(this)
}
