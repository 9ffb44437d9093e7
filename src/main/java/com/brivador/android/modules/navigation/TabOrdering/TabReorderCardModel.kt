package com.brivador.android.modules.navigation.TabOrdering

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.jobcode.JobcodeService

/**
 * Represents a tab description that can be used to populate a view
 */
class TabReorderCardModel(var cardLabel: String, var cardIcon: Drawable, var tab: TabConfiguration.Tabs) {
    /**
     * The label is returned so list views that render toString show the tab title.
     */
    override fun toString(): String {
        return cardLabel
    }

    companion object {

        /**
         * Constructs a list of tab card models based on the current tab configuration
         * @param context android context to pull resources from
         * @return a list of tab card models in the current order, or an empty list if the context is undefined
         */
        fun getCardModels(context: Context?): MutableList<TabReorderCardModel> {
            // Constructing TabConfiguration reconciles the stored order and may persist a
            // rewritten one.
            val tabConfiguration = TabConfiguration()
            return getCardModels(context, tabConfiguration.orderedTabs).toMutableList()
        }

        /**
         * Constructs a list of tab card models
         * @param context android context to pull resources from
         * @param order order of tab keys to format as card models
         * @return a list of tab card models in the specified order, or an empty list if the context is undefined
         */
        fun getCardModels(context: Context?, order: List<String>): List<TabReorderCardModel> {
            val cardModels = mutableListOf<TabReorderCardModel>()

            // A null context returns an empty list before any key is parsed.
            if (context == null) {
                return emptyList()
            }

            for(key in order) {
                // Throws IllegalArgumentException for a key that is not a Tabs name.
                val tab = TabConfiguration.Tabs.valueOf(key)
                var cardLabelText = context.getString(tab.titleId)
                if (tab == TabConfiguration.Tabs.ManageJobcodes) {
                    cardLabelText = String.format(BrivaDorMobile.getContext().getString(R.string.manage_jobcode_manage_space), JobcodeService.getJobcodeLabel(true))
                } else if (tab == TabConfiguration.Tabs.HoursByEmployeeReport) {
                    cardLabelText = context.getString(tab.titleId)
                }

                var cardIcon = AppCompatResources.getDrawable(context, tab.getIcon(false))
                // A tab whose icon cannot be resolved is left out, so the result can be shorter
                // than order.
                cardIcon?.let {TabReorderCardModel(cardLabelText, it, tab)}?.let { cardModels.add(it) }
            }

            return cardModels
        }
    }
}
