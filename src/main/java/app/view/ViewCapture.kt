package app.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Draws the whole view, including the part scrolled out of sight, into a new bitmap.
 */
fun View.capture(): Bitmap {
    val target = if (this is android.view.ViewGroup && childCount == 1) getChildAt(0) else this
    val width = maxOf(target.width, 1)
    val height = maxOf(target.height, 1)
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    target.draw(Canvas(bitmap))
    return bitmap
}
