/*
 * Shows a video-on-demand screen with a hero header, a loading spinner and a vertical list of
 * category names. onCreate reads username, password and server from the arguments. onCreateView
 * inflates the layout, binds the views, fills the hero with placeholder text, shows the spinner
 * and starts VodCategoriesLoader with this fragment. showLoading, displayCategories and showToast
 * are public and use the views bound in onCreateView or the attached context.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Netflix-style VOD fragment.
 */
class VodFragment : Fragment() {

    /**
     * These stay null when the fragment has no arguments. When arguments exist, a missing key
     * becomes an empty string.
     */
    var username: String? = null
    var password: String? = null
    var server: String? = null

    /**
     * These are bound in initializeViews. Reading one before onCreateView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var heroImage: ImageView
    lateinit var heroTitle: TextView
    lateinit var heroMeta: TextView
    lateinit var heroDescription: TextView
    lateinit var categoriesContainer: LinearLayout
    lateinit var loadingIndicator: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Get credentials from arguments
        arguments?.let { args ->
            username = args.getString("username", "")
            password = args.getString("password", "")
            server = args.getString("server", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds2.fragment_netflix_vod, container, false)
        
        // The order matters: setupHeroSection and loadVodData write to views that initializeViews
        // binds first.
        initializeViews(view)
        setupHeroSection()
        loadVodData()
        
        return view
    }
    
    private fun initializeViews(view: View) {
        view.findViewById<LinearLayout>(ViewIds.rootContainer)
        view.findViewById<FrameLayout>(ViewIds.heroSection)
        
        heroImage = view.findViewById(ViewIds.heroImage)
        heroTitle = view.findViewById(ViewIds.heroTitle)
        heroMeta = view.findViewById(ViewIds.heroMeta)
        heroDescription = view.findViewById(ViewIds.heroDescription)
        
        categoriesContainer = view.findViewById(ViewIds.categoriesContainer)
        loadingIndicator = view.findViewById(ViewIds.loadingIndicator)
    }
    
    private fun setupHeroSection() {
        // Default hero content
        heroTitle.text = "🎬 Netflix Style VOD"
        heroMeta.text = "Film ve Dizi Koleksiyonu"
        heroDescription.text = "Serverınızdaki VOD içerikleri yükleniyor..."
    }
    
    private fun loadVodData() {
        showLoading(true)
        
        // The coroutine runs in the fragment's lifecycleScope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            VodCategoriesLoader(this@VodFragment).load()
        }
    }
    
    fun showLoading(show: Boolean) {
        loadingIndicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Lists the categories under the hero, one title row each, and ends the loading state. */
    fun displayCategories(categories: List<Category>) {
        showLoading(false)
        // Clearing first makes a repeated call replace the rows instead of appending. An empty
        // list leaves the container empty with the spinner hidden.
        categoriesContainer.removeAllViews()
        for (category in categories) {
            // Each row is a plain TextView holding only the category name, built with the
            // fragment's current context.
            categoriesContainer.addView(TextView(requireContext()).apply { text = category.name })
        }
    }

    /**
     * This needs an attached fragment, because requireContext throws IllegalStateException
     * otherwise.
     */
    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

}
