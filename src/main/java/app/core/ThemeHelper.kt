/*
 * Holds the helpers for fonts, television styling and small data tasks; the abstract instance part
 * loads typefaces through temporary files, and the companion object holds the stateless helpers.
 * Television styling starts at applyTvStyleIfEnabled or applyDialogStyle, which use isTvMode and
 * then walk a view tree, giving focusable views a focus-state background from
 * createCheckableBackground and outlining other shaped backgrounds through wrapWithOutline and
 * applyCornerStroke. createPinDialog inflates the PIN layout, styles and sizes it through
 * applyPinLayout, and wraps it in a dialog. Subtitle matching runs matchesSubtitleLanguage through
 * normalizeLanguageCode, subtitleLanguageAliases and foldAccents. The pack, unpack and random
 * functions for short matrices and cubes share one byte order, so their output can be passed
 * between them.
 */
package app.core

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.provider.FontsContractCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.renmerix.mooda.tv.R

import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.io.Reader
import java.io.StringWriter
import java.nio.charset.Charset
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.text.Normalizer
import java.util.Locale
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.properties.ReadOnlyProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope

/**
 * Abstract base that implements ViewCallback with empty callbacks and gives default file-based
 * typeface loading; subclasses must supply font-family, font-list, checksum, match-index and
 * string-decoding logic.
 */
abstract class ThemeHelper : ViewCallback {

	constructor() {
		ConcurrentHashMap<Any, Any>()
	}

	constructor(variant: Int)

	/**
	 * No-op callbacks from ViewCallback; subclasses override them only when they need to react.
	 */
	override fun onShow() {}

	override fun bindView(view: View) {}

	open fun createTypefaceFromResource(
		context: Context,
		resources: Resources,
		id: Int,
		path: String?,
		cookie: Int
	): Typeface? {
		// The font bytes are copied to a temporary file, because Typeface.createFromFile needs a
		// path; a null temp file means no typeface can be built, so null is returned.
		val file = TypefaceCompatUtil.getTempFile(context) ?: return null
		try {
			// A failed copy returns null. The finally block still deletes the temp file, so no
			// file is left behind on any path.
			if (!TypefaceCompatUtil.copyToFile(file, resources, id)) return null
			return Typeface.createFromFile(file.path)
		} catch (e: RuntimeException) {
			return null
		} finally {
			file.delete()
		}
	}

	open fun createFromStream(
		context: Context,
		stream: InputStream
	): Typeface? {
		// Same temp-file route as createTypefaceFromResource, but the bytes come from a stream;
		// the caller keeps ownership of the stream, which is not closed here.
		val file = TypefaceCompatUtil.getTempFile(context) ?: return null
		try {
			if (!TypefaceCompatUtil.copyToFile(file, stream)) return null
			return Typeface.createFromFile(file.path)
		} catch (e: RuntimeException) {
			return null
		} finally {
			file.delete()
		}
	}

	abstract fun createFromFontFamily(
		context: Context,
		entry: FontResourcesParserCompat.FontFamilyFilesResourceEntry,
		resources: Resources,
		style: Int
	): Typeface?

	abstract fun createFromFonts(
		context: Context,
		fonts: Array<FontsContractCompat.FontInfo>,
		style: Int
	): Typeface?

	open fun findBestMatch(
		userFonts: Array<FontsContractCompat.FontInfo>,
		weight: Int
	): FontsContractCompat.FontInfo? {
		// bit 0 of the style selects bold, bit 1 italic
		val targetWeight = if ((weight and 1) == 0) 400 else 700
		// Bit 1 of the style asks for italic; a font that matches on italic avoids the one-point
		// penalty in the score below.
		val italic = (weight and 2) != 0
		var best: FontsContractCompat.FontInfo? = null
		var bestScore = Int.MAX_VALUE
		for (font in userFonts) {
			// The weight difference is doubled and an italic mismatch adds only 1, so weight
			// always outweighs slant. For a bold italic target of 700: a 600 italic font scores
			// 200, a 700 upright font scores 1, so the upright bold wins.
			val score = Math.abs(font.weight - targetWeight) * 2 +
				(if (font.isItalic == italic) 0 else 1)
			// The strict comparison keeps the earliest font among equal scores; an empty array
			// leaves best as null.
			if (best == null || bestScore > score) {
				best = font
				bestScore = score
			}
		}
		return best
	}

	abstract fun computeChecksum(
		data: ByteArray,
		offset: Int,
		limit: Int
	): Int

	abstract fun findMatchIndex(
		text: CharSequence,
		buffer: ByteArray,
		offset: Int,
		length: Int
	): Int

	/**
	 * Implementations may report bad input by throwing IOException instead of returning a value.
	 */
	@Throws(java.io.IOException::class)
	abstract fun decodeString(
		data: ByteArray,
		offset: Int,
		length: Int
	): String

