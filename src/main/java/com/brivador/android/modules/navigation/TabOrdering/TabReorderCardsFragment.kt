/*
 * Lets the user drag tab cards into a new order and previews that order live in a bottom
 * navigation bar. onStart builds the adapter and the ItemTouchHelper only once. After that, the
 * adapter calls back onStartDrag when a handle is touched and onItemMove after each move, and
 * onItemMove rebuilds the preview. Save stores the full order and logs the displayed tabs. If the
 * order equals the default, Save then deletes the stored order. Back compares the current order
 * with the stored one and asks before discarding changes, and the menu's action sheet resets the
 * cards to the default order.
 */
package com.brivador.android.modules.navigation.TabOrdering

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.TabReorderCardsFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.overview.ItemDragHelper
import com.brivador.android.rtb.components.BrivaDorActionSheet
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.helpers.UIHelper

class TabReorderCardsFragment : BrivaDorFragment(), AnalyticsTracking, OnStartDragListener{
    /**
     * Stays null until initializeReorderCards runs, so onStartDrag does nothing before then.
     */
    private var touchHelper: ItemTouchHelper? = null
    lateinit var binding : TabReorderCardsFragmentBinding
    lateinit var bottomNav : BottomNavigationView

    override val analyticsScopeArea: String
        get() = "tabs"

