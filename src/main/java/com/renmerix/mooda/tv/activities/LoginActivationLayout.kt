/*
 * Places a QR code view and two single-line text views over a background image whose artwork is
 * drawn on a fixed 1672x941 pixel grid. layoutElements maps rectangles in that grid onto the
 * background view's current content area and writes them as top-left margins inside the root
 * FrameLayout. It re-runs after every layout change of the background and every text change of
 * either text view, and returns false while the background has no content size. Each text view is
 * then shrunk to the largest text size that fits its box.
 */
package com.renmerix.mooda.tv.activities

import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renmerix.mooda.tv.R
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class LoginActivationLayout(private val root: FrameLayout) {
    private val backgroundView = root.findViewById<ImageView>(R.id.login_background)
    private val qrContainer = root.findViewById<FrameLayout>(R.id.state_diagnostic_qr)
    private val qrView = root.findViewById<ImageView>(R.id.device_recovery_qr)
    private val macAddressView = root.findViewById<TextView>(R.id.loading_mac_address)
    private val deviceIdView = root.findViewById<TextView>(R.id.loading_device_id)
    var layoutPending = false

    init {
        // Re-positions everything after each layout pass of the background, so resizing and first
        // measurement are both covered.
        backgroundView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> layoutElements() }
        listOf(macAddressView, deviceIdView).forEach { textView ->
            textView.apply {
                // One line, no font padding, no view padding and no ellipsis, so the whole string
                // measured in fitText matches what is drawn in the box.
                isSingleLine = true
                includeFontPadding = false
                setPadding(0, 0, 0, 0)
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                textAlignment = View.TEXT_ALIGNMENT_GRAVITY
                textDirection = View.TEXT_DIRECTION_LTR
                ellipsize = null
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Re-fitted on every change because the size that fits depends on the
                        // string's length.
                        layoutElements()
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })
            }
        }
    }

    fun layoutElements(): Boolean {
        // Content area excludes the background view's padding.
        val imageWidth = backgroundView.width - backgroundView.paddingLeft - backgroundView.paddingRight
        val imageHeight = backgroundView.height - backgroundView.paddingTop - backgroundView.paddingBottom
        if (imageWidth <= 0 || imageHeight <= 0) return false

        // Positions below are given in the background image's own pixel grid.
        val scaleX = imageWidth / IMAGE_WIDTH
        val scaleY = imageHeight / IMAGE_HEIGHT
        // Background position relative to its parent, offset by its padding.
        val imageLeft = backgroundView.left + backgroundView.paddingLeft
        val imageTop = backgroundView.top + backgroundView.paddingTop

        // Left and top round up and right and bottom round down so the box stays inside the grid
        // area; at scale 0.5, 1249..1527 becomes 625..763 before the offset.
        fun scaledRect(left: Int, top: Int, right: Int, bottom: Int): Rect =
            Rect(
                imageLeft + ceil(left * scaleX).toInt(),
                imageTop + ceil(top * scaleY).toInt(),
                imageLeft + floor(right * scaleX).toInt(),
                imageTop + floor(bottom * scaleY).toInt()
            )

        fun applyBounds(view: View, bounds: Rect) {
            val params = view.layoutParams as FrameLayout.LayoutParams
            val width = bounds.width().coerceAtLeast(1)
            val height = bounds.height().coerceAtLeast(1)
            // Margins are measured from inside the root's padding, where FrameLayout starts
            // placing children.
            val leftMargin = bounds.left - root.paddingLeft
            val topMargin = bounds.top - root.paddingTop
            // Skipped when unchanged, because assigning layoutParams requests a new layout, and
            // this runs from a layout change listener.
            if (
                params.width == width &&
                params.height == height &&
                params.leftMargin == leftMargin &&
                params.topMargin == topMargin &&
                params.gravity == Gravity.TOP or Gravity.LEFT &&
                !params.isMarginRelative
            ) return
            params.width = width
            params.height = height
            params.gravity = Gravity.TOP or Gravity.LEFT
            // Int.MIN_VALUE is MarginLayoutParams' unset value, so the params stop being
            // margin-relative and the left and top margins below apply as given, matching the
            // isMarginRelative check above.
            params.marginStart = Int.MIN_VALUE
            params.marginEnd = Int.MIN_VALUE
            params.setMargins(leftMargin, topMargin, 0, 0)
            view.layoutParams = params
        }

        // The QR box is the largest square that fits the grid rectangle, centred on it.
        val qrSide = minOf(scaledRect(1249, 108, 1527, 395).width(), scaledRect(1249, 108, 1527, 395).height())
            .coerceAtLeast(1)
        val centerX = scaledRect(1249, 108, 1527, 395).centerX()
        val centerY = scaledRect(1249, 108, 1527, 395).centerY()
        applyBounds(
            qrContainer,
            Rect(centerX - qrSide / 2, centerY - qrSide / 2, centerX - qrSide / 2 + qrSide, centerY - qrSide / 2 + qrSide)
        )
        // Quiet zone of 2.5% of the side on every edge; a 280 px side gives 7 px.
        val quietZone = (qrSide * 0.025f).roundToInt()
        qrView.setPadding(quietZone, quietZone, quietZone, quietZone)
        qrView.scaleType = ImageView.ScaleType.FIT_CENTER

        // Cap of 18 grid pixels, scaled by the vertical scale and the user's font scale.
        val maximumTextSize = 18f * scaleY * root.resources.configuration.fontScale
        fun fitText(view: TextView, bounds: Rect, maximumSize: Float) {
            applyBounds(view, bounds)
            val textPaint = TextPaint(view.paint)
            // One pixel is kept spare on each axis.
            val availableWidth = (bounds.width() - 1).coerceAtLeast(1)
            val availableHeight = (bounds.height() - 1).coerceAtLeast(1)
            var minimumSize = 0.1f
            var maximumFittingSize = maximumSize.coerceAtLeast(minimumSize)
            // Binary search for the largest text size that fits the bounds.
            repeat(18) {
                val testSize = (minimumSize + maximumFittingSize) / 2f
                textPaint.textSize = testSize
                val metrics = textPaint.fontMetrics
                val fits = textPaint.measureText(view.text.toString()) <= availableWidth &&
                    metrics.bottom - metrics.top <= availableHeight
                if (fits) minimumSize = testSize else maximumFittingSize = testSize
            }
            // Pixel units, since the sizes were computed in pixels.
            if (view.textSize != minimumSize) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, minimumSize)

            val maximumWidth = bounds.width()
            val maximumHeight = bounds.height()
            if (maximumWidth <= 0 || maximumHeight <= 0) return
            val widthCapacity = (maximumWidth - 1).coerceAtLeast(1).toFloat()
            val heightCapacity = (maximumHeight - 1).coerceAtLeast(1).toFloat()
            // Shrink further with the view's own paint until the text fits.
            repeat(12) {
                val paint = view.paint
                val content = view.text.toString()
                val measuredWidth = paint.measureText(content)
                val metrics = paint.fontMetrics
                val measuredHeight = metrics.bottom - metrics.top
                if (measuredWidth <= widthCapacity && measuredHeight <= heightCapacity) return
                val fitRatio = minOf(
                    widthCapacity / measuredWidth.coerceAtLeast(1f),
                    heightCapacity / measuredHeight.coerceAtLeast(1f),
                    0.98f
                )
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (view.textSize * fitRatio).coerceAtLeast(0.1f)
                )
            }
        }
        // Both boxes are 183x44 grid pixels, their tops 79 grid pixels apart.
        fitText(macAddressView, scaledRect(1375, 750, 1558, 794), maximumTextSize)
        fitText(deviceIdView, scaledRect(1375, 829, 1558, 873), maximumTextSize)

        return true
    }

    companion object {
        /**
         * Size of the background artwork's grid, which all rectangles above use.
         */
        private const val IMAGE_WIDTH = 1672f
        private const val IMAGE_HEIGHT = 941f
    }
}