	companion object {

		/** Hands the view's layout params to [update] (e.g. a LayoutParamsModifier) and sets them back. */
		@JvmStatic
		fun applyLayoutParams(view: View, update: (Any?) -> Any?) {
			val params = view.layoutParams
			// The result of update is ignored; it must change the params object in place, and
			// setting the same object back makes the view request a new layout.
			update(params)
			view.layoutParams = params
		}

		@JvmStatic
		fun applyTvStyleIfEnabled(view: View) {
			// Styling is skipped entirely unless the device is detected as a television and the
			// television style is not turned off.
			if (!isTvMode(view.context)) return
			applyTvStyle(view)
		}

		@JvmStatic
		fun applyTvStyle(view: View) {
			// The tag marks a view as styled, so calling this again on the same tree, or on an
			// overlapping subtree, does not restyle or rewrap backgrounds twice.
			if (view.getTag(ViewIds.tag_standard_tv_styled) == true) return
			view.setTag(ViewIds.tag_standard_tv_styled, true)

			if (view is TextView && view !is EditText) {
				// textSize is in pixels, so dividing by scaledDensity gives sp; for example 54px
				// at a scaledDensity of 3 is 18sp and gets the medium weight.
				val compare =
					if (view.textSize / view.resources.displayMetrics.scaledDensity >= 18f) "sans-serif-medium" else "sans-serif"
				view.typeface = Typeface.create(compare, Typeface.NORMAL)
				view.setShadowLayer(0f, 0f, 0f, 0)
				// Clearing the state list animator drops the button's pressed elevation animation,
				// which keeps flat buttons flat under the new background.
				if (view is Button) view.stateListAnimator =
					null
			}

			if (view is CardView) {
				// 14dp is rounded to whole pixels; at a density of 2 this gives 28.5, which
				// truncates to 28.
				val rounding =
					(view.context.resources.displayMetrics.density * 14 + 0.5f).toInt()
						.toFloat()
				view.radius = rounding
				view.cardElevation = 0f
			}

			// Only focusable, clickable text views and linear layouts get the focus-state
			// background; images, checkable buttons, scrolling containers and the settings overlay
			// root keep their own. The tint is cleared so it does not recolor the state list.
			if (((view is TextView) || (view is LinearLayout)) && view.isFocusable && view.isClickable && view !is ImageView && view !is CompoundButton && view !is ScrollView && view !is RecyclerView && view !is ListView && view.id != ViewIds.settingsRootOverlay) {
				view.backgroundTintList = null
				view.background =
					createCheckableBackground(
						view.context
					)
			} else if ((view.background is GradientDrawable) || (view.background is LayerDrawable)) {
				// Views not given a focus background but drawn with a gradient or layered
				// background get the rounded outline overlay instead.
				view.background =
					wrapWithOutline(view.context, view.background)
			}

			if ((view is ScrollView) || (view is RecyclerView)) {
				// The scrollbar is set to 3dp, rounded to pixels, and made to fade out when idle.
				view.setScrollBarSize(
					(3f * view.context.resources.displayMetrics.density + 0.5f).toInt()
				)
				view.isScrollbarFadingEnabled = true
			}

			if (view is ViewGroup) {
				// Children are styled depth-first; each child is guarded by its own tag, so views
				// already styled are skipped.
				for (index in 0 until view.childCount) {
					applyTvStyle(view.getChildAt(index))
				}
			}
		}

		// Glossy PIN panel: the rounded glossy background behind the keypad, and the focus-state
		// background on each key so the focused key stands out.
		@JvmStatic
		fun stylePinDialog(layout: View) {
			val context = layout.context
			layout.background = AppHelper.createBackgroundDrawable(context, false, false, 18f, 6)
			val keys = intArrayOf(
				ViewIds.key_0, ViewIds.key_1, ViewIds.key_2, ViewIds.key_3, ViewIds.key_4, ViewIds.key_5,
				ViewIds.key_6, ViewIds.key_7, ViewIds.key_8, ViewIds.key_9, ViewIds.key_back, ViewIds.key_backspace
			)
			// Keys missing from the layout are skipped, so the same styling works on layouts that
			// lack some keys.
			for (keyId in keys) layout.findViewById<View>(keyId)?.background = createCheckableBackground(context)
		}

		@JvmStatic
		fun applyPinLayout(context: Context, layout: View, force: Boolean) {
			// Styling always runs first; the sizing below runs only when force is set or the
			// device is not a television.
			stylePinDialog(layout)
			applyTvStyleIfEnabled(layout)
			if (!force) {
				// Same television detection as isTvMode, sharing the cached flag on AppHelper, but
				// without the style-disabled check, so a television skips resizing even when its
				// style is turned off.
				val isTelevision = AppHelper.cachedIsTelevision ?: run {
					val packageManager = context.packageManager
					val detected =
						(context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
							packageManager.hasSystemFeature("android.hardware.type.television") ||
							packageManager.hasSystemFeature("android.software.leanback") ||
							packageManager.hasSystemFeature("android.software.leanback_only")
					AppHelper.cachedIsTelevision = detected
					detected
				}
				if (isTelevision) return
			}

			val scaler = AppHelper.createLoadingHelper(context)
			// Resizing needs a LinearLayout root; any other root is left with only the styling
			// above.
			val container = layout as? LinearLayout ?: return

			// The root's params are replaced by plain ViewGroup.LayoutParams, so any margins it
			// had are dropped; the height comes from a second scaler instance built the same way.
			container.layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				AppHelper.createLoadingHelper(context).height(0.78f, 220f)
			)

			container.setPadding(
				scaler.width(0.038f, 8f),
				scaler.height(0.033f, 4f),
				scaler.width(0.038f, 8f),
				scaler.height(0.017f, 2f)
			)

			val display =
				layout.findViewById<TextView>(ViewIds.pin_display)
			// The display and the error text are each optional; their size and margin change only
			// when their params are LinearLayout params, while the text size is applied in either
			// case.
			if (display != null) {
				val height =
					scaler.height(0.111f, 32f)
				val bottomMargin =
					scaler.height(0.028f, 4f)
				val params = display.layoutParams as? LinearLayout.LayoutParams
				if (params != null) {
					params.height = height
					params.bottomMargin = bottomMargin
					display.layoutParams = params
				}
				display.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					scaler.resolveTextDimension(0.067f, 16f, 26f)
				)
			}

			val error = layout.findViewById<TextView>(ViewIds.pin_error)
			if (error != null) {
				val height =
					scaler.height(0.044f, 12f)
				val bottomMargin =
					scaler.height(0.011f, 2f)
				val params = error.layoutParams as? LinearLayout.LayoutParams
				if (params != null) {
					params.height = height
					params.bottomMargin = bottomMargin
					error.layoutParams = params
				}
				error.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					scaler.resolveTextDimension(0.039f, 9f, 15f)
				)
			}

