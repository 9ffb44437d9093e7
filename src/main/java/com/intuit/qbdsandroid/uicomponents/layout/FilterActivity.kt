/*
 * Shows a single-section filter screen and returns the user's choice to the caller. A caller
 * builds the launch intent with buildLaunchIntent, which stores the titles and option lists under
 * private keys. onCreate reads them back with empty fallbacks, sets up the toolbar and the filter
 * view, and finishes with RESULT_OK once an item is clicked. The caller then reads the chosen
 * index with getSelectedIndex, because the keys are not visible outside the class.
 */
package com.intuit.qbdsandroid.uicomponents.layout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.intuit.qbdsandroid.R
import com.intuit.qbdsandroid.databinding.ActivityFilterQbdsBinding

public class FilterActivity : AppCompatActivity() {

    private lateinit var sectionTitles: List<String>
    private lateinit var sortOptions: List<@JvmSuppressWildcards Any>
    private lateinit var selectedOptions: List<@JvmSuppressWildcards Any>
    private var toolbar: Toolbar? = null
    private var toolbarShadow: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra(kFilterTitle))
            // buildLaunchIntent always stores this key, even when filterTitle is null, so hasExtra
            // is true and orEmpty turns the null into "".
            sectionTitles = arrayListOf(intent.getStringExtra(kFilterTitle).orEmpty())
        else
            sectionTitles = arrayListOf("")

        if (intent.hasExtra(kSortOptions))
            // The safe cast yields null for anything that is not an ArrayList, and that null falls
            // back to an empty list. The element type is not checked.
            sortOptions = intent.getSerializableExtra(kSortOptions) as? ArrayList<Any> ?: arrayListOf()
        else
            sortOptions = arrayListOf()

        if (intent.hasExtra(kSelectedOption))
            selectedOptions = intent.getSerializableExtra(kSelectedOption) as? ArrayList<Any> ?: arrayListOf()
        else
            selectedOptions = arrayListOf()

        val binding = ActivityFilterQbdsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        val actionCancel = findViewById<LinearLayout>(R.id.action_cancel)
        val actionDone = findViewById<TextView>(R.id.tvActionDone)
        val filter = binding.filter
        val title: String? = intent.getStringExtra(kTitle)

        // A blank title falls back to the string resource; buildLaunchIntent's default title of ""
        // takes this path.
        toolbarTitle.text = if (title.isNullOrBlank()) getString(R.string.filterTitle) else intent.getStringExtra(kTitle)
        actionCancel.setOnClickListener { finish() }

        toolbar = findViewById(R.id.toolbar)
        toolbarShadow = findViewById(R.id.toolbarShadow)
        toolbar?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            setToolbarShadowVisibility(View.VISIBLE)
            setToolbarShadowVisibility(View.VISIBLE)
        }
        actionDone.visibility = if (sectionTitles.size > 1) View.VISIBLE else View.GONE
        filter.configureItems(title = sectionTitles.get(0), selectOptions = sortOptions, selectedOptions = selectedOptions)
        filter.disableMultiSelectForTitles(sectionTitles)
        // Runs on a click: it packs the filter's saved selections and index into a result intent
        // and closes the screen. The ArrayList cast fails at runtime if getSavedPreferences
        // returns any other list type.
        filter.setItemClickCallback {
            val intent = Intent()
            intent.putExtra(kIntentSelectedSortOption, filter.getSavedPreferences() as ArrayList)
            intent.putExtra(kIntentSelectedIndex, filter.getSavedPreferenceIndex())
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    public fun setToolbarShadowVisibility(visibility: Int) {
        // Other values such as View.GONE are ignored, so this method cannot hide the shadow, and
        // in that case the elevation stays as it was.
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            toolbarShadow?.visibility = visibility
            toolbar?.elevation = 0f
        }
    }

    public companion object {

        /**
         * These keys are shared by the launch builder, onCreate and getSelectedIndex, so changing
         * one string breaks the round trip.
         */
        private const val kTitle = "Title"
        private const val kFilterTitle = "FilterTitle"
        private const val kSortOptions = "SortOptions"
        private const val kSelectedOption = "SelectedOption"
        private const val kIntentSelectedIndex = "ExtraResultSelectedIndex"
        private const val kIntentSelectedSortOption = "ExtraResultSelectedSortOption"

        @JvmStatic
        public fun <T> buildLaunchIntent(context: Context, title: String = "", filterTitle: String? = null,
                                         sortOpts: ArrayList<T>? = null, selectedOptions: ArrayList<T>? = null): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra(kTitle, title)
            intent.putExtra(kFilterTitle, filterTitle)
            intent.putExtra(kSortOptions, sortOpts)
            intent.putExtra(kSelectedOption, selectedOptions)
            return intent
        }

        @JvmStatic
        public fun getSelectedIndex(data: Intent?): Int {
            // A null intent and a missing extra both give 0, which cannot be told apart from
            // choosing the first item.
            return data?.getIntExtra(kIntentSelectedIndex, 0) ?: 0
        }
    }
}
