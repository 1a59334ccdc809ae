// Stand-in for BigImageViewPager's ImagePreview (cc.shinichi.library), which the registries here do
// not serve: a small working replacement that shows the image file full screen. It has no
// download button, so setShowDownButton has nothing to change.
package cc.shinichi.library

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView

class ImagePreview private constructor() {
    private lateinit var context: Context
    private var image = ""

    fun setContext(context: Context) = apply { this.context = context }

    fun setImage(image: String) = apply { this.image = image }

    fun setShowDownButton(show: Boolean) = this

    fun start() {
        val view = ImageView(context)
        view.setImageBitmap(BitmapFactory.decodeFile(image))
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(view)
        view.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    companion object {
        val instance: ImagePreview
            get() = ImagePreview()
    }
}
