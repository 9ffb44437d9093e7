/*
 * Hosts a web page in a fragment whose Compose UI shows a toolbar and a body driven by
 * EnhancedWebViewModel's LiveData (title, load state, bottom-sheet flag and navigation events).
 * The fragment builds its own WebView and asks the view model to hydrate a URL; the hydrated URL
 * is then loaded on the UI thread. A custom WebViewClient decides, link by link, whether a page
 * stays in the web view, is hydrated and sent to the browser, or is opened externally.
 * File-chooser requests from the page are held in fileChooserCallback and answered with a photo
 * from PhotoUploadBottomSheet, taken with the camera or picked from the library. A back-press
 * callback walks web history while there is any, and onCreateView must create the view model
 * before the observer, the back handler and the WebView clients use it.
 */
package com.intuit.workforcecommons.webview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import com.intuit.workforcecommons.R
import com.intuit.workforcecommons.Utils
import com.intuit.workforcecommons.WorkforceApplication
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppSurface
import com.intuit.workforcecommons.compose.ErrorState
import com.intuit.workforcecommons.compose.ErrorStateConfig
import com.intuit.workforcecommons.compose.FullScreenCircularProgressIndicator
import com.intuit.workforcecommons.compose.NoInternetState
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowStage
import com.intuit.workforcecommons.navigation.Navigation
import com.intuit.workforcecommons.navigation.launchUrlInBrowser
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.zIndex
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.GenericListItem

/**
 * Subclasses supply the URL, namespace, JavaScript bridge object, workflow and route handling,
 * while this class owns the WebView and its state display. viewModel and webView are lateinit and
 * assigned in onCreateView, so touching them earlier throws UninitializedPropertyAccessException.
 */
abstract class EnhancedWebViewFragment : Fragment() {
    /**
     * Used by timeoutSeconds unless a subclass overrides it, and that value is passed to every
     * hydrateUrl call, for the first load and for financial-document links alike.
     */
    private val defaultTimeoutSeconds = 30

    abstract val formattedUrl: String?
    abstract val loadingStateText: Int?
    abstract val shouldShowDevToolOptions: Boolean
    /**
     * Serves both as the JavaScript name under which webInterfaceFunctions is exposed and as the
     * key sent with every view and click tracking event.
     */
    abstract val webNamespace: String
    /**
     * When null, configureWebView adds no JavaScript interface at all.
     */
    abstract val webInterfaceFunctions: Any?
    abstract val workflow: TrackableWorkflow?
    open val timeoutSeconds: Int get() = defaultTimeoutSeconds
    /**
     * Constructed directly rather than through a ViewModelProvider, so each onCreateView replaces
     * it with a new instance and nothing it holds carries over to a recreated view.
     */
    protected lateinit var viewModel: EnhancedWebViewModel
    /**
     * Built on the application context, not the activity, and destroyed both in onDestroyView and
     * when the close button is tapped.
     */
    internal lateinit var webView: WebView
    /**
     * Holds the page's pending file request from onShowFileChooser until the bottom sheet returns
     * a result; it is cleared after one delivery so the same callback is never answered twice.
     */
    internal var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Kept enabled only while the web view has history, so back presses fall through to the host
     * once the first page is reached.
     */
    internal var onBackPressedCallback: OnBackPressedCallback? = null


