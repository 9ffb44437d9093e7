/*
 * Hosts a web widget or a self-setup resume card, switching between them as its view model reports
 * new states. onCreateView inflates the binding, gets the view model, observes its state, and then
 * sets the title and the loading background. onResume asks the view model to initialize, telling
 * it whether the widget container already holds a child fragment. Each state sets which views are
 * visible, may commit the widget or the resume card, and updates tab bar transparency. When
 * payrollSelfSetupRequired is true, the fragment is on the event bus from onStart to onStop, so it
 * can get the sticky dismiss event.
 */
package com.brivador.android.modules.payrollIntegration.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.intuit.payroll.webview.SelfSetupResumeCardFragment
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.webWidgets.WebWidget
import com.intuit.workforcecommons.webWidgets.WidgetColors
import com.intuit.workforcecommons.webWidgets.WorkforceWidgetProvider
import com.intuit.workforcecommons.webWidgets.defaultWidgetColors
import com.intuit.workforcecommons.webWidgets.hexToColor
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentWorkforceHostBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.modules.navigation.resetNavTransparency
import com.brivador.android.modules.navigation.setNavTransparency
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.modules.payrollIntegration.SelfSetupCardDismissEvent
import com.brivador.android.modules.payrollIntegration.viewModels.WebWidgetHostState
import com.brivador.android.modules.payrollIntegration.viewModels.WebWidgetHostViewModel
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.visible
import com.brivador.android.utils.helpers.UIHelperKt.getHexColorForAttr
import com.brivador.android.utils.helpers.UIHelperKt.resolveColorFor
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply the widget, the titles, the flags, the access point and the preload hook used
 * when the widget fragment is built.
 */
abstract class WebWidgetHostFragment : BrivaDorFragment() {

    companion object {
        /**
         * Argument key under which the resume card gets the widget's name.
         */
        const val TAB_ACCESS_POINT = "tab_access_point"
    }

    /**
     * Set in onCreateView; the state observer and lifecycle callbacks read it after that.
     */
    private lateinit var binding: FragmentWorkforceHostBinding
    private lateinit var viewModel: WebWidgetHostViewModel
    abstract val webWidget: WebWidget
    abstract val requiresAuthCheck: Boolean
    abstract val navTitle: String?
    abstract val cardTitle: String?
    abstract val payrollSelfSetupRequired: Boolean
    abstract val accessPoint: String

    abstract fun preload()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentWorkforceHostBinding.inflate(inflater)

