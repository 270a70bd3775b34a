package app.core

import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlinx.coroutines.launch
import app.core.ErrorTextFilter as ErrorMessages

/**
 * DispatchRunnable's kinds that no caller builds, split out word for word; stays out of the build.
 * Kinds 1-3 show a film screen's load error and category rows through members that neither
 * ModernVodFragment nor VodFragment has (statusText, loadFailed, setLoading, categoryContainer,
 * loadCategoryPosters; VodFragment shows them with displayCategories and showToast); kind 10 is
 * a typeface callback (onTypefaceLoaded) that no AppConfig has.
 */
class DispatchRunnableLeftOut(val kind: Int, val target: Any?, val arg: Any?) : java.lang.Runnable {

        override fun run() {
            when (kind) {
                // The message goes to both the status line and a long toast. The fixed fallback
                // string is used when no safe message is available.
                1 -> { val msg = ErrorMessages.getSafeMessage(target as String, "Baglanti hatasi"); val f = arg as ModernVodFragment; f.statusText!!.text = msg; f.loadFailed = true; f.setLoading(false); Toast.makeText(f.requireContext(), msg, Toast.LENGTH_LONG).show() }
                2 -> { val msg = ErrorMessages.getSafeMessage(target as String, "Baglanti hatasi"); val f = arg as VodFragment; f.statusText!!.text = msg; f.setLoading(false); Toast.makeText(f.requireContext(), msg, Toast.LENGTH_LONG).show() }
                // Each category gets its own row with a poster load launched in the fragment's
                // lifecycle scope. The row is inflated unattached and then added explicitly.
                3 -> { val f = target as VodFragment; f.statusText!!.text = "${(arg as List<Category>).size} kategori bulundu"; f.setLoading(false); for (category in arg) { val categoryName = category.name; val categoryId = category.id; val row = LayoutInflater.from(f.requireContext()).inflate(LayoutIds.item_netflix_category_row, f.categoryContainer, false); val title = row.findViewById<TextView>(ViewIds.categoryTitle); val rv = row.findViewById<RecyclerView>(ViewIds.postersRecyclerView); title.text = TvHelpers.fixTurkishMojibake(categoryName).uppercase(Locale.getDefault()); rv.layoutManager = LinearLayoutManager(f.requireContext(), LinearLayoutManager.HORIZONTAL, false); f.lifecycleScope.launch { f.loadCategoryPosters(categoryId, categoryName, rv) }; f.categoryContainer!!.addView(row) } }
                10 -> (target as AppConfig).onTypefaceLoaded(arg as Typeface)
            }
        }
    }