    abstract fun onDismiss()
    /**
     * Invoked for each event from the view model's navigation LiveData, after it is logged.
     */
    abstract fun navigateToRoute(navData: WebViewNavigation)
    /**
     * Returning true hides the toolbar's close button.
     */
    open fun disableCloseButton(): Boolean { return false }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webView = WebView(WorkforceApplication.appContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The return value decides who handles a link: true means the app took it and the web
            // view does not load it, and the super result lets the web view load it itself.
            webViewClient = object : WebViewClient() {
                // Financial documents are hydrated and opened in the browser, other company pages
                // stay in the web view and every other URL is opened externally.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) : Boolean {
                    val urlString = request?.url?.toString()
                    val host = request?.url?.host?.lowercase()
                    // Null when the URL has no path segment; the external branch treats that as
                    // false.
                    val isPdf = request?.url?.lastPathSegment?.endsWith(".pdf")
                    val isRedirect = request?.isRedirect
                    WLog.info("Enhanced Web View URL Override -- url: $urlString, isPdf: $isPdf isRedirect: $isRedirect")
                    return when {
                        // Exact host match only. For a link on either financial-document host, the
                        // URL is hydrated with the same timeout, the state is set to Ready, and
                        // the hydrated URL goes to the browser without the PDF flag.
                        urlString != null && (host == "financialdocument-e2e.platform.company.example" || host == "financialdocument.platform.company.example") -> {
                            // The hydrate callback runs later, so the fragment may have lost its
                            // activity by then, and the safe call on activity then just skips the
                            // launch.
                            viewModel.hydrateUrl(urlString, timeoutSeconds) { url ->
                                WLog.info("Enhanced Web View Financial Document URL launching in browser -- hydratedUrl: $url, isPdf: $isPdf")
                                viewModel.onStateChange(WebState.Ready)
                                activity?.let { activity ->
                                    activity.launchUrlInBrowser(url, false)
                                }
                            }
                            true
                        }
                        urlString != null && host != null && (host == "company.example" || host.endsWith(".company.example")) -> super.shouldOverrideUrlLoading(view, request)
                        // Any other URL is handed to the browser with its PDF flag, and true keeps
                        // the web view on its current page.
                        urlString != null -> {
                            WLog.info("Enhanced Web View External URL launching in browser -- url: $urlString, isPdf: $isPdf")
                            activity?.let { activity ->
                                activity.launchUrlInBrowser(urlString, isPdf ?: false)
                            }
                            true
                        }
                        else -> super.shouldOverrideUrlLoading(view, request)
                    }
                }

                override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                    // Runs after every history change, including in-page and redirect navigations,
                    // so the back callback stays in step with canGoBack; a null view disables it.
                    onBackPressedCallback?.isEnabled = view?.canGoBack() ?: false
                }
            }

            webChromeClient = object: WebChromeClient() {
                // Returning true tells the WebView the app will answer filePathCallback, so the
                // sheet's result must reach onReceiveValue or the page's file input stays waiting.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    WLog.debug("Enhanced Web View -- onShowFileChooser")
                    // Replaces any earlier pending callback; only the newest request is answered.
                    fileChooserCallback = filePathCallback
                    viewModel.onShowBottomSheetChangeEvent(true)
                    return true
                }
            }

            isVerticalScrollBarEnabled = true

            settings.apply {
                // Together with useWideViewPort, this lays out pages at their declared viewport
                // width and zooms out to fit the screen.
                loadWithOverviewMode = true
                useWideViewPort = true
                javaScriptEnabled = true // Enable JavaScript
                // Lets pages use localStorage and sessionStorage, which many scripted pages need.
                domStorageEnabled = true
            }

            webInterfaceFunctions?.let {
                // Added here, before hydrateWebUrl ever calls loadUrl, so the bridge object is
                // present from the first page loaded.
                addJavascriptInterface(it, webNamespace)
            }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order below matters: the observer, the back handler and the WebView clients all
        // reference viewModel, and the back handler must exist before the clients toggle it.
        viewModel = EnhancedWebViewModel()
        viewModel.initialize(webNamespace, formattedUrl)
        setupNavigationObserver()
        handleCustomBackNavigation()
        configureWebView()

        return ComposeView(requireContext()).apply {
            setContent {
                // The initial values apply until the LiveData emits: the default title and
                // Loading, so the spinner shows during hydration.
                val webViewTitle by viewModel.titleLiveData.observeAsState(stringResource(id = R.string.wv_default_title))
                val webViewState by viewModel.onStateChangeLiveData.observeAsState(WebState.Loading)
                val showBottomSheet by viewModel.shouldShowBottomSheet.observeAsState(false)
                // This runs once when this content first enters the composition.
                LaunchedEffect(Unit) {
                    // Starts hydration of formattedUrl; the web view itself only appears once the
                    // state becomes Ready.
                    hydrateWebUrl()
                }

                AppSurface {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Dev-tool buttons appear only when the view model's shouldShowDevTools
                        // accepts the subclass flag.
                        EnhancedWebViewToolbar(
                            shouldShowDevToolOptions = viewModel.shouldShowDevTools(shouldShowDevToolOptions),
                            title = webViewTitle,
                            showCloseButton = !disableCloseButton(),
                            onCloseClick = {
                                webView.destroy()
                                viewModel.trackClickEvent(webNamespace, "dismiss_button")
                                onDismiss()
                            },
                            onHelpClick = {
                                viewModel.trackClickEvent(webNamespace, "help_button")
                                launchHelpScreen()
                            },
                            onDevToolClick = {
                                hydrateWebUrl(
                                    "https://workforce-e2e.company.example/pluginDevTool"
                                )
                            },
                            onDevToolBackClick = {
                                webView.goBack()
                            }
                        )
                        // Thin separator between the toolbar and the page body.
                        Divider(color = AppColors.borderDividerTertiary.asColor())
                        // weight(1f) gives the body all height left below the toolbar and divider.
                        Box(
                            modifier = Modifier
                                .weight(1f),
                            contentAlignment = Alignment.TopCenter,
                            propagateMinConstraints = true
                        ) {
                            // Each branch's tracking and workflow calls run in composition, so
                            // they run again whenever that branch is recomposed, not only when the
                            // state first changes.
                            when (val state = webViewState) {
                                is WebState.Ready -> {
                                    viewModel.trackViewEvent(webNamespace)
                                    workflow?.end()
                                    // Re-syncs back handling when the page is shown, because
                                    // history may have changed while another state was displayed.
                                    onBackPressedCallback?.isEnabled = webView.canGoBack()
                                    // The factory returns the existing webView, so the page it
                                    // already loaded is shown as is rather than reloaded.
                                    AndroidView(factory = { webView }, modifier = Modifier.align(Alignment.Center))
                                }
                                is WebState.Loading -> FullScreenCircularProgressIndicator(backgroundColor = AppColors.backgroundPrimary.color(), loadingText = loadingStateText?.let { stringResource(it) })
                                is WebState.Error -> {
                                    // Each Error state carries its reason, which is logged and
                                    // passed to the workflow as the failure cause.
                                    WLog.error("Web view error state shown with failure reason: ${state.errorReason}")
                                    viewModel.trackViewEvent(webNamespace, "error")
                                    workflow?.fail(state.errorReason)
                                    ErrorState(
                                        errorStateConfig = ErrorStateConfig(subTitleRes = R.string.error_state_subtitle_no_action,),
                                        refresh = {
                                        viewModel.trackClickEvent(webNamespace, "retry_button", "error")
                                        viewModel.resetTimeoutTimer()
                                        this@EnhancedWebViewFragment.hydrateWebUrl()
                                    })
                                }
                                is WebState.NoInternet -> {
                                    viewModel.trackViewEvent(webNamespace, "no_internet")
                                    workflow?.noConnection()
                                    // Refresh here retries hydration without resetting the timeout
                                    // timer, unlike the error state's retry.
                                    NoInternetState {
                                        viewModel.trackClickEvent(webNamespace, "refresh_button", "no_internet")
                                        this@EnhancedWebViewFragment.hydrateWebUrl()
                                    }
                                }
                                else -> {}
                            }
                        }
                    }

                    // Shown when the view model's flag is set, which happens on the page's
                    // file-chooser request.
                    if (showBottomSheet) {
                        PhotoUploadBottomSheet(
                            showBottomSheet = { viewModel.onShowBottomSheetChangeEvent(it) },
                            onDismiss = { imageUri ->
                                val uri = imageUri?.let {
                                    // A null image becomes a null array, which the WebView takes
                                    // as the user cancelling the file choice; Uri.EMPTY still
                                    // arrives as a one-element array.
                                    arrayOf(it)
                                }

                                fileChooserCallback?.let {
                                    // Answered at most once per request; clearing the field
                                    // afterwards makes later sheet results hit the error log
                                    // instead.
                                    it.onReceiveValue(uri)
                                    fileChooserCallback = null
                                } ?: run {
                                    WLog.error("Enhanced Web View no file chooser callback provided")
                                }
                            },
                            onPermissionDeniedClick = {
                                showCameraPermissionDeniedAlert(this.context) {
                                    // Both dialog buttons run this, so the sheet closes whichever
                                    // choice is made.
                                    viewModel.onShowBottomSheetChangeEvent(false)
                                }
                            },
                            getUriFromCameraImage = {
                                val file = viewModel.createFile(this.context)
                                viewModel.getFileUri(this.context, file)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Destroys the view built for this view; the next onCreateView builds a new one.
     */
    override fun onDestroyView() {
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * Starts the workflow and asks the view model to hydrate either the dev-tool URL or
     * formattedUrl. Only the dev-tool path sets Ready here; for the normal URL this method leaves
     * the state as it is.
     */
    internal fun hydrateWebUrl(devToolOverrideUrl: String? = null) {
        workflow?.start()

        val onHydrationComplete: (String) -> Unit = { url ->
            if (activity == null || !isAdded) {
                viewModel.onStateChange(WebState.Error("Activity not attached once hydration was completed successfully"))
            } else {
                // WebView calls must run on the UI thread; posting here keeps loadUrl safe
                // whichever thread delivers the hydration result.
                requireActivity().runOnUiThread {
                    webView.loadUrl(url)
                    workflow?.changeStage(WorkflowStage("loaded"))
                    if (devToolOverrideUrl != null) {
                        viewModel.onStateChange(WebState.Ready)
                    }
                }
            }
        }

        // A non-null override always wins over formattedUrl.
        viewModel.hydrateUrl(devToolOverrideUrl ?: formattedUrl, timeoutSeconds, onHydrationComplete)
    }

    private fun setupNavigationObserver() {
        // Observed with the view lifecycle, so events stop after onDestroyView and resume for the
        // next view.
        viewModel.onNavigateLiveData.observe(viewLifecycleOwner) { navData ->
            WLog.info("WebView navigation event received: ${navData.type} - ${navData.route}")
            navigateToRoute(navData)
        }
    }

    internal fun launchHelpScreen() {
        // If Navigation.delegate is null nothing is launched; otherwise the extras set slide
        // animations and a back icon on the help screen.
        Navigation.delegate?.launchHelpModal { intent ->
            intent.putExtra("fragmentTransitionAnimationIn", R.anim.anim_slide_in_left)
            intent.putExtra("fragmentTransitionAnimationOut", R.anim.anim_slide_out_right)
            intent.putExtra("fragmentLeftIconType", "BACK")
        }
    }

    /**
     * Walks web history one step per back press. With history A, B, C: pressing at C goes to B and
     * stays enabled; pressing at B goes to A, canGoBack turns false and the callback disables
     * itself so the next press reaches the host.
     */
    private fun handleCustomBackNavigation() {
        // Starts disabled; it is enabled while the web view has history to go back through.
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            false
        ) {
            WLog.debug("Web View back pressed callback triggered")
            if(webView.canGoBack()) {
                webView.goBack()
            }

            if (!webView.canGoBack()) {
                isEnabled = false
            }
        }
    }

    /**
     * Picks a light or dark dialog theme from the current UI mode. Both buttons run onDismiss; the
     * second also opens this app's system settings page.
     */
    internal fun showCameraPermissionDeniedAlert(context: Context, onDismiss: () -> Unit) {
        val alertDialogTheme = if (Utils.isDarkThemeOn(context)) R.style.TSAlertDialogDark
        else R.style.TSAlertDialog


        val dialogBuilder = AlertDialog.Builder(context, alertDialogTheme)
        dialogBuilder.setTitle(R.string.camera_permission_title)
        dialogBuilder.setMessage(R.string.camera_permission_message)

        dialogBuilder.setPositiveButton(R.string.cancel) { _, _ ->
            onDismiss()
        }

        dialogBuilder.setNegativeButton(R.string.app_settings) { _, _ ->
            onDismiss()
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}")
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Needed when starting an activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        dialogBuilder.show()
    }
}

/**
 * Stacks three layers in a Box: a full-width title row centred in 44dp, the close button at the
 * start, and an action row at the end. zIndex 1 draws the buttons above the title row so taps
 * reach them.
 */
@Composable
fun EnhancedWebViewToolbar(
    shouldShowDevToolOptions: Boolean,
    title: String? = null,
    showCloseButton: Boolean = true,
    onCloseClick: () -> Unit = {},
    onHelpClick: () -> Unit = {},
    onDevToolClick: () -> Unit = {},
    onDevToolBackClick: () -> Unit = {}
) {
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null title falls back to the default web view title string.
            Text(
                text = title ?: stringResource(R.string.wv_default_title),
                color = AppColors.textPrimary.asColor(),
                style = AppTypography.body01Medium
            )
        }
        if (showCloseButton) {
            IconButton(
                modifier = Modifier
                    .zIndex(1f)
                    .align(Alignment.CenterStart), onClick = onCloseClick) {
                Icon(
                    painter = painterResource(R.drawable.ic_x),
                    contentDescription = stringResource(R.string.wv_close_btn)
                )
            }
        }
        Row(modifier = Modifier
            .zIndex(1f)
            .align(Alignment.CenterEnd), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {

            // Dev-tool back and settings buttons come only with the flag; the help button is
            // always shown.
            if (shouldShowDevToolOptions) {
                IconButton(modifier = Modifier.zIndex(1f),
                    onClick = onDevToolBackClick
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_back_arrow_tail),
                        contentDescription = stringResource(R.string.wv_back_btn)
                    )
                }

                IconButton(modifier = Modifier.zIndex(1f),
                    onClick = onDevToolClick
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_settings),
                        contentDescription = stringResource(R.string.wv_open_devtool)
                    )
                }
            }
            //Help Button
            IconButton(modifier = Modifier.zIndex(1f),
                onClick = onHelpClick
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_explore),
                    contentDescription = stringResource(R.string.wv_help_btn)
                )
            }
        }
    }
}

