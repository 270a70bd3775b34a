/*
 * A horizontal scroll view that, whenever its parent limits its width, gives the children of its
 * LinearLayout fixed pixel widths split by the weights, then measures as usual. onMeasure
 * subtracts its own padding and the content's padding and child margins, passes the rest to
 * distributeWidths, writes each share into the matching child's params with weight cleared, and
 * sizes the content to the available width. Each weight needs a child at the same index, since
 * every share is looked up with getChildAt.
 */
package app.core

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

class WeightedScrollView(
    context: Context,
    private val content: LinearLayout,
    private val weights: IntArray,
) : HorizontalScrollView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        // With UNSPECIFIED there is no width to split, so the children keep whatever params they
        // already have.
        if (parentWidthMode != MeasureSpec.UNSPECIFIED) {
            val available = (MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight)
                .coerceAtLeast(0)
            val fixedMargins = content.paddingLeft + content.paddingRight +
                (0 until content.childCount).sumOf { index ->
                    val params = content.getChildAt(index).layoutParams as LinearLayout.LayoutParams
                    params.marginStart + params.marginEnd
                }
            val distributed = distributeWidths((available - fixedMargins).coerceAtLeast(0), weights)
            distributed.indices.forEach { index ->
                val params = content.getChildAt(index).layoutParams as LinearLayout.LayoutParams
                params.width = distributed[index]
                params.weight = 0f
            }
            // The shares add up to available minus margins, so this is true only when the margins
            // alone are wider than available; for example, available 100 and margins 120 give
            // shares of 0 and WRAP_CONTENT, so the row scrolls.
            content.layoutParams.width = if (distributed.sum() + fixedMargins > available) {
                LinearLayout.LayoutParams.WRAP_CONTENT
            } else {
                available
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

/**
 * Splits total into parts proportional to weights; the rounding remainder goes one pixel each to
 * the first parts, so the parts always add up to total. No positive weight gives every part 0.
 */
internal fun distributeWidths(total: Int, weights: IntArray): IntArray {
    val weightSum = weights.sumOf { it.coerceAtLeast(0).toLong() }
    if (weightSum == 0L) return IntArray(weights.size)
    val parts = IntArray(weights.size) { (total.toLong() * weights[it].coerceAtLeast(0) / weightSum).toInt() }
    var remainder = total - parts.sum()
    var index = 0
    // A remainder above zero implies weightSum > 0, so some weight is positive and the loop ends;
    // for example, total 10 and weights [1,1,1] give 3,3,3 with remainder 1, which goes to the
    // first part for 4,3,3.
    while (remainder > 0 && parts.isNotEmpty()) {
        if (weights[index] > 0) {
            parts[index]++
            remainder--
        }
        index = (index + 1) % parts.size
    }
    return parts
}
