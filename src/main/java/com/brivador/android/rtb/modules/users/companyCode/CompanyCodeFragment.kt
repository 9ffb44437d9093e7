/*
 * Shows a company access code with a QR image and lets the user share, refresh or print it.
 * onCreateView binds a view model, sets click handlers and observers, then calls loadCompanyCode,
 * which asks the view model for the code on the IO dispatcher and returns to the main thread only
 * to show a failure alert. The link LiveData feeds the QR bitmap that doPrint renders later. Share
 * and print first go through checkExpiringAndContinue, which can offer a refresh before going on.
 * Share, refresh and print set hasDoneAction, so onBackPressed reports an exit without action only
 * when none of them ran.
 */
package com.brivador.android.rtb.modules.users.companyCode

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.print.PrintHelper

import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentCompanyCodeBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.addDay
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.ReusableEmptyState
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.AlertDialogHelperKotlin
import com.brivador.android.utils.helpers.UIHelperKt

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompanyCodeFragment : BrivaDorFragment(), AnalyticsTracking {
	override val analyticsScopeArea: String = "user_management"
	override val analyticsScreenName: String = "company_code"
	private lateinit var viewModel: CompanyCodeViewModel
	private lateinit var binding: FragmentCompanyCodeBinding
	private var qrCodeBitmap: Bitmap? = null
	var hasDoneAction = false //To prevent exit event fired from onBackPressed

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.My_Team_Company_Code)
		binding = FragmentCompanyCodeBinding.inflate(inflater)
		// Scoped to the activity when attached, so any fragment of that activity asking for this
		// class gets the same instance and its loaded code; otherwise the instance belongs to this
		// fragment.
		viewModel = ViewModelProvider(activity ?: this).get(CompanyCodeViewModel::class.java)
		binding.viewModel = viewModel
		binding.lifecycleOwner = this
		setUI()
		setObservers()
		loadCompanyCode()
		return binding.root
	}

	override fun redrawNavigationBar() {
		super.redrawNavigationBar()
		// Runs on each redraw, so the print item stays visible on this screen.
		layout.setActionMenuItemVisibility(R.id.toolbar_printer, View.VISIBLE)
	}

	override fun onMenuItemSelected(menuItemId: Int) {
		super.onMenuItemSelected(menuItemId)
		when (menuItemId) {
			// Print goes through the expiry check like share, so a code close to expiry can be
			// refreshed first.
			R.id.toolbar_printer -> checkExpiringAndContinue { doPrint() }
		}
	}

	private fun setUI() {
		context?.apply { setTitle(getString(R.string.company_code)) }

		binding.companyCodeShare.setSafeOnClickListener {
			hasDoneAction = true
			checkExpiringAndContinue { shareButtonHandler() }
		}
		binding.companyCodeRefreshCode.setSafeOnClickListener {
			// Asks for confirmation before replacing the code; cancel does nothing and OK starts
			// the refresh.
			AlertDialogHelper().createAlertDialogWithActions(
				context, getString(R.string.company_code_generating_new_code),
				getString(R.string.company_code_generating_new_code_message),
				getString(com.intuit.payroll.R.string.cancel), { _, _ -> }, getString(R.string.ok_capitalized)
			) { _, _ -> refreshButtonHandler() }
		}

		//Alert if code expires
		viewModel.expiresAt.observe(viewLifecycleOwner, Observer {
			// Reads the expiry from data, not from the LiveData value; while data or its expiry is
			// null the observer stays registered and runs again on the next change.
			viewModel.data?.expiresAt?.let { expiresAt ->
				if (expiresAt.before(Date())) {
					TLog.error("company code is expired, showing alert")
					AlertDialogHelper().createAlertDialogWithAction(
						context, getString(R.string.company_code_code_expired_title),
						getString(R.string.company_code_code_expired_message),
						getString(com.intuit.time.R.string.refresh)
					) { _, _ -> refreshButtonHandler() }
				}
				viewModel.expiresAt.removeObservers(viewLifecycleOwner) //Do this once per view lifecycle
			}
		})
	}

	//We fire exit no action before fragment is destroyed
	override fun onBackPressed(): Boolean {
		if (!hasDoneAction) AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.Company_Code_Exit_No_Action)
		return super.onBackPressed()
	}

	private fun setObservers() {
		// Drives the activity's transparent loading overlay while a refresh runs, but only when
		// the activity is a TSMNavigationController.
		viewModel.isRefreshingCode.observe(viewLifecycleOwner, Observer {
			(activity as? TSMNavigationController)?.updateTransparentLoadingView(it)
		})
		viewModel.link.observe(viewLifecycleOwner, Observer {
			// When createQRCode returns null, the earlier bitmap is kept for both the screen and
			// printing.
			UIHelperKt.createQRCode(it)?.let { qrCode ->
				qrCodeBitmap = qrCode
				binding.companyCodeQrCode.setImageBitmap(qrCode)
			}
		})
	}

	private fun loadCompanyCode() {
		if (NetworkUtil.isNetworkOnline()) {
			// A successful load reaches the screen through the LiveData observers, so only failure
			// needs a switch to Main.
			lifecycleScope.launch(Dispatchers.IO) {
				val requestSucceeded = viewModel.loadCompanyAccessCode()
				if (!requestSucceeded) {
					withContext(Dispatchers.Main) {
						TLog.error("There was a problem getting the company code")
						showGenericErrorAlert()
					}
				}
			}
		} else {
			TLog.error("Unable to load company code, no internet. Showing alert to user.")
			showNoInternetState()
		}
	}

	fun shareButtonHandler() {
		TLog.onClick("Share company access code")
		viewModel.expiresAt.removeObservers(viewLifecycleOwner) //No alert if they press share
		AnalyticsEngine.shared.trackButtonTap(
			this, AnalyticsLabel.My_Team_Company_Code_Share
		)
		context?.let {
			val sendIntent: Intent = Intent().apply {
				action = Intent.ACTION_SEND
				type = "text/plain"
				// The shared text is the view model's message, not the link or the bitmap.
				putExtra(Intent.EXTRA_TEXT, viewModel.shareMessage)
			}
			startActivity(Intent.createChooser(sendIntent, it.getString(R.string.share)))
		}
	}

	fun refreshButtonHandler() {
		TLog.onClick("Refresh company access code")
		hasDoneAction = true
		AnalyticsEngine.shared.trackButtonTap(
			this, AnalyticsLabel.My_Team_Company_Code_Refresh
		)
		if (NetworkUtil.isNetworkOnline()) {
			lifecycleScope.launch(Dispatchers.IO) {
				val success = viewModel.refreshCompanyAccessCode()
				if (!success) {
					// Launched on Main rather than awaited, so the IO coroutine ends at once; Try
					// again calls this handler again, which logs another refresh tap.
					lifecycleScope.launch(Dispatchers.Main) {
						TLog.error("company code refresh failed")
						AlertDialogHelper().createAlertDialogWithAction(
							context, getString(R.string.company_code_generating_new_code_failed),
							getString(R.string.company_code_generating_new_code_failed_message),
							getString(com.intuit.time.R.string.try_again)
						) { _, _ -> refreshButtonHandler() }
					}
				}
			}
		} else context?.let { AlertDialogHelperKotlin.showNoInternetAlert(it) }
	}

	fun checkExpiringAndContinue(continuation: () -> Unit) {
		viewModel.data?.expiresAt?.let { expiresAt ->
			if (expiresAt.after(Date()) && expiresAt.before(Date().addDay())) {
				TLog.error("company code is going to expire within one day, showing alert")
				AlertDialogHelper().createAlertDialogWithActions(
					context, getString(R.string.company_code_code_expiring_soon_title),
					getString(R.string.company_code_code_expiring_soon_message, viewModel.expiresAt.value),
					getString(com.intuit.time.R.string.refresh), { _, _ -> refreshButtonHandler() },
					getString(com.intuit.time.R.string.continue_string)
				) { _, _ -> continuation() }
			} else continuation()
		}
	}

	fun doPrint() {
		val qrCode = qrCodeBitmap
		// Stays null until the first link has produced a QR code.
		if (qrCode == null) {
			showGenericErrorAlert() //Code is still loading
			return
		}
		TLog.onClick("Print company access code")
		AnalyticsEngine.shared.trackButtonTap(
			this, AnalyticsLabel.My_Team_Company_Code_Print
		)
		hasDoneAction = true
		activity?.let { activity ->
			//Render the printable page off screen at a fixed size
			val pdfLayout: View = View.inflate(activity, R.layout.rfa_pdf_layout, null).apply {
				// Fixed 2304 by 3072 pixel page, a 3:4 portrait ratio.
				val measureWidth: Int = View.MeasureSpec.makeMeasureSpec(2304, View.MeasureSpec.EXACTLY)
				findViewById<TextView>(R.id.rfaPdfScanCode).text = viewModel.code.value //Render dynamic content
				findViewById<ImageView>(R.id.rfaPdfScanImage).setImageBitmap(qrCode)
				findViewById<TextView>(R.id.rfaPdfScanExpiresAt).text = getString(R.string.code_expires, viewModel.expiresAt.value)
				// Without the measure and layout calls, width and height stay zero and
				// createBitmap below would throw.
				measure(measureWidth, View.MeasureSpec.makeMeasureSpec(3072, View.MeasureSpec.EXACTLY))
				layout(0, 0, 2304, 3072)
			}
			// ARGB_8888 takes four bytes per pixel, so this page is 2304 × 3072 × 4 = 28,311,552
			// bytes.
			val pdf: Bitmap = Bitmap.createBitmap(pdfLayout.width, pdfLayout.height, Bitmap.Config.ARGB_8888)
			pdfLayout.draw(Canvas(pdf))
			PrintHelper(activity).apply {
				scaleMode = PrintHelper.SCALE_MODE_FIT //Scale the page to fit the paper
				// The print job name carries the current code.
				printBitmap("CompanyCode_" + viewModel.code.value, pdf)
			}
		}
	}

	fun showGenericErrorAlert() {
		// Has an empty title, so only the message is shown.
		AlertDialogHelper().createAlertDialog(
			"", getString(R.string.rfa_company_code_generic_error),
			context
		)
	}

	private fun showNoInternetState() {
		// Replaces the code content with a no-internet empty state whose button retries the load.
		binding.companyCodeEmptyState.apply { visibility = View.VISIBLE }
		ReusableEmptyState.init(
			binding.root, android.R.color.transparent,
			android.R.color.transparent, R.drawable.img_cloud_off_w_background,
			R.string.no_internet_error_title, R.string.no_internet_error_message)
		ReusableEmptyState.hideImageWithSpacingForTitles(binding.root)
		ReusableEmptyState.setActionButton(binding.root, com.intuit.time.R.string.try_again) {
			// Fades the tapped button to half opacity as feedback.
			it.startAnimation(AlphaAnimation(1.0f, 0.5f))
			// Hidden before the retry; if the device is still offline, loadCompanyCode shows and
			// sets up this state again.
			binding.companyCodeEmptyState.visibility = View.GONE
			loadCompanyCode() //On the IO dispatcher
		}
	}
}