/**
 * Renders the toolbar twice: without close or dev-tool buttons, then with the close button and
 * dev-tool options.
 */
@Preview(showBackground = true, backgroundColor = 0x000000)
@Composable
fun PreviewToolbar() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        EnhancedWebViewToolbar(showCloseButton = false, shouldShowDevToolOptions = false)
        EnhancedWebViewToolbar(shouldShowDevToolOptions = true)
    }
}

/**
 * Reports one result to onDismiss per use: the captured photo's Uri on camera success, the picked
 * Uri or null from the library, Uri.EMPTY when no camera file Uri is produced or permission is
 * denied, and null when the sheet is dismissed. showBottomSheet(false) closes it, except after
 * permission denial, where the host's dialog does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoUploadBottomSheet(
    showBottomSheet: (Boolean) -> Unit,
    onDismiss: (Uri?) -> Unit,
    onPermissionDeniedClick: () -> Unit,
    getUriFromCameraImage: () -> Uri?
) {
    // false allows the sheet to rest half expanded before the user drags it fully open.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)


    val context = LocalContext.current
    // Remembered so the target Uri survives recomposition while the camera app is writing the
    // photo to it.
    var capturedImageUri = remember { mutableStateOf(Uri.EMPTY) }

    var hasImage = remember { mutableStateOf(false) }

    // TakePicture writes into the given Uri and reports only success; on failure or cancel
    // hasImage stays false, nothing is reported and the sheet stays open.
    val cameraFileLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { success ->
            hasImage.value = success
        }

    val requestCameraPermissionLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Same flow as the camera item's granted path, run once the user grants permission
                // in the system prompt.
                val uri = getUriFromCameraImage()
                if(uri != null){
                    capturedImageUri.value = uri
                    cameraFileLauncher.launch(capturedImageUri.value)
                }
                else{
                    showBottomSheet(false)
                    onDismiss(Uri.EMPTY)

                }

            } else {
                // The denial alert is shown and Uri.EMPTY is reported at once, before the user
                // picks a dialog button.
                onPermissionDeniedClick()
                onDismiss(Uri.EMPTY)
            }
        }

    // The picker yields null when the user backs out. That null goes to onDismiss unchanged, while
    // the camera failure paths report Uri.EMPTY.
    val photoPickerLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.PickVisualMedia()) { uri ->
            onDismiss(uri)
            // Closes the sheet after every picker result, including null.
            showBottomSheet(false)
        }

    // Swiping or tapping outside the sheet counts as cancelling, so null is reported.
    ModalBottomSheet(
        onDismissRequest = {
            showBottomSheet(false)
            onDismiss(null)
        },
        sheetState = sheetState,
        containerColor = AppColors.backgroundPrimary.color(),
        contentColor = AppColors.textPrimary.color()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // With permission already granted the camera starts directly; otherwise the system
            // permission prompt runs first and continues in requestCameraPermissionLauncher.
            GenericListItem(
                modifier = Modifier.clickable(onClick = {
                    WLog.info("Selecting image using camera")
                    if (ContextCompat.checkSelfPermission(
                            context, Manifest.permission.CAMERA
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        val uri = getUriFromCameraImage()
                        if(uri != null){
                            capturedImageUri.value = uri
                            cameraFileLauncher.launch(capturedImageUri.value)
                        }
                        else{
                            showBottomSheet(false)
                            onDismiss(Uri.EMPTY)

                        }
                    } else {
                        requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    }
                }),
                leftItem = { Icon(painter = painterResource(R.drawable.ic_camera), contentDescription = null) },
                title = {
                    Text(
                        stringResource(R.string.camera),
                        style = AppTypography.body01Medium.copy(
                            color = AppColors.textPrimary.color()
                        )
                    )
                })

            // ImageOnly restricts the system picker to images, so no videos can be returned.
            GenericListItem(
                modifier = Modifier.clickable(onClick = {
                    WLog.info("Selecting images from gallery")
                    photoPickerLauncher.launch(
                        PickVisualMediaRequest(
                            ActivityResultContracts.PickVisualMedia.ImageOnly
                        )
                    )
                }),
                leftItem = { Icon(painter = painterResource(R.drawable.ic_image), contentDescription = null) },
                title = {
                    Text(
                        stringResource(R.string.photo_library),
                        style = AppTypography.body01Medium.copy(
                            color = AppColors.textPrimary.color()
                        )
                    )
                })
        }

        // Checked during composition after a successful capture; resetting the flag keeps the same
        // Uri from being reported again on the next recomposition.
        if (hasImage.value) {
            onDismiss(capturedImageUri.value)
            hasImage.value = false
            showBottomSheet(false)

        }
    }
}
