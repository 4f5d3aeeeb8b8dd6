/*
 * A full-screen PopupWindow whose content is built in code: a black frame holding a centered,
 * fitted image, with a Close label in the top-right corner. Nothing is shown when v is null or no
 * Context can be found, since showAtLocation needs v as its anchor.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * Shows an image full screen over the screen of v: the bitmap when one is given, otherwise the
 * image at imageUrl. "Close" dismisses it.
 */
class PhotoFullPopupWindow(context: Context?, v: View?, imageUrl: String?, bitmap: Bitmap?) :
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {

    init {
        val ctx = context ?: v?.context
        if (ctx != null && v != null) {
            val layout = FrameLayout(ctx)
            layout.setBackgroundColor(Color.BLACK)
            val image = ImageView(ctx)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            layout.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val close = TextView(ctx)
            close.text = "Close"
            close.setTextColor(Color.WHITE)
            close.setPadding(40, 40, 40, 40)
            close.setOnClickListener { dismiss() }
            layout.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            // A given bitmap takes precedence. Otherwise Glide loads imageUrl into the view
            // asynchronously, so the popup can stay black until the image arrives.
            if (bitmap != null) image.setImageBitmap(bitmap) else Glide.with(ctx).load(imageUrl).into(image)
            contentView = layout
            // Being focusable lets the popup take touches and the back key, which dismisses it.
            isFocusable = true
            // v supplies only the window to attach to; at full size, with Gravity.CENTER and zero
            // offsets, the popup covers that whole window.
            showAtLocation(v, Gravity.CENTER, 0, 0)
        }
    }
}
