/*
 * Shows a list of question-and-answer rows supplied by a subclass, with a dismiss button.
 * onCreateView inflates the layout and stores its binding. onViewCreated then reads that binding
 * to hide the toolbar, build one row per pair, make dismiss finish the fragment and, last, call
 * the subclass hook onView.
 */
package com.brivador.android.rtb.modules.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivador.android.hammerhead.databinding.FaqItemRowBinding
import com.brivador.android.hammerhead.databinding.FragmentFaqBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

abstract class FAQFragment : BrivaDorFragment() {

    private lateinit var binding: FragmentFaqBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentFaqBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.setToolbarVisibility(View.GONE)
        // Empties the container first so that it holds only the rows added below.
        binding.faqItemContainer.removeAllViews()
        for (item in getFaqItems()) {
            // Passing the container with attachToParent false gives the row the container's layout
            // parameters without attaching it, so the addView below adds it exactly once.
            val newView =
                FaqItemRowBinding.inflate(LayoutInflater.from(context), binding.faqItemContainer,
                                          false).apply {
                    faqItemTitle.text = item.first
                    faqItemSubtitle.text = item.second
                }
            binding.faqItemContainer.addView(newView.root)
        }
        binding.faqDismiss.setOnClickListener { layout.finishFragment() }
        onView()
    }

    /**
     * A list of Pair(question, answer)
     */
    abstract fun getFaqItems(): List<Pair<String, String>>

    abstract fun onView()
}
