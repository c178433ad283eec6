/*
 * Glide helpers for screens and picked media. They load a URL into an ImageView, choose which file
 * a PictureSelector LocalMedia should be read from, and load a bitmap into either a normal view or
 * a scrolling long-image view depending on its shape.
 */
package com.lordevia.technician.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object GlideUtils {

    fun setValue(context: Context, url: String?, view: ImageView?) {
        // A null view is skipped, while a null url is passed to Glide as it is.
        if (view != null) {
            Glide.with(context).load(url).into(view)
        }
    }

    /** The file a picked item stands for: cropped, else compressed, else (Android Q on) its copy, else its path. */
    fun getpath(index: Int, list: List<LocalMedia>): String {
        val media = list[index]
        // The order of the checks decides the file: a cropped item uses cutPath even if it was
        // also compressed. androidQToPath is used only on Android Q and later, and only when it is
        // not blank.
        return when {
            media.isCut -> media.cutPath
            media.isCompressed -> media.compressPath
            SdkVersionUtils.isQ() && !StringUtils.isSpace(media.androidQToPath) -> media.androidQToPath
            else -> media.path
        }
    }

    /** A long picture (over three times as high as wide) goes to the scrolling view large, others to image. */
    fun loadImage(context: Context, url: String?, image: ImageView, large: SubsamplingScaleImageView) {
        // A CustomTarget receives the decoded bitmap itself, so its width and height are known
        // before a view is chosen.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // For example, 1000 wide and 3500 high counts as long because 3500 > 3000, while
                // exactly 3000 high does not.
                val long = resource.height > resource.width * 3
                image.visibility = if (long) View.GONE else View.VISIBLE
                large.visibility = if (long) View.VISIBLE else View.GONE
                if (long) {
                    large.setImage(ImageSource.cachedBitmap(resource))
                } else {
                    image.setImageBitmap(resource)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }
}
