package com.od.util

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * PNG bytes of the bitmap (lossless, so favicons keep their transparency), for the Room icon
 * column.
 */
fun Bitmap.toByteArray(): ByteArray {
    val out = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 100, out)
    return out.toByteArray()
}
