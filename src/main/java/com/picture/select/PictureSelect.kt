/*
 * Thin layer over PictureSelector: both public pickers share one private select that opens the
 * gallery filtered by MIME type and forwards the picked media, videoDataSource lists device videos
 * through the library without opening the gallery, and GlideEngine is the loader handed to the
 * gallery.
 */
package com.picture.select

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Opens PictureSelector's gallery for images and hands back what was picked. */
fun Context.selectPicture(onResult: (List<LocalMedia>) -> Unit) = select(SelectMimeType.ofImage(), onResult)

/** Opens PictureSelector's gallery for videos and hands back what was picked. */
fun Context.selectVideo(onResult: (List<LocalMedia>) -> Unit) = select(SelectMimeType.ofVideo(), onResult)

private fun Context.select(mimeType: Int, onResult: (List<LocalMedia>) -> Unit) {
    // GlideEngine is set on every open, so gallery thumbnails load through Glide.
    PictureSelector.create(this).openGallery(mimeType).setImageEngine(GlideEngine)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            // The ArrayList goes to the callback as a read-only List.
            override fun onResult(result: ArrayList<LocalMedia>) = onResult(result)
            // A cancel calls nothing, so onResult runs only after a pick.
            override fun onCancel() {}
        })
}

/** The device's videos, through PictureSelector's own media query. */
fun videoDataSource(context: Context, onResult: (List<LocalMedia>) -> Unit) {
    PictureSelector.create(context).dataSource(SelectMimeType.ofVideo()).obtainMediaData(onResult)
}

/** The image engine that PictureSelector needs, on Glide. */
object GlideEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        // override makes Glide decode for maxWidth by maxHeight, e.g. 200 by 200, rather than the
        // view's own size.
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    /**
     * Album covers and grid cells load the url like loadImage, with no size limit.
     */
    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)

    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }
}
