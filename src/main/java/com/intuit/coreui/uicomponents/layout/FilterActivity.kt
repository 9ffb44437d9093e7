/*
 * Shows a single-section sort picker. It reads a title, a section title, the sort options and the
 * preselected options from its launch intent, and passes them to a FilterView. Callers build the
 * intent with buildLaunchIntent and read the result back with getSelectedIndex; all three use the
 * private extra keys in the companion. The first item tap sets a RESULT_OK result and finishes the
 * screen. The cancel action finishes without setting a result.
 */
package com.intuit.coreui.uicomponents.layout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.intuit.coreui.R
import com.intuit.coreui.datamodel.FilterPreference
import java.util.ArrayList

/**
 * Allows the developer to present a sort selection screen to a user
 */
class FilterActivity : AppCompatActivity() {

    /**
     * Always holds exactly one entry, so reading the first element below cannot fail and the Done
     * action stays hidden.
     */
    private lateinit var sectionTitles: List<String>
    private lateinit var sortOptions: List<Any>
    private lateinit var selectedOptions: List<Any>
    private var toolbar: Toolbar? = null
    private var toolbarShadow: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sectionTitles = if (intent.hasExtra(kFilterTitle)) {
            val arrayList = ArrayList<String>()
            // The key can be present with a null value, because buildLaunchIntent puts a null
            // filterTitle under it; the elvis covers that case.
            arrayList.add(intent.getStringExtra(kFilterTitle) ?: "")
            arrayList
        } else {
            val arrayList = ArrayList<String>()
            arrayList.add("")
            arrayList
        }

        sortOptions = if (intent.hasExtra(kSortOptions)){
           // A missing extra, or one that is not an ArrayList, becomes an empty list instead of
           // throwing. The element type is not checked by this cast.
           intent.getSerializableExtra(kSortOptions) as? ArrayList<Any> ?: ArrayList()
        }else{
            ArrayList()
        }

        selectedOptions = if (intent.hasExtra(kSelectedOption)){
            intent.getSerializableExtra(kSelectedOption) as? ArrayList<Any> ?: ArrayList()
        }else{
            ArrayList()
        }
        setContentView(R.layout.activity_filter)

        val toolbarTV = findViewById<TextView>(R.id.toolbarTitle)
        val actionCancelLL = findViewById<LinearLayout>(R.id.action_cancel)
        val actionDoneTV = findViewById<TextView>(R.id.tvActionDone)
        val filterView = findViewById<FilterView>(R.id.filter)
        // A null, empty or whitespace-only title, including the default from buildLaunchIntent,
        // falls back to the filterTitle string resource.
        if(!getIntent().getStringExtra(kTitle).isNullOrBlank()){
            toolbarTV.text = getIntent().getStringExtra(kTitle)
        }else {
            toolbarTV.text = getString(R.string.filterTitle)
        }
        actionCancelLL.setOnClickListener { finish() }
        toolbar = findViewById(R.id.toolbar)
        toolbarShadow = findViewById(R.id.toolbarShadow)

        // findViewById returns null when the layout has no such view, which is why both toolbar
        // fields are nullable and used through safe calls.
        if (toolbar != null) {
            this.also { setSupportActionBar(toolbar) }
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            setToolbarShadowVisibility(View.VISIBLE)
            setToolbarShadowVisibility(View.VISIBLE)
        }

        actionDoneTV.visibility = if (sectionTitles.size > 1) View.VISIBLE else View.GONE
        filterView.configureItems(sectionTitles[0], sortOptions, selectedOptions)
        filterView.disableMultiSelectForTitles(sectionTitles)
        filterView.setItemClickCallback { // set the item click callback
            val resultIntent = Intent()
            // The saved preferences are put as a serializable ArrayList under the sort-option key,
            // with the chosen index alongside.
            resultIntent.putExtra(
                kIntentSelectedSortOption,
                filterView.getSavedPreferences() as ArrayList<FilterPreference.FilterListItem>
            )
            resultIntent.putExtra(
                kIntentSelectedIndex,
                filterView.getSavedPreferenceIndex()
            )
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    /**
     * Only VISIBLE or INVISIBLE are applied; GONE and any other value leave both views untouched.
     * Either accepted value also sets the toolbar elevation to zero.
     */
    fun setToolbarShadowVisibility(visibility: Int) {
        if (visibility == View.VISIBLE || visibility == View.INVISIBLE) {
            toolbarShadow?.visibility = visibility
            toolbar?.elevation = 0f
        }
    }

    companion object {
        private const val kTitle = "Title"
        private const val kFilterTitle = "FilterTitle"
        private const val kSortOptions = "SortOptions"
        private const val kSelectedOption = "SelectedOption"
        private const val kIntentSelectedIndex = "ExtraResultSelectedIndex"
        private const val kIntentSelectedSortOption = "ExtraResultSelectedSortOption"

        /**
         * Null lists are stored as null extras, which onCreate reads back as empty lists. Every
         * list element must be serializable for the intent to be delivered.
         */
        @JvmStatic
        fun <T> buildLaunchIntent(
            context: Context,
            title: String = "",
            filterTitle: String? = null,
            sortOpts: ArrayList<T>? = null,
            selectedOptions: ArrayList<T>? = null
        ): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra(kTitle, title)
            intent.putExtra(kFilterTitle, filterTitle)
            intent.putExtra(kSortOptions, sortOpts)
            intent.putExtra(kSelectedOption, selectedOptions)
            return intent
        }

        /**
         * Returns 0 when data is null or the extra is absent, so a cancelled screen reads the same
         * as choosing index 0.
         */
        @JvmStatic
        fun getSelectedIndex(data: Intent?): Int {
            return data?.getIntExtra(kIntentSelectedIndex, 0) ?: 0
        }

    }

}
