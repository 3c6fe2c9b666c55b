/*
 * Renders text and app icons into bitmaps. createTextBitmap resolves the FontType to a Typeface
 * through TypefaceCache, loading it from a file path or the app's assets when it is not cached. It
 * then draws one line of text, clipped with an ellipsis to the requested width. drawableToBitmap
 * turns a BitmapDrawable or AdaptiveIconDrawable into a size-by-size bitmap and returns null for
 * any other drawable.
 */
package com.uphyca.android.app.bandlauncher.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object BitmapRenderer {

    private fun drawTextBitmap(text: String, textSize: Float, textColor: Int, typeface: Typeface?, width: Int): Bitmap {
        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.isSubpixelText = true

        textPaint.style = Paint.Style.FILL
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.typeface = typeface ?: Typeface.DEFAULT

        // Bitmap height is the descent plus the absolute ascent, which is the full line box for
        // this paint. Drawing the baseline at y = ascent therefore keeps the tallest glyphs at the
        // top edge.
        val fm = textPaint.fontMetricsInt
        val ascent = Math.abs(fm.ascent)
        val height = Math.abs(fm.descent) + ascent
        val textWidth = Math.round(textPaint.measureText(text))
        val threeDotsWidth = Math.round(textPaint.measureText("..."))

        val maxWidth: Int
        val needsEllipsis: Boolean
        // A width of zero or less means no limit. The 2 px padding counts in the fit test: text
        // measuring 99 px with width 100 needs 101, so it is ellipsized, while text measuring 98
        // px fits exactly.
        if (width <= 0 || textWidth + 2 <= width) {
            maxWidth = textWidth + 2
            needsEllipsis = false
        } else {
            maxWidth = width
            needsEllipsis = true
        }
        val displayText: String
        if (needsEllipsis) {
            // Estimate how many characters fit before the ellipsis, using the average character width
            // (at least 1 px, for text narrower than one pixel a character)
            val charWidth = Math.max(1, textWidth / text.length)
            // Example: 10 characters measuring 200 px give charWidth 20; with width 120 and "..."
            // at 30 px, charCount is (120 - 30) / 20 = 4. It is kept between 0 and the text's length.
            val charCount = Math.min(text.length, Math.max(0, (maxWidth - threeDotsWidth) / charWidth))
            displayText = text.substring(0, charCount) + "..."
        } else {
            displayText = text
        }

        // Non-positive sizes fall back to 100 by 20, since Bitmap.createBitmap rejects a zero
        // width or height.
        val originalBitmap = Bitmap.createBitmap(if (maxWidth > 0) maxWidth else 100, if (height > 0) height else 20, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(originalBitmap)
        canvas.drawText(displayText, 0f, ascent.toFloat(), textPaint)
        return originalBitmap
    }

    private fun loadTypeface(context: Context, fontType: FontType): Typeface? {
        // Try loading from cache
        var cached = TypefaceCache.getTypeface(fontType)
        // Only successful loads are cached. When loading throws or yields null, null is returned
        // and drawTextBitmap uses Typeface.DEFAULT; the next call tries loading again.
        if (cached == null) {
            try {
                when (fontType) {
                    is FontType.ImportType -> {
                        cached = Typeface.createFromFile(fontType.filePath)
                    }
                    is FontType.AssetType -> {
                        cached = Typeface.createFromAsset(context.assets, fontType.fileName)
                    }
                }
                if (cached != null) {
                    TypefaceCache.putTypeface(fontType, cached)
                }
            } catch (e: Exception) {
                // Unable to load font, will use default
            }

        }
        return cached
    }

    fun createTextBitmap(context: Context, text: String, textSize: Float, textColor: Int, type: FontType, width: Int): Bitmap {
        val cached = loadTypeface(context, type)
        return drawTextBitmap(text, textSize, textColor, cached, width)
    }

    fun drawableToBitmap(drawable: Drawable, size: Int): Bitmap? {
        var result: Bitmap? = null
        if (drawable is BitmapDrawable) {
            val bitmapDrawable = drawable as BitmapDrawable
            val originalBitmap = bitmapDrawable.bitmap
            // Scaling ignores aspect ratio and uses no filtering. A bitmap that is already size by
            // size is returned as is, the same object the drawable holds.
            if (originalBitmap.width != size || originalBitmap.height != size) {
                result = Bitmap.createScaledBitmap(originalBitmap, size, size, false)
            } else {
                result = originalBitmap
            }
        } else if (drawable is AdaptiveIconDrawable) {
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Sets the drawable's own bounds, which stay changed after this call.
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)
            result = bitmap
        }
        return result
    }
}