    override val analyticsScreenName: String
        get() = "tabs_reorder"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = TabReorderCardsFragmentBinding.inflate(inflater, container, false)
        view = binding.root
        setTitle(R.string.tab_reorder_cards_title)
        bottomNav = binding.testBottomNav
        // The post defers the first preview. If the adapter is not set yet at that point,
        // getBottomBarTabs falls back to the stored order.
        bottomNav.post { onItemMove() }
        return view
    }

    override fun onStart() {
        super.onStart()

        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.TAB_ORDERING)

        // The cards are built from stored data only when the view has no adapter yet.
        setListeners()
        // Because the adapter survives a stop and start, returning to this screen keeps the user's
        // unsaved arrangement instead of reloading it from storage.
        if (binding.tabReorderCardsVisibleCardsRecyclerView.adapter == null) initializeReorderCards()
    }

    override fun redrawNavigationBar() {
        super.redrawNavigationBar()

        layout?.setActionMenuItemVisibility(R.id.toolbar_moreIcon, View.VISIBLE)
        layout?.setActionMenuItemVisibility(R.id.toolbar_buttonContainer, View.VISIBLE)
    }

    override fun onMenuItemSelected(menuItemId: Int) {
        super.onMenuItemSelected(menuItemId)

        val actionSheet = BrivaDorActionSheet(layout as Context)
        actionSheet.addAction(R.drawable.ic_clear, "Reset tab order to default", "") {
            // The reset rebuilds the cards from the comma-separated default ordering. Nothing is
            // stored until Save is tapped, and leaving with Back still prompts to discard.
            refreshReorderCards(TabConfiguration.getAvailableTabOrderingString().split(","))
        }
        actionSheet.show()
    }

    override fun onBackPressed(): Boolean? {
        val reorderRecycler = binding.tabReorderCardsVisibleCardsRecyclerView
        // The comparison uses the full order, hidden tabs included. Returning false keeps the
        // screen open until the dialog is answered, and Discard leaves through layout?.abort().
        if((reorderRecycler.adapter as TabReorderCardsAdapter).getCardOrder() != TabConfiguration().orderedTabs) {
            val alertDialog = AlertDialog.Builder(ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle()))
            alertDialog.setMessage(getString(R.string.discard_changes))
            alertDialog.setPositiveButton(getString(R.string.discard), { dialog: DialogInterface?, id: Int ->
                layout?.abort()
            })
            alertDialog.setNegativeButton(getString(R.string.keep_editing), { dialog: DialogInterface, id: Int -> dialog.cancel() })
            // A non-cancelable dialog forces a choice between discarding and keeping on editing.
            alertDialog.setCancelable(false)

            alertDialogHelper.showDialog(alertDialog, activity, false)
            return false
        }else {
            return true
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.let { touchHelper?.startDrag(it) }
    }

    override fun onItemMove() {
        bottomNav.menu.clear()

        // Rebuild the bottom nav preview from the current order
        for((i, tab) in getBottomBarTabs().take(5).withIndex()) {
            bottomNav.menu.add(Menu.NONE, i, Menu.NONE, tab.titleId).setIcon(tab.icon)
        }
    }

    private fun initializeReorderCards() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.tabReorderCardsVisibleCardsRecyclerView.layoutManager = layoutManager

        val tabReorderCardAdapter =
            TabReorderCardsAdapter(
                TabReorderCardModel.getCardModels(
                    context
                ), this
            )
        binding.tabReorderCardsVisibleCardsRecyclerView.adapter = tabReorderCardAdapter

        val dragHelper = ItemDragHelper(tabReorderCardAdapter)
        // The helper is kept in touchHelper so that onStartDrag can start a drag from the handle,
        // not only from a long press.
        touchHelper = ItemTouchHelper(dragHelper).apply {
            attachToRecyclerView(binding.tabReorderCardsVisibleCardsRecyclerView)
        }
    }

    private fun refreshReorderCards(orderList: List<String>) {
        val reorderedCards = TabReorderCardModel.getCardModels(context, orderList)
        val reorderAdapter = binding.tabReorderCardsVisibleCardsRecyclerView.adapter as TabReorderCardsAdapter
        // The adapter's list is replaced, not edited in place. notifyDataSetChanged then redraws
        // every row, and onItemMove refreshes the bar preview to match.
        reorderAdapter.cardModels = reorderedCards.toMutableList()
        reorderAdapter.notifyDataSetChanged()
        onItemMove()
    }

    private fun setListeners(){
        binding.tabReorderCardSaveButton.setOnClickListener {
            if (binding.tabReorderCardsVisibleCardsRecyclerView.adapter != null) {
                // The full order, hidden tabs included, is stored first. The loop below only
                // filters what is sent to analytics.
                saveOrder()
                val reorderedList = (binding.tabReorderCardsVisibleCardsRecyclerView.adapter as TabReorderCardsAdapter).getCardOrder()
                val orderedTabNames : MutableList<String> = ArrayList()
                // don't include the unused tabNames in the list
                for (tabName in reorderedList) {
                    // Only displayed tabs reach the logged "tab_order" value. Hidden ones stay in
                    // the stored order.
                    if (TabConfiguration.shouldDisplayTab(TabConfiguration.Tabs.valueOf(tabName))) orderedTabNames.add(tabName)
                }

                AnalyticsEngine.shared.trackButtonTap(
                    AnalyticsLabel.TAB_ORDERING_SAVE,
                    analyticsScopeArea,
                    analyticsScreenName,
                    "tab_ordering_save_button",
                    HashMap<String, String>().apply{
                        this.put("tab_order", orderedTabNames.joinToString(","))
                    }
                )

                // If the result matches the default ordering, the order just saved is deleted
                // again, so no custom order remains stored.
                if(reorderedList == TabConfiguration.getAvailableTabOrderingString().split(",")) {
                    TabConfiguration.deleteOrder()
                }

                layout?.finish()
            }
        }
    }

    private fun saveOrder() {
        // get order
        val orderList = (binding.tabReorderCardsVisibleCardsRecyclerView.adapter as TabReorderCardsAdapter).getCardOrder()

        TabConfiguration.saveOrder(orderList)
    }

    private fun getBottomBarTabs(): MutableList<TabConfiguration.Tabs> {
        // The stored order is used only before the adapter exists, as in the first posted preview.
        val orderedTabs : List<String> = if (binding.tabReorderCardsVisibleCardsRecyclerView.adapter != null) {
            (binding.tabReorderCardsVisibleCardsRecyclerView.adapter as TabReorderCardsAdapter).getCardOrder()
        } else {
            TabConfiguration().orderedTabs
        }

        val bottomBarTabs : MutableList<TabConfiguration.Tabs> = orderedTabs.map { orderedTab -> TabConfiguration.Tabs.valueOf(orderedTab) }.filter { TabConfiguration.shouldDisplayTab(it) }.toMutableList()

        // For example, seven displayed tabs A to G become [A,B,C,D,More,E,F,G], and the preview
        // then shows A to D plus More. With five or fewer tabs, no More is added.
        if (bottomBarTabs.size > 5) {
            bottomBarTabs.add(4, TabConfiguration.Tabs.More)
        }

        return bottomBarTabs
    }

}
