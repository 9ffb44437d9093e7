/*
 * Shows one level of the self-help option tree as a list and handles taps on it. With no option in
 * its arguments, it lists SelfHelpOption.getRootOptions and tracks the screen view. With an
 * option, it titles the screen with that option and lists its sub-options below the
 * contact-support views it reveals. Tapping a row that has sub-options starts a new
 * SelfHelpFragment with that option serialized under SELF_HELP_OPTION, so each level is its own
 * fragment. Tapping a leaf opens its url. onCreateView must run before onActivityCreated, because
 * only onCreateView assigns binding.
 */
package com.brivador.android.rtb.modules.reportAProblem.selfHelp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentSelfHelpBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extensions.toLinkableText

class SelfHelpFragment : BrivaDorFragment(), AnalyticsTracking {
    /**
     * Assigned only in onCreateView; as a lateinit, any read before that throws.
     */
    private lateinit var binding: FragmentSelfHelpBinding
    private lateinit var adapter: SelfHelpAdapter

    /**
     * Both views read binding, so they must not be touched before onCreateView assigns it.
     * Each read returns the view from the current binding.
     */
    private val possibleIssuesTextView: TextView
        get() = binding.possibleIssues
    private val contactSupportButton: Button
        get() = binding.contactSupport

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentSelfHelpBinding.inflate(inflater, container, false)
        view = binding.root
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        redrawNavigationBar()

        // A missing bundle or key gives null, which marks the root screen; a value of another type
        // under the key makes the cast throw.
        val selfHelpOption = arguments?.get(SELF_HELP_OPTION) as SelfHelpOption?

        val selfHelpOptions: List<SelfHelpOption> = when {
            selfHelpOption == null -> {
                SelfHelpOption.getRootOptions(resources)
            }

            selfHelpOption.subOptions.isNotEmpty() -> {
                selfHelpOption.subOptions
            }

            else -> emptyList()
        }

        // Only the root screen gets an empty title and records SELF_HELP_VIEWED, so deeper levels
        // do not count as new views of the self-help screen.
        if (selfHelpOption != null) {
            changeViewForSubOptions()
            setTitle(selfHelpOption.title)
        } else {
            setTitle("")
            AnalyticsEngine.shared.trackScreen(
                this,
                AnalyticsLabel.SELF_HELP_VIEWED,
            )
        }

        TLog.info("Selected option: ${selfHelpOption?.analyticsProperty ?: "none"}")
        // Each option is wrapped in its own brackets inside the printed list, e.g. "[[syncing] ,
        // [time_tracking] , [other] ]" for a root screen with the location entry hidden.
        TLog.info("Showing self-help options: ${selfHelpOptions.map {
            "[${it.analyticsProperty}] "
        }}")

        contactSupportButton.setOnClickListener {
            onContactSupportClick()
        }

        // The adapter keeps this list for the fragment's life; nothing in this class replaces it
        // or notifies changes.
        adapter = SelfHelpAdapter(
            selfHelpOptions = selfHelpOptions,
        )

        binding.selfHelpRecyclerView.adapter = adapter
        binding.selfHelpRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override val analyticsScreenName: String
        get() = "self_help_pick_reason"
    override val analyticsScopeArea: String
        get() = "self_help"

    /**
     * Every tap is tracked first, with the option's analyticsProperty as the reason. Then the
     * first matching branch wins: an exact "Other" title, then sub-options, then a url.
     */
    private fun onSelfHelpOptionSelected(selectedOption: SelfHelpOption) {
        AnalyticsEngine.shared.trackListItemTap(
            context = this,
            label = AnalyticsLabel.SELF_HELP_OPTION_SELECTED,
            buttonDetail = "self_help_option_list_item",
            properties = hashMapOf("reason" to selectedOption.analyticsProperty),
        )

        // This literal check runs before the sub-option check, so an option titled exactly "Other"
        // opens the contact sheet even if it has children.
        if (selectedOption.title == "Other") {
            onContactSupportClick()
        } else if (selectedOption.subOptions.isNotEmpty()) {
            val args = Bundle()
            args.putSerializable(SELF_HELP_OPTION, selectedOption)
            layout.startFragment(
                SelfHelpFragment::class.java,
                args,
            )
        } else {
            // A leaf with a null url does nothing after the tracking call.
            selectedOption.url?.let { url ->
                val intent =
                    Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(
                            url,
                        ),
                    )
                startActivity(intent)
            }
        }
    }

    /**
     * Shown on the parent fragment manager under a fixed tag; both the button and the "Other" row
     * reach it.
     */
    private fun onContactSupportClick() {
        ContactSupportActionSheet().show(
            parentFragmentManager,
            "contact_support_action_sheet",
        )
    }

    /**
     * Inner, so its row listeners can call onSelfHelpOptionSelected on the enclosing fragment.
     */
    inner class SelfHelpAdapter(private val selfHelpOptions: List<SelfHelpOption>) :
        RecyclerView.Adapter<SelfHelpAdapter.SelfHelpViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): SelfHelpViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_self_help, parent, false)
            return SelfHelpViewHolder(view)
        }

        override fun getItemCount(): Int = selfHelpOptions.size

        override fun onBindViewHolder(
            holder: SelfHelpViewHolder,
            position: Int,
        ) {
            // The lambda captures the position given at bind time, which stays valid because the
            // list never changes after the adapter is built.
            holder.itemView.setOnClickListener {
                onSelfHelpOptionSelected(selfHelpOptions[position])
            }
            holder.bind(selfHelpOptions[position])
        }

        inner class SelfHelpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(selfHelpOption: SelfHelpOption) {
                itemView.findViewById<TextView>(R.id.selfHelpTitle).text = selfHelpOption.title
                itemView.findViewById<TextView>(R.id.selfHelpDescription).text =
                    if (selfHelpOption.urlLabel != null) {
                        // When urlLabel is present, the description and label are joined with one
                        // space, e.g. "Try again." and "Learn more" give "Try again. Learn more",
                        // and the label text is what toLinkableText is asked to link.
                        val linkedString =
                            String.format("%s %s", selfHelpOption.description, selfHelpOption.urlLabel)
                        linkedString.toLinkableText(selfHelpOption.urlLabel) {

                        }
                    } else {
                        selfHelpOption.description
                    }
            }
        }
    }

    /**
     * Runs only on sub-option screens. It shows the contact button and possible-issues text,
     * removes the what-is-your-issue header with GONE, and then re-anchors the list under
     * possibleIssues.
     */
    private fun changeViewForSubOptions() {
        contactSupportButton.visibility = View.VISIBLE
        possibleIssuesTextView.visibility = View.VISIBLE
        binding.whatIsYourIssue.visibility = View.GONE

        // Updating constraints for new views
        binding.selfHelpContainer.let { constraintLayout ->
            val constraintSet = ConstraintSet()
            // Cloning the live layout keeps every other constraint, so only the list's top edge is
            // replaced; the 48 margin is a pixel value, as ConstraintSet takes margins.
            constraintSet.clone(constraintLayout)
            constraintSet.connect(
                R.id.selfHelpRecyclerView,
                ConstraintSet.TOP,
                R.id.possibleIssues,
                ConstraintSet.BOTTOM,
                48,
            )
            constraintSet.applyTo(constraintLayout)
        }
    }

    companion object {
        /**
         * The same key is read from arguments and written when pushing the next level, so both
         * sides must stay in step.
         */
        const val SELF_HELP_OPTION = "self_help_option"
    }
}