			val oneKey = layout.findViewById<View>(ViewIds.key_1)
			// The key grid is found as the parent of key 1; if that key is missing or its parent
			// is not a GridLayout, no key is resized.
			val grid = oneKey?.parent as? GridLayout ?: return

			val gridParams = grid.layoutParams as? LinearLayout.LayoutParams
			if (gridParams != null) {
				gridParams.width =
					scaler.width(0.453f, 210f)
				gridParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
				gridParams.bottomMargin = scaler.height(0.022f, 3f)
				grid.layoutParams = gridParams
			}

			val keys = intArrayOf(
				ViewIds.key_0,
				ViewIds.key_1,
				ViewIds.key_2,
				ViewIds.key_3,
				ViewIds.key_4,
				ViewIds.key_5,
				ViewIds.key_6,
				ViewIds.key_7,
				ViewIds.key_8,
				ViewIds.key_9
			)
			// All ten digit keys get the same size, margin and text size, computed again on each
			// pass.
			for (keyId in keys) {
				val btn = layout.findViewById<TextView>(keyId) ?: continue
				val width =
					scaler.width(0.127f, 52f)
				val height =
					scaler.height(0.111f, 30f)
				val margin = scaler.width(0.003f, 1f)
				val params = btn.layoutParams as? ViewGroup.MarginLayoutParams
				if (params != null) {
					params.width = width
					params.height = height
					params.setMargins(margin, margin, margin, margin)
					btn.layoutParams = params
				}
				btn.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					scaler.resolveTextDimension(0.05f, 13f, 20f)
				)
			}

			// The back and backspace keys get the same size as the digits, but are containers:
			// their first TextView child gets the larger label size and each later child the
			// smaller one.
			val specialKeys = intArrayOf(ViewIds.key_back, ViewIds.key_backspace)
			for (keyId in specialKeys) {
				val btn = layout.findViewById<View>(keyId) ?: continue
				val width =
					scaler.width(0.127f, 52f)
				val height =
					scaler.height(0.111f, 30f)
				val margin = scaler.width(0.003f, 1f)
				val params = btn.layoutParams as? ViewGroup.MarginLayoutParams
				if (params != null) {
					params.width = width
					params.height = height
					params.setMargins(margin, margin, margin, margin)
					btn.layoutParams = params
				}
				if (btn is ViewGroup) {
					for (childIndex in 0 until btn.childCount) {
						val child = btn.getChildAt(childIndex) as? TextView ?: continue
						child.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							scaler.resolveTextDimension(
								if (childIndex == 0) 0.044f else 0.022f,
								if (childIndex == 0) 12f else 7f,
								if (childIndex == 0) 21f else 11f
							)
						)
					}
				}
			}
		}

		@JvmStatic
		fun bindKeypadListeners(
			advancedEditor: PinState,
			keySender: (Int) -> Unit,
			enterHandler: () -> Unit,
			backSpaceHandler: () -> Unit
		) {
			// Each digit key sends its position in digitKeys, so that list's order decides the
			// value sent; every entry must be a TextView or the cast throws.
			for (entry in advancedEditor.digitKeys.withIndex()) {
				(entry.value as TextView).setOnClickListener(
					View.OnClickListener { keySender(entry.index) }
				)
			}
			// The back key is wired to enterHandler and the backspace key to backSpaceHandler.
			advancedEditor.backKey.setOnClickListener(View.OnClickListener { enterHandler() })
			advancedEditor.backspaceKey.setOnClickListener(View.OnClickListener { backSpaceHandler() })
		}

		@JvmStatic
		fun copyShortMatrix(source: Array<ShortArray>): Array<ShortArray> {
			// Each row is cloned, so changing the copy never touches the source rows.
			return Array(source.size) { index -> source[index].clone() }
		}

		@JvmStatic
		fun copyShortCube(source: Array<Array<ShortArray>>): Array<Array<ShortArray>> {
			// The column count is taken from the first row, so the source must be non-empty and
			// rectangular; an empty array throws here.
			val rows = source.size
			val columns = source[0].size
			return Array(rows) { row ->
				Array(columns) { column -> source[row][column].clone() }
			}
		}

		@JvmStatic
		fun computeScrollExtent(
			state: RecyclerView.State,
			orientation: OrientationHelper,
			startChild: View?,
			endChild: View?,
			layoutManager: RecyclerView.LayoutManager,
			smoothScrollbar: Boolean
		): Int {
			// Every scrollbar computation returns 0 when nothing is laid out, the adapter is empty
			// or either edge child is missing.
			if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
			if (!smoothScrollbar) {
				// Without smooth scrolling the extent is counted in items: visible positions 3
				// through 7 give 5.
				return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
			}
			val extent = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)
			// With smooth scrolling the extent is the pixel span from the first child's start to
			// the last child's end, capped at the space available to the layout.
			return Math.min(orientation.totalSpace, extent)
		}

		@JvmStatic
		fun computeScrollOffset(
			state: RecyclerView.State,
			orientation: OrientationHelper,
			startChild: View?,
			endChild: View?,
			layoutManager: RecyclerView.LayoutManager,
			smoothScrollbar: Boolean,
			reverseLayout: Boolean
		): Int {
			if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
			val minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
			val maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
			// itemsBefore counts the items ahead of the visible window; with 100 items showing
			// positions 10 to 19 it is 10, or 80 when the layout is reversed.
			val itemsBefore =
				if (reverseLayout) Math.max(0, state.itemCount - maxPosition - 1)
				else Math.max(0, minPosition)
			if (!smoothScrollbar) return itemsBefore
			val laidOutArea = Math.abs(orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild))
			val itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
			// The average item size is estimated from the visible children: 1000px over 10 items
			// gives 100px per item.
			val sizePerItem = laidOutArea.toFloat() / itemRange
			// Adds how far the first child has scrolled past the start padding: 10 items before at
			// 100px, with the first child starting at -30 and padding 0, gives 1030.
			return Math.round(
				itemsBefore * sizePerItem + (orientation.startAfterPadding - orientation.getDecoratedStart(startChild))
			)
		}

		@JvmStatic
		fun computeScrollRange(
			state: RecyclerView.State,
			orientation: OrientationHelper,
			startChild: View?,
			endChild: View?,
			layoutManager: RecyclerView.LayoutManager,
			smoothScrollbar: Boolean
		): Int {
			if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) return 0
			// Without smooth scrolling the range is the item count, matching the item-based extent
			// and offset.
			if (!smoothScrollbar) return state.itemCount
			val laidOutArea = orientation.getDecoratedEnd(endChild) - orientation.getDecoratedStart(startChild)
			val itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
			// The estimated total length is the average visible item size times the item count,
			// for example 100px times 100 items giving 10000.
			return (laidOutArea.toFloat() / itemRange * state.itemCount).toInt()
		}

		@JvmStatic
		fun resizeFloats(source: FloatArray, size: Int): FloatArray {
			if (size < 0) {
				throw IllegalArgumentException()
			}
			val length = source.size
			if (length < 0) {
				throw ArrayIndexOutOfBoundsException()
			}
			val count = Math.min(size, length)
			val copy = FloatArray(size)
			System.arraycopy(source, 0, copy, 0, count)
			return copy
		}

		@JvmStatic
		fun createPinDialog(
			inflater: LayoutInflater,
			contextResolver: () -> Context,
			activityResolver: () -> Context,
			force: Boolean,
			dialogAction: (Dialog) -> Unit
		): Histogram {
			// Inflated without a parent, so the root's XML layout parameters are not applied;
			// applyPinLayout then gives a LinearLayout root its own params.
			val v =
				inflater.inflate(LayoutIds2.dialog_pin_input, null as ViewGroup? as ViewGroup?)
			// Sizing uses the context from contextResolver, while the dialog itself is built on
			// the activity context from activityResolver.
			val layoutContext = contextResolver.invoke()
			applyPinLayout(layoutContext, v, force)
			val activityContext = activityResolver.invoke()
			val dialog =
				Dialog(activityContext, android.R.style.Theme_Translucent_NoTitleBar)
			dialog.setContentView(v)
			// Touches outside the panel do not close it, so only the keypad's own handlers end the
			// dialog.
			dialog.setCanceledOnTouchOutside(false)
			// The caller's action runs on the finished dialog before the dialog and its view are
			// returned together.
			dialogAction.invoke(dialog)
			return Histogram(dialog, v)
		}

		@JvmStatic
		fun parsePathNodes(pathData: String?): Array<PathNode>? {
			if (pathData == null) return null
			val nodes = ArrayList<PathNode>()
			var start = 0
			var end = 1
			while (end < pathData.length) {
				// advance to the next command letter; exponent markers are part of numbers
				while (end < pathData.length) {
					val c = pathData[end]
					// The products are zero or negative only when c lies between 'A' and 'Z' or
					// between 'a' and 'z', which is how a letter is detected.
					if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') break
					end++
				}
				val segment = pathData.substring(start, end).trim { it <= ' ' }
				if (segment.isNotEmpty()) {
					// Close commands take no numbers; every other segment starts at index 1, past
					// its command letter.
					val params: FloatArray = if (segment[0] != 'z' && segment[0] != 'Z') {
						try {
							// The segment length is an upper bound on how many numbers it can
							// hold; the array is cut to the real count at the end.
							val results = FloatArray(segment.length)
							val length = segment.length
							var count = 0
							var startPosition = 1
							while (startPosition < length) {
								var isPrevExponent = false
								var seenDot = false
								var foundSeparator = false
								var endsWithNegOrDot = false
								var current = startPosition
								while (current < segment.length) {
									when (segment[current]) {
										' ' -> {
											isPrevExponent = false
											foundSeparator = true
										}

										'E', 'e' -> isPrevExponent = true
										',' -> {
											isPrevExponent = false
											foundSeparator = true
										}

										'-' -> {
											// a minus sign not right after an exponent starts a new number
											if (current != startPosition && !isPrevExponent) {
												foundSeparator = true
												endsWithNegOrDot = true
											}
											isPrevExponent = false
										}

										'.' -> {
											// a second dot starts a new number
											if (!seenDot) {
												seenDot = true
											} else {
												foundSeparator = true
												endsWithNegOrDot = true
											}
											isPrevExponent = false
										}

										else -> isPrevExponent = false
									}
									if (foundSeparator) break
									current++
								}
								// Runs of separators such as ", " produce empty ranges, which are
								// skipped instead of parsed.
								if (startPosition < current) {
									results[count] = segment.substring(startPosition, current).toFloat()
									count++
								}
								// A space or comma is consumed, but a minus sign or second dot
								// that ended a number starts the next one, so "30-5" gives 30 and
								// -5 and "0.5.5" gives 0.5 and .5.
								startPosition = if (endsWithNegOrDot) current else current + 1
							}
							resizeFloats(results, count)
						} catch (e: NumberFormatException) {
							// The segment text is added to the error so that bad path data can be
							// found.
							throw RuntimeException("error in parsing \"$segment\"", e)
						}
					} else {
						FloatArray(0)
					}
					val node = PathNode()
					node.type = segment[0]
					node.params = params
					nodes.add(node)
				}
				start = end
				end++
			}
			// A final one-letter command after the last split, such as a closing z, is never
			// reached by the loop and is added here; a one-character path is handled the same way.
			if (end - start == 1 && start < pathData.length) {
				val node = PathNode()
				node.type = pathData[start]
				node.params = FloatArray(0)
				nodes.add(node)
			}
			return nodes.toTypedArray()
		}

		@JvmStatic
		fun copyPathNodes(source: Array<PathNode>?): Array<PathNode>? {
			if (source == null) return null
			return Array(source.size) { index ->
				val original = source[index]
				val copy = PathNode()
				copy.type = original.type
				copy.params = resizeFloats(original.params, original.params.size)
				copy
			}
		}

		@JvmStatic
		fun createGradientButton(
			context: Context,
			transparency: Int,
			stroke: Boolean
		): GradientDrawable {
			// Left-to-right gradient of the theme's secondary color; the second stop gets half the
			// transparency value of the first, so 110 gives 55.
			val drawable = GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT,
				intArrayOf(
					ColorUtils.withAlpha(
						resolveSecondaryColor(context),
						transparency
					),
					ColorUtils.withAlpha(
						resolveSecondaryColor(context),
						transparency / 2
					)
				)
			)
			drawable.cornerRadius =
				(context.resources.displayMetrics.density * 14f + 0.5f).toInt()
					.toFloat()
			// The optional border is 1dp, rounded to pixels, in the secondary color with a value
			// of 160.
			if (stroke) {
				drawable.setStroke(
					(context.resources.displayMetrics.density * 1f + 0.5f).toInt(),
					ColorUtils.withAlpha(resolveSecondaryColor(context), 160)
				)
			}
			return drawable
		}

		@JvmStatic
		fun applyDialogStyle(dialog: Dialog) {
			val context = dialog.context
			// Dialogs are styled only in television mode; otherwise their theme styling is left
			// alone.
			if (!isTvMode(context)) return

			val bgVal = TypedValue()
			context.theme.resolveAttribute(
				android.R.attr.colorBackgroundFloating,
				bgVal,
				true
			)
			dialog.window?.setBackgroundDrawable(
				wrapWithOutline(
					context,
					GradientDrawable().apply {
						// The floating background attribute is used only when it resolves to a
						// color; any other type falls back to the fixed color.
						setColor(
							if (bgVal.type >= TypedValue.TYPE_FIRST_COLOR_INT && bgVal.type <= TypedValue.TYPE_LAST_COLOR_INT) bgVal.data
							else -14408668
						)
					})
			)
			// The dialog's whole view tree then gets the same television styling as other screens.
			dialog.window?.decorView?.let(
				::applyTvStyleIfEnabled
			)

			val list =
				(dialog as? AlertDialog)?.listView ?: return
			// For alert dialogs, list rows get the focus-state selector and no divider, and the
			// hierarchy listener is attached to the list.
			list.selector = createCheckableBackground(context)
			list.divider = null
			list.setOnHierarchyChangeListener(HierarchyListener(1))
		}

		/** The system's dark theme (night mode) is on. */
		@JvmStatic
		fun isDarkTheme(context: Context): Boolean =
			(context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

		@JvmStatic
		fun isTvMode(context: Context): Boolean {
			// The device check runs once and is cached on AppHelper for all later calls, so the
			// first context's answer holds for the process. The style-disabled setting, however,
			// is checked on every call.
			val isTelevision = AppHelper.cachedIsTelevision ?: run {
				val packageManager = context.packageManager
				val detected =
					(context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION ||
						packageManager.hasSystemFeature("android.hardware.type.television") ||
						packageManager.hasSystemFeature("android.software.leanback") ||
						packageManager.hasSystemFeature("android.software.leanback_only")
				AppHelper.cachedIsTelevision = detected
				detected
			}
			return isTelevision && !AppHelper.isTvStyleDisabled(context)
		}

		@JvmStatic
		fun matchesSubtitleLanguage(
			label: String?,
			total: Boolean,
			trackLang: String?,
			locale: String?
		): Boolean {
			// Unless total is set, only tracks that look forced are considered at all.
			if (!total && !isForcedSubtitle(label, trackLang)) return false
			val normalized = normalizeLanguageCode(locale)
			// Locales that mean off, undefined or default never match any track.
			if (normalized == "off" || normalized == "und" || normalized == "default") return false

			val aliases =
				subtitleLanguageAliases(normalized)
			val folded = foldAccents(label)
			val tokenLang = normalizeLanguageCode(trackLang)
			// Scoring: a code equal to the locale earns 120 and a code in the alias set earns 100,
			// so a code match for a listed language earns both. Each alias found in the folded
			// label adds 45 and a label mentioning forced loses 5. A label with one alias and
			// "forced" still scores 40 and matches.
			var score = 0
			if (tokenLang == normalized) score += 120
			if (tokenLang in aliases) score += 100
			aliases.forEach { alias ->
				if (StringUtils2.contains(
						folded,
						alias,
						false
					)
				) score += 45
			}
			if (StringUtils2.contains(
					folded,
					"forced",
					false
				)
			) score -= 5
			return score > 0
		}

		// Layout of the packed bytes: rows outermost, then columns, then layers;
		// in upper-triangular mode only entries with row <= column are stored.
		@JvmStatic
		fun randomShortCube(
			random: java.util.Random,
			depth: Int,
			rows: Int,
			columns: Int,
			upperTriangular: Boolean
		): Array<Array<ShortArray>> {
			// Upper-triangular mode stores rows × (rows + 1) / 2 entries per layer: 3 rows and 3
			// columns over 2 layers need 12 bytes instead of 18.
			val bytes = ByteArray(if (upperTriangular) (rows + 1) * rows / 2 * depth else depth * rows * columns)
			random.nextBytes(bytes)
			val cube = Array(depth) { Array(rows) { ShortArray(columns) } }
			var index = 0
			for (row in 0 until rows) {
				for (column in 0 until columns) {
					for (layer in 0 until depth) {
						if (!upperTriangular || row <= column) {
							// Masking with 0xff makes each stored value 0 to 255; entries below
							// the diagonal are not filled and stay 0 in triangular mode.
							cube[layer][row][column] = (bytes[index].toInt() and 0xff).toShort()
							index++
						}
					}
				}
			}
			return cube
		}

		@JvmStatic
		fun randomShortMatrix(random: java.util.Random, rows: Int, columns: Int): Array<ShortArray> {
			val bytes = ByteArray(rows * columns)
			random.nextBytes(bytes)
			val matrix = Array(rows) { ShortArray(columns) }
			for (column in 0 until columns) {
				for (row in 0 until rows) {
					// Column-major order: with 2 rows, byte 0 fills (0,0), byte 1 fills (1,0) and
					// byte 2 fills (0,1), the same order packShortMatrix writes.
					matrix[row][column] = (bytes[column * rows + row].toInt() and 0xff).toShort()
				}
			}
			return matrix
		}

		@JvmStatic
		fun loadCertificates(source: String?): Array<Certificate> {
			val factory = CertificateFactory.getInstance("X.509")
			val certificates = Vector<Certificate>()
			// Any source without one of the two prefixes is read as a file path holding a single
			// certificate.
			if (source == null || !source.startsWith("[[INLINE]]") && !source.startsWith("[[NAME]]")) {
				return FileInputStream(source).use { arrayOf(factory.generateCertificate(it)) }
			}
			// Each certificate is parsed from a BEGIN marker onward; the factory reads only the
			// first certificate in the stream, so text after it is ignored. The loop stops when
			// indexOf finds no later marker. With no marker at all, parsing starts at the
			// beginning of the string.
			var index = source.indexOf("-----BEGIN CERTIFICATE-----")
			do {
				val begin = Math.max(0, index)
				certificates.add(
					factory.generateCertificate(
						ByteArrayInputStream(source.substring(begin).toByteArray(Charset.defaultCharset()))
					)
				)
				index = source.indexOf("-----BEGIN CERTIFICATE-----", begin + 1)
			} while (index > 0)
			return certificates.toTypedArray()
		}

		@JvmStatic
		fun packShortMatrix(matrix: Array<ShortArray>): ByteArray {
			val rows = matrix.size
			val columns = matrix[0].size
			val bytes = ByteArray(rows * columns)
			for (column in 0 until columns) {
				for (row in 0 until rows) {
					// toByte keeps the low 8 bits, so values 0 to 255 survive the round trip
					// through unpack, where 200 is stored as -56 and read back as 200.
					bytes[column * rows + row] = matrix[row][column].toByte()
				}
			}
			return bytes
		}

		@JvmStatic
		fun packShortCube(cube: Array<Array<ShortArray>>, upperTriangular: Boolean): ByteArray {
			val depth = cube.size
			val firstLayer = cube[0]
			val rows = firstLayer.size
			val columns = firstLayer[0].size
			// Uses the same size rule and the row, column, layer order as randomShortCube, so
			// packed output matches what unpackShortCube reads.
			val bytes = ByteArray(if (upperTriangular) (rows + 1) * rows / 2 * depth else depth * rows * columns)
			var index = 0
			for (row in 0 until rows) {
				for (column in 0 until columns) {
					for (layer in 0 until depth) {
						if (!upperTriangular || row <= column) {
							bytes[index] = cube[layer][row][column].toByte()
							index++
						}
					}
				}
			}
			return bytes
		}

		@JvmStatic
		fun subtitleLanguageAliases(normalized: String): Set<String> {
			// Matching uses the accent-folded part before any hyphen, so "de-AT" selects the
			// German set. Unknown languages fall back to a one-element set of their normalized
			// code; normalizeLanguageCode calls back here only with fixed listed codes, so the
			// recursion ends.
			return when (StringUtils2.substringBefore(foldAccents(normalized), "-")) {
				"de", "deu", "ger", "german", "deutsch", "almanca" -> setOf(
					"de", "deu", "ger", "german", "deutsch", "almanca"
				)

				"en", "eng", "english" -> setOf("en", "eng", "english", "ingilizce")
				"fr", "fra", "fre", "french", "fransizca", "francais" -> setOf(
					"fr", "fra", "french", "fransizca", "francais"
				)

				"it", "ita", "italian", "italiano", "italyanca" -> setOf(
					"it", "ita", "italian", "italiano", "italyanca"
				)

				"nl", "nld", "dut", "nederlands", "dutch", "flemenkce" -> setOf(
					"nl", "nld", "nederlands", "dutch", "flemenkce"
				)

				"es", "spa", "esp", "spanish", "espanol", "ispanyolca" -> setOf(
					"es", "spa", "spanish", "espanol", "ispanyolca"
				)

				"ar", "ara", "arabic", "arapca" -> setOf("ar", "ara", "arabic", "arapca")
				"ru", "rus", "russian", "russkiy" -> setOf("ru", "rus", "russian", "russkiy")
				"bg", "bul", "bulgarian", "bulgarski" -> setOf("bg", "bul", "bulgarian", "bulgarski")
				"sr", "srp", "serbian", "srpski" -> setOf("sr", "srp", "serbian", "srpski")
				"sq", "alb", "albanian", "shqip" -> setOf("sq", "alb", "albanian", "shqip")
				"tr", "tur", "turkish", "turkce", "turk" -> setOf(
					"tr", "tur", "turkish", "turkce", "turk"
				)

				else -> setOf(normalizeLanguageCode(normalized))
			}
		}

		@JvmStatic
		fun unpackShortMatrix(matrix: Array<ShortArray>, bytes: ByteArray, offset: Int): Int {
			val rows = matrix.size
			val columns = matrix[0].size
			for (column in 0 until columns) {
				for (row in 0 until rows) {
					// Reads from offset in column-major order and returns the number of bytes
					// consumed, rows × columns, so a caller can advance its offset.
					matrix[row][column] = (bytes[column * rows + offset + row].toInt() and 0xff).toShort()
				}
			}
			return rows * columns
		}

		@JvmStatic
		fun unpackShortCube(
			cube: Array<Array<ShortArray>>,
			bytes: ByteArray,
			offset: Int,
			upperTriangular: Boolean
		): Int {
			val depth = cube.size
			val firstLayer = cube[0]
			val rows = firstLayer.size
			val columns = firstLayer[0].size
			var count = 0
			for (row in 0 until rows) {
				for (column in 0 until columns) {
					for (layer in 0 until depth) {
						if (!upperTriangular || row <= column) {
							cube[layer][row][column] = (bytes[count + offset].toInt() and 0xff).toShort()
							count++
						}
					}
				}
			}
			// The returned count covers only the stored entries, so it is smaller in triangular
			// mode and gives the next offset into bytes.
			return count
		}

		@JvmStatic
		fun normalizeLanguageCode(code: String?): String {
			val value = code?.trim()?.lowercase(Locale.US).orEmpty()
			val folded = foldAccents(code)
			// Blank input and the words for undefined map to "und"; off or none and default map to
			// their own markers, which callers treat as no language.
			if (value.isEmpty() || value == "und" || value == "undefined") return "und"
			if (value == "off" || value == "none") return "off"
			if (value == "default") return "default"
			// Alias families are checked in this order and the first family with an alias found in
			// the folded input wins; "deutsch" finds no Turkish alias and matches the German
			// family, giving "de".
			when {
				subtitleLanguageAliases("tr").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "tr"

				subtitleLanguageAliases("de").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "de"

				subtitleLanguageAliases("en").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "en"

				subtitleLanguageAliases("fr").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "fr"

				subtitleLanguageAliases("it").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "it"

				subtitleLanguageAliases("nl").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "nl"

				subtitleLanguageAliases("sq").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "sq"

				subtitleLanguageAliases("sr").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "sr"

				subtitleLanguageAliases("ar").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "ar"

				subtitleLanguageAliases("bg").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "bg"

				subtitleLanguageAliases("ru").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "ru"

				subtitleLanguageAliases("es").any {
					StringUtils2.contains(
						folded,
						it,
						false
					)
				} -> return "es"
			}
			// Inputs matched by no family fall back to three-letter prefixes; anything else is
			// returned trimmed and lowercased, so "pt-br" stays "pt-br".
			return when {
				value.startsWith("tur") -> "tr"
				value.startsWith("eng") -> "en"
				value.startsWith("deu") || value.startsWith("ger") -> "de"
				value.startsWith("fra") || value.startsWith("fre") -> "fr"
				value.startsWith("ita") -> "it"
				value.startsWith("spa") -> "es"
				value.startsWith("rus") -> "ru"
				value.startsWith("ara") -> "ar"
				value.startsWith("nld") || value.startsWith("dut") -> "nl"
				else -> value
			}
		}

		@JvmStatic
		fun foldAccents(value: String?): String {
			if (value.isNullOrBlank()) return ""
			// Lowercases, splits accented letters into base letter plus combining marks, and
			// removes the marks: "Español" becomes "espanol" and "Türkçe" becomes "turkce".
			return Regex("\\p{M}+").replace(
				Normalizer.normalize(value.lowercase(Locale.US), Normalizer.Form.NFD),
				""
			)
		}

		@JvmStatic
		fun isForcedSubtitle(vararg values: String?): Boolean {
			val text = ArrayIndexFinder.joinToString(values, " ", transform = { it.orEmpty() }).lowercase(Locale.US)
			if (text.isBlank()) return false
			val compact =
				text.replace(" ", "")
			// With spaces removed, a "forced" split across a space still counts.
			if (StringUtils2.contains(compact, "forced", false)) return true
			val tokens = setOf("forced", "force", "forc", "zorunlu", "erzwungen", "forzado", "forcee")
			val pattern = Pattern.compile("[^a-z0-9]+")
			StringUtils2.requireNonNegativeLimit(0)
			// Splits on runs of non-alphanumeric characters, keeping a leading empty piece like
			// String.split; blank pieces are dropped below, so only whole words are compared with
			// the token set. "deutsch (erzwungen)" yields the word "erzwungen" and returns true.
			val matcher = pattern.matcher(text)
			val parts: List<String>
			if (!matcher.find()) {
				parts = listOf(text)
			} else {
				val list = ArrayList<String>(10)
				var last = 0
				do {
					list.add(text.substring(last, matcher.start()))
					last = matcher.end()
				} while (matcher.find())
				list.add(text.substring(last, text.length))
				parts = list
			}
			val words = ArrayList<String>()
			for (part in parts) {
				if (!part.isBlank()) words.add(part)
			}
			return words.any { it in tokens }
		}

		@JvmStatic
		fun createTvLogoDrawable(
			context: Context,
			topInset: Float,
			sideInset: Boolean
		): CardBackgroundDrawable {
			// The wallpaper comes from the theme pack; the logo is mutated so changes to this
			// drawable do not reach other users of the same resource.
			val wallpaper = ThemePackManager.loadBitmap(
				context,
				"trabzonspor",
				"wallpaper"
			)
			val logo = try {
				androidx.core.content.ContextCompat.getDrawable(context, R.drawable.logo_trabzonspor)?.mutate()
			} catch (e: OutOfMemoryError) {
				null
			}
			return CardBackgroundDrawable(
				wallpaper,
				logo,
				context.resources.displayMetrics.density * topInset,
				sideInset
			)
		}

		@JvmStatic
		fun createScopedTask(key: String): ReadOnlyProperty<Context, DataStore<Preferences>> {
			// Each call builds a new I/O scope; the SupervisorJob keeps one failed child from
			// cancelling the store's other work. The store starts with no migrations.
			val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
			return preferencesDataStore(key, produceMigrations = { emptyList() }, scope = scope)
		}

		@JvmStatic
		fun updateFrameParams(
			view: View,
			action: (FrameLayout.LayoutParams) -> Unit
		) {
			// Views whose params are not FrameLayout params are left unchanged and the action is
			// not run.
			val params = view.layoutParams as? FrameLayout.LayoutParams ?: return
			action.invoke(params)
			view.layoutParams = params
		}

		@JvmStatic
		fun readFully(reader: Reader): String {
			val writer = StringWriter()
			val buffer = CharArray(8192)
			// Reads in 8192-character chunks until read returns -1; the reader is not closed here.
			var read = reader.read(buffer)
			while (read >= 0) {
				writer.write(buffer, 0, read)
				read = reader.read(buffer)
			}
			return writer.toString()
		}

		@JvmStatic
		suspend fun repeatOnLifecycle(
			owner: LifecycleOwner,
			state: Lifecycle.State,
			block: suspend CoroutineScope.() -> Unit
		) {
			val lifecycle = owner.lifecycle
			// Starting from INITIALIZED throws IllegalArgumentException with this message.
			require(state != Lifecycle.State.INITIALIZED) {
				"repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
			}
			// A destroyed lifecycle returns at once; otherwise the library call runs block each
			// time the state is reached, cancels it when the lifecycle drops below that state, and
			// suspends until destroyed.
			if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
			lifecycle.repeatOnLifecycle(state, block)
		}

		@JvmStatic
		fun wrapWithOutline(
			context: Context,
			source: Drawable
		): Drawable {
			// Outside television mode the source drawable is returned unchanged.
			if (!isTvMode(context)) return source
			// The content is mutated before its corners are changed, so other users of the same
			// drawable are not affected.
			val content = source.mutate().apply { applyCornerStroke(context, this) }
			// The overlay is transparent with an 18dp corner and a 1dp secondary-color border,
			// with a value of 75. It is the second layer, so the border draws above the content.
			val outline = GradientDrawable().apply {
				setColor(0)
				cornerRadius =
					(context.resources.displayMetrics.density * 18 + 0.5f).toInt().toFloat()
				setStroke(
					(context.resources.displayMetrics.density * 1 + 0.5f).toInt(),
					ColorUtils.withAlpha(resolveSecondaryColor(context), 75)
				)
			}
			return LayerDrawable(arrayOf(content, outline))
		}

		@JvmStatic
		fun resolveSecondaryColor(context: Context): Int {
			val value = TypedValue()
			// The theme's secondary color attribute is used when it resolves; otherwise the app's
			// green color resource is used.
			return if (context.theme.resolveAttribute(
					ThemeAttributes.themeSecondaryColor,
					value,
					true
				)
			) value.data
			else context.getColor(R.color.theme_green)
		}

		@JvmStatic
		fun applyCornerStroke(
			context: Context,
			drawable: Drawable
		) {
			when (drawable) {
				is GradientDrawable -> {
					// Only rectangle gradients get the 18dp corners with their stroke removed;
					// other shapes and drawable types are left as they are.
					if (drawable.shape != GradientDrawable.RECTANGLE) return
					val rounding =
						(context.resources.displayMetrics.density * 18 + 0.5f).toInt()
							.toFloat()
					drawable.cornerRadius = rounding
					drawable.setStroke(0, 0)
				}

				is LayerDrawable -> {
					// Layers are handled one by one through this method, so nested layer drawables
					// are reached at any depth.
					for (index in 0 until drawable.numberOfLayers) {
						applyCornerStroke(context, drawable.getDrawable(index))
					}
				}
			}
		}

		@JvmStatic
		fun createCheckableBackground(context: Context): StateListDrawable {
			// A StateListDrawable shows the first matching entry in the order added: a view both
			// focused and pressed shows the focused variant with a value of 110. The empty state
			// set is the fallback for all other states.
			return StateListDrawable().apply {
				addState(
					intArrayOf(android.R.attr.state_focused),
					createGradientButton(context, 110, true)
				)
				addState(
					intArrayOf(android.R.attr.state_pressed),
					createGradientButton(context, 125, true)
				)
				addState(
					intArrayOf(android.R.attr.state_selected),
					createGradientButton(context, 55, false)
				)
				addState(
					IntArray(0),
					GradientDrawable(
						GradientDrawable.Orientation.TOP_BOTTOM,
						intArrayOf(605691945, 303109920)
					).apply {
						cornerRadius =
							(context.resources.displayMetrics.density * 14 + 0.5f).toInt()
								.toFloat()
					}
				)
				// Switching between states fades in over 150 ms and out over 180 ms.
				setEnterFadeDuration(150)
				setExitFadeDuration(180)
			}
		}

		@JvmStatic
		fun requireCondition(condition: Boolean) {
			// Throws IllegalStateException with a fixed message when the condition is false.
			if (!condition) {
				throw IllegalStateException("Check failed.")
			}
		}
	}
}
