/*
 * Shows each string passed under the "selections" argument as a row that fades in one after
 * another, then fades out the progress bar, fades in a large checkmark and moves on to
 * GoToWebFragment. onCreateView sets up the list and onStart schedules the closing animations,
 * both timed from the same animationDuration and list size. Each row's fade starts at d ×
 * (position + 1) and lasts d, so the closing fades, delayed d × size + d, begin just as the last
 * row finishes. Each view holder keeps a hasAnimated flag so it fades only on its first bind, and
 * navigation is driven by the checkmark animation's end callback.
 */
package com.brivador.android.rtb.modules.login.ftu

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentFtuCustomizingBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.BrivaDorFragment

class CustomizingFragment : BrivaDorFragment() {

    lateinit var binding: FragmentFtuCustomizingBinding

    /**
     * Milliseconds per row fade, also the gap between row starts; onStart multiplies it by the
     * list size to time the closing animations.
     */
    var animationDuration: Long = 1250


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFtuCustomizingBinding.inflate(inflater, container, false)

        if (arguments != null) {
            // Without a "selections" list the RecyclerView gets no layout manager or adapter, and
            // onStart schedules nothing, so the screen never moves on.
            arguments?.getStringArrayList("selections")?.let { list ->
                val customizingList = binding.customizingList
                customizingList.layoutManager = LinearLayoutManager(context)
                customizingList.adapter = arguments?.getStringArrayList("selections")
                    ?.let { CustomizingAdapter(it) }
            }
        }

        redrawNavigationBar()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        arguments?.getStringArrayList("selections")?.let { list ->
            // Fade out the progress bar and show the checkmark once every item has been revealed
            binding.ftuCustomizingProgressBar.animate().alpha(0f)
                .setStartDelay(animationDuration * list.size + animationDuration).start()
            binding.ftuCustomizingBigCheckmark.animate().alpha(1f)
                .setStartDelay(animationDuration * list.size + animationDuration)
                .setListener(object: Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
                    // Both end overloads call continueOn, so the move happens whichever overload
                    // the platform calls.
                    override fun onAnimationEnd(animation: Animator) {
                        continueOn()
                    }

                    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                        continueOn()
                    }

                    fun continueOn() {
                        // Navigation only happens while the fragment has a context and
                        // BrivaDorMobile.isVisible() is true. Otherwise it stays on this screen.
                        context?.let {
                            if(BrivaDorMobile.isVisible) {
                                // An empty Bundle is passed because GoToWebFragment needs no
                                // arguments.
                                layout.startFragment(
                                    GoToWebFragment::class.java,
                                    Bundle()
                                )
                            }
                        }
                    }
                }).start()
        }
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()
        // Hides the left toolbar icon on this screen.
        layout.setLeftToolbarItemIconVisibility(View.GONE)
    }

    override fun onBackPressed(): Boolean? {
        // Always returns false, whatever state the animations are in.
        return false
    }

    private inner class CustomizingAdapter(val items: ArrayList<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Alpha is reset on every bind so a recycled row starts hidden before its fade or its
            // direct reveal below.
            holder.itemView.alpha = 0f
            holder.itemView.findViewById<TextView>(R.id.ftu_customizing_title).text = items[position]

            (holder as? CustomizingViewHolder)?.let {
                if(!it.hasAnimated) {
                    it.hasAnimated = true

                    // Position 0 starts at 1250 ms and position 2 at 3750 ms with the default
                    // duration.
                    it.itemView.animate().alpha(1f).setDuration(animationDuration)
                        .setStartDelay((animationDuration * (position + 1f)).toLong())
                } else {
                    // hasAnimated belongs to the holder, not the position, so a reused holder
                    // bound to a new row appears at once.
                    it.itemView.alpha = 1f
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ftu_cutomized, parent, false)

            return CustomizingViewHolder(view)
        }
    }

    private inner class CustomizingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Set true on the first bind and never reset, so each holder fades in at most once.
         */
        var hasAnimated = false
    }
}