        setViewModel()
        setUI()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        if (payrollSelfSetupRequired) {
            EventBusUtils.registerIfNeeded(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Without an attached context, no initialization is requested and no new state is
        // triggered here.
        context?.let { viewContext ->
            val isSelfSetupFragmentLoaded = childFragmentManager
                .findFragmentById(R.id.workforceHostContainer) != null

            viewModel.initialize(
                viewContext,
                payrollSelfSetupRequired = payrollSelfSetupRequired,
                isResuming = isSelfSetupFragmentLoaded
            )
        }

        lifecycleScope.launch {
            // Defers the tab bar change until the host activity is resumed.
            activity?.lifecycle?.withResumed {
                updateNavTransparency(viewModel.isNavTransparent())
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears transparency so screens shown after this one don't keep the tinted tab bar.
        updateNavTransparency(false)
        if (payrollSelfSetupRequired) {
            EventBusUtils.unregister(this)
        }
    }

    private fun setViewModel() {
        // Scoped to this fragment, so the view model and its state outlive view recreation.
        viewModel = ViewModelProvider(this).get(WebWidgetHostViewModel()::class.java)
        binding.lifecycleOwner = this

        // Tied to the view lifecycle, so updates stop once the view is destroyed.
        viewModel.dataState.observe(viewLifecycleOwner) { newState ->
            setState(newState)
        }
    }

    private fun setState(newState: WebWidgetHostState) {
        WLog.info("Updating web widget host state: ${newState::class.simpleName}")
        // Widget container visibility is left as it was; only the spinner and the resume card
        // change.
        if (newState is WebWidgetHostState.Loading) {
            binding.workforceHostProgressBarWrapper.visible()
            binding.workforceHostResumeSelfSetup.gone()

        } else if (newState is WebWidgetHostState.ShowWebWidget) {
            binding.workforceHostContainer.visible()
            binding.workforceHostProgressBarWrapper.gone()
            binding.workforceHostResumeSelfSetup.gone()

            // When resuming, the widget fragment already in the container is kept instead of being
            // rebuilt.
            if (!newState.isResuming) loadWidgetFragment()

        } else if (newState is WebWidgetHostState.ResumeSelfSetup) {
            binding.workforceHostResumeSelfSetup.visible()
            binding.workforceHostProgressBarWrapper.gone()

            loadResumeSelfSetupFragment()
        }

        // Runs after every state, including any not matched above.
        updateNavTransparency(viewModel.isNavTransparent())
    }

    private fun loadWidgetFragment() {
        val fragment = WorkforceWidgetProvider.createWidgetFragment(
            webWidget = webWidget,
            requiresAuthCheck = requiresAuthCheck,
            accessPoint = accessPoint,
            cardTitle = cardTitle,
            widgetColors = getWidgetColors(),
            preload = ::preload
        )

        // Commits synchronously, so the container holds the widget by the next onResume check;
        // allowing state loss lets it run after state is saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.workforceHostContainer, fragment)
            .commitNowAllowingStateLoss()
    }

    /**
     * Loads the [SelfSetupResumeCardFragment] into the resume container, passing the name of
     * the [webWidget] as the tab access point.
     */
    private fun loadResumeSelfSetupFragment() {
        val card = SelfSetupResumeCardFragment().also {
            it.arguments = Bundle().apply {
                putBoolean("show_illustration", true)
                putString(TAB_ACCESS_POINT, webWidget.name)
            }
        }

        childFragmentManager.beginTransaction().replace(
            R.id.layoutResumeSelfSetupContainer,
            card
        ).commitAllowingStateLoss()
        // Runs the queued replace now, so the card is in place before this method returns.
        childFragmentManager.executePendingTransactions()
    }

    private fun setUI() {
        (activity as? TSMNavigationController)?.let {
            navTitle?.let { title -> it.setTitle(title) }
            it.redrawNavigationBar()
        }

        // Uses the same secondary background passed to the widget, so the loading view matches the
        // widget's backdrop.
        binding.workforceHostProgressBarWrapper.setBackgroundColor(
            getWidgetColors().secondaryBackground.hexToColor()
        )
    }

    private fun getWidgetColors(): WidgetColors {
        // Resolves each color from the current theme attributes as a hex string; with no attached
        // context, the library defaults are returned.
        context?.let { viewContext ->
            return WidgetColors(
                primaryText = getHexColorForAttr(viewContext, android.R.attr.textColorPrimary),
                secondaryText = getHexColorForAttr(viewContext, android.R.attr.textColorSecondary),
                primaryBackground = getHexColorForAttr(viewContext, R.attr.cardColor),
                secondaryBackground = getHexColorForAttr(viewContext, R.attr.overviewBackgroundColor),
                accent = getHexColorForAttr(viewContext, android.R.attr.colorPrimary),
                icon = getHexColorForAttr(viewContext, R.attr.iconColor)
            )
        }

        return defaultWidgetColors
    }

    private fun updateNavTransparency(isTransparent: Boolean) {
        (activity as? TSMTabBarController)?.let {
            if (isTransparent) {
                val tabBackgroundColor =
                    resolveColorFor(R.attr.moneyTabBackgroundColor, requireContext())
                it.setNavTransparency(tabBackgroundColor)
            } else {
                it.resetNavTransparency()
            }
        }
    }

    /**
     * When the [SelfSetupCardDismissEvent] is received, re-initializes the [viewModel] as not
     * resuming and removes the sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    fun dismissSelfSetupEvent(selfSetupCardDismissEvent: SelfSetupCardDismissEvent) {
        WLog.info("Dismissing the Self Setup resume card on Taxes")

        // Re-initializing as not resuming lets the view model leave the resume card state. The
        // sticky event is removed only with a context, otherwise it is delivered again on the next
        // registration.
        context?.let { viewContext ->
            viewModel.initialize(
                viewContext,
                payrollSelfSetupRequired = payrollSelfSetupRequired,
                isResuming = false
            )
            EventBusUtils.removeStickyEvent(selfSetupCardDismissEvent)
        }
    }
}
