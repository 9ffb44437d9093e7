package com.brivador.android.rtb.components.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TransparencyCardBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.utils.extensions.updateMarginsRelativeDp

import java.util.concurrent.ConcurrentHashMap

import kotlin.reflect.KClass

class TransparencyCardFragment : BrivaDorFragment() {

    /**
     * Maps each shown card class to its root view id. Whether this is empty decides the fragment's
     * visibility.
     */
    private val transparencyCardTypeToViewId: ConcurrentHashMap<KClass<out TransparencyCard>, Int> = ConcurrentHashMap()
    private lateinit var transparencyCardLayout: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        WLog.info("Creating TransparencyCardFragment view")
        transparencyCardLayout = super.onCreateView(R.layout.fragment_transparency_layout, inflater, container) as LinearLayout
        return transparencyCardLayout
    }

    /**
     * Makes the given card the only card shown.
     *
     * Start by calling [removeAllCards], then adding the given [TransparencyCard]
     */
    fun stompOutCards(withCard: TransparencyCard) {
        // Clearing first means addCard's same-type check cannot skip the new card when its class
        // is already shown.
        removeAllCards()
        addCard(withCard)
    }

    /**
     * Add the card to the layout. If an instance of the card is already being
     * displayed in the TransparencyCardFragment, return w/o having done anything.
     */
    fun addCard(card: TransparencyCard) {
        // Keyed on the class, so a different instance of an already shown type is dropped
        // silently.
        if (transparencyCardTypeToViewId.containsKey(card::class)) return

        // With no host activity, nothing is inflated or recorded, but visibility is still
        // recalculated.
        activity?.layoutInflater?.let { layoutInflater ->
            var binding: TransparencyCardBinding
            // Build the data model
            TransparencyCardViewModel().let {
                it.title = card.title
                it.description = card.description

                it.primaryActionText = card.primaryActionText
                it.primaryActionClick = { card.primaryAction() }

                it.secondaryActionText = card.secondaryActionText
                it.secondaryActionClick = { card.secondaryAction() }

                binding = TransparencyCardBinding.inflate(layoutInflater)
                binding.vm = it
                binding.lifecycleOwner = this
            }

            // If we already have cards in the layout, make sure they have sane spacing:
            if (transparencyCardTypeToViewId.isNotEmpty()) {
                binding.root.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                binding.root.updateMarginsRelativeDp(top = 8)
            }

            // Set the cards layout
            card.applyCardLayout(binding)

            // A generated id lets removeCard find this view again with findViewById.
            binding.root.id = View.generateViewId()
            transparencyCardTypeToViewId[card::class] = binding.root.id
            transparencyCardLayout.addView(binding.root)
            // onAdd runs only after the view is attached and its type is recorded.
            card.onAdd()
        }

        handleFragmentVisibility()
    }

    /**
     * If the given [card] is being shown, remove its view from the layout and
     * forget its view id.
     */
    fun removeCard(card: KClass<out TransparencyCard>) {
        val viewId = transparencyCardTypeToViewId.remove(card) ?: return
        WLog.info("Removing TransparencyCard of type ${card.simpleName}")
        val childView = transparencyCardLayout.findViewById<View>(viewId)
        (childView.parent as ViewGroup).removeView(childView)
        handleFragmentVisibility()
    }

    /**
     * Removes all cards from our layout.
     */
    fun removeAllCards() {
        // ConcurrentHashMap iteration tolerates removeCard deleting keys mid-loop, so no
        // ConcurrentModificationException is thrown.
        transparencyCardTypeToViewId.keys.forEach { type ->
            removeCard(type)
        }
    }

    /**
     * Call after adding/removing a card. If we don't have any cards left, we
     * should hide the layout.
     */
    private fun handleFragmentVisibility() {
        transparencyCardLayout.visibility = if (transparencyCardTypeToViewId.isEmpty()) View.GONE else View.VISIBLE
    }
}
