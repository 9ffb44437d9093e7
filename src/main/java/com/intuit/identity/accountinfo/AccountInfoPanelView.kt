/*
 * A ConstraintLayout that shows a user's avatar initial, name and user id, filled from a view
 * model's LiveData and kept current by listening to the identity client's internal events.
 * configure stores the user and sign-out listener, and onAttachedToWindow resolves the lifecycle
 * owner; init needs both before it observes the LiveData, asks the view model to load user info
 * and applies the margins and typefaces read from XML attributes. A SignOut event either shows a
 * confirmation dialog or calls performSignOut straight away, and a tap opens the account info
 * sheet activity before forwarding to any outside click listener. Work done before attach is
 * repeated on attach, and detaching stops the observer and the event collection.
 */
package com.intuit.identity.accountinfo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.intuit.identity.IdentityUser
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.accountinfo.model.AccountInfoPanel
import com.intuit.identity.accountinfo.model.AccountInfoPanelViewModel
import com.intuit.identity.accountinfo.ui.AccountInfoPanelSheetActivity
import com.intuit.iip.common.toDp
import com.intuit.iip.common.util.lifecycleOwner
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.AccountInfoViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * User profile view which displays different user information in an appropriate manner, fetching them
 * when necessary from user management services. Compulsorily you need to call [configure] method with
 * a [IdentityUser] object so that it can work properly.
 *
 * This view also contains the information for sign out of the user. To guard agains an unintended sign out,
 * we display an optional sign out confirmation view. This is appropriately displayed when user taps the sign out
 * button. This view gives an option for user to cancel or sign out when selected sign out.
 * You customize the message in the sign out confirmation view by passing your custom values to the `signOutConfirmationContent` objects properties.
 *
 * Also please note, this user profile panel doesn't perform sign out on its own. You need to pass
 * actual sign out logic to the [AccountInfoPanelSignOutListener]'s `performSignOut` of this `configure` method.
 *
 * This view can get 4 margins attributes from util which are: avatar margin end, avatar margin top, primary label margin bottom and trailing image margin start.
 * Below are the arrribute names;
 *
 * [R.styleable.AccountInfoPanelView_avatar_margin_end]
 *
 * [R.styleable.AccountInfoPanelView_avatar_margin_top]
 *
 * [R.styleable.AccountInfoPanelView_primary_label_margin_bottom]
 *
 * [R.styleable.AccountInfoPanelView_trailing_image_margin_start]
 *
 * As example below is the util configuration through xml for the view
 *
 * ```
 *  <com.intuit.identity.accountinfo.AccountInfoPanelView
 *         android:id="@+id/accountInfoPanelView"
 *         android:layout_width="wrap_content"
 *         android:layout_height="wrap_content"
 *         app:avatar_margin_end = "12"
 *         app:avatar_margin_top = "16"
 *         app:primary_label_margin_bottom = "5"
 *         app:trailing_image_margin_start = "15" />
 * ```
 *
 * @param context `android.content.Context`
 * @param attrs `android.util.AttributeSet?`
 * @param defStyleAttr Int
 * @constructor
 */
class AccountInfoPanelView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  ConstraintLayout(context, attrs, defStyleAttr),
  View.OnClickListener {
  /**
   * Inflated in the init block and added as this layout's only child; every child view is reached
   * through it.
   */
  private val viewBinding: AccountInfoViewBinding
  /**
   * Null until configure is called; the event collector, sign-out handling and click handling all
   * return early while it is null.
   */
  private var identityUser: IdentityUser? = null
  /**
   * Set in onAttachedToWindow and never cleared, so before the first attach init, configureView
   * and listenToIdentityEvents do nothing.
   */
  private var lifecycleOwner: LifecycleOwner? = null
  /**
   * The one coroutine collecting identity events; it is cancelled before a new one starts and on
   * detach, so at most one collector runs at a time.
   */
  private var eventsJob: Job? = null

  private val viewModel: AccountInfoPanelViewModel = AccountInfoPanelViewModel()
  /**
   * The listener passed to setOnClickListener, kept here because this view registers itself as the
   * real click listener.
   */
  private var wrappedOnClickListener: OnClickListener? = null
  /**
   * Held as a single instance so removeObserver can find the same object that observe registered.
   */
  private val accountInfoPanelObserver = Observer<AccountInfoPanel> { accountInfoObserver(it) }

  private lateinit var accountInfoSignOutListener: AccountInfoPanelSignOutListener

  /**
   * Defaults match the attribute defaults read in initAttributes; all four are plain numbers that
   * configureView converts with toDp, so 8 becomes 8.toDp(context).
   */
  private var avatarMarginEnd = 8
  private var avatarMarginTop = 0
  private var primaryLabelMarginBottom = 0
  private var primaryImageMarginStart = 10
  /**
   * Each typeface string is an asset path given to Typeface.createFromAsset; null keeps the font
   * from the layout.
   */
  private var avatarLabelFontTypeface: String? = null
  private var primaryLabelFontTypeface: String? = null
  private var secondaryLabelFontTypeface: String? = null

  private fun initAttributes(attrs: AttributeSet?) {
    // The TypedArray must be recycled once all values are read, which happens after the last
    // getString below.
    val attributes =
      context.obtainStyledAttributes(
        attrs,
        R.styleable.AccountInfoPanelView
      )

    // Layout configurations
    avatarMarginEnd = attributes.getInt(R.styleable.AccountInfoPanelView_avatar_margin_end, 8)
    // getInt reads a raw integer, not a dimension, so app:avatar_margin_top = "16" yields 16 and
    // the dp conversion happens later in configureView.
    avatarMarginTop = attributes.getInt(R.styleable.AccountInfoPanelView_avatar_margin_top, 0)
    primaryLabelMarginBottom =
      attributes.getInt(R.styleable.AccountInfoPanelView_primary_label_margin_bottom, 0)
    primaryImageMarginStart =
      attributes.getInt(R.styleable.AccountInfoPanelView_trailing_image_margin_start, 10)

    // Font Type Face
    avatarLabelFontTypeface = attributes.getString(R.styleable.AccountInfoPanelView_avatar_typeface)
    primaryLabelFontTypeface =
      attributes.getString(R.styleable.AccountInfoPanelView_primary_label_typeface)
    secondaryLabelFontTypeface =
      attributes.getString(R.styleable.AccountInfoPanelView_secondary_label_typeface)
    // No attribute may be read from the array after this call.
    attributes.recycle()

    identityUser?.let {
      MetricsContext(
        MetricsScreenId.ACCOUNT_INFO_VIEW.value,
        it.identityClient.configuration.assetAlias.value
      ).broadcastScreenLoaded()
    }
  }

  /**
   * Runs at construction, before configure can be called, so only the attributes and layout are
   * set up here.
   */
  init {
    // Initialise the view and it's child view configuration.
    viewBinding =
      AccountInfoViewBinding.inflate(LayoutInflater.from(context), this, false)
    // Attributes are read before the inflated root is added; their values are only applied later
    // by configureView.
    initAttributes(attrs)
    addView(viewBinding.root)
    // Calls the superclass setter because this class overrides setOnClickListener to only store
    // the listener.
    super.setOnClickListener(this)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // Throws when the context cannot provide a lifecycle owner, since observation and coroutine
    // launches all depend on one.
    lifecycleOwner = context.lifecycleOwner()
      ?: throw IntuitIdentityException(message = "Unable to attach the view to the provided context")

    // Repeats the steps configure ran, because before the first attach lifecycleOwner was null and
    // those calls did nothing.
    listenToIdentityEvents()
    init()
  }

  private fun listenToIdentityEvents() {
    // Cancels any earlier collector so repeated configure or attach calls never leave two
    // collectors running.
    eventsJob?.cancel()
    eventsJob =
      lifecycleOwner?.lifecycleScope?.launch {
        // With no user or no event flow the coroutine ends at once and no events are handled.
        val flow = identityUser?.identityClient?.internalEvents ?: return@launch

        // Collects until eventsJob is cancelled; UserInfoFetchComplete reruns init, which
        // re-registers the observer, calls loadUserInfo again and reapplies the layout.
        flow.collect { event ->
          when (event) {
            is InternalEvent.AccountInfo.UserInfoFetchComplete -> {
              init()
            }
            is InternalEvent.AccountInfo.SignOut -> {
              handleSignOut()
            }
            else -> Unit
          }
        }
      }
  }

  /**
   * Shows a confirmation dialog when the listener provides confirmation content, otherwise signs
   * out at once; the local copies are captured by the dialog button lambdas.
   */
  private fun handleSignOut() {
    // identityUser is only set in configure, which assigns the sign-out listener first, so the
    // lateinit read on the next line happens after it is set.
    val identityUser = identityUser ?: return
    val accountInfoSignOutListener = accountInfoSignOutListener

    val signOutDialogMetricsContext = MetricsContext(
      MetricsScreenId.ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_DIALOG.value,
      identityUser.identityClient.configuration.assetAlias.value
    )

    // Default content uses the library's string resources, while ConfirmationContent supplies its
    // own title and message.
    accountInfoSignOutListener.signOutConfirmationContent?.let {
      val title =
        when (it) {
          is AccountInfoPanelSignOutConfirmationContent.ConfirmationContent -> it.title
          is AccountInfoPanelSignOutConfirmationContent.Default -> context.getString(R.string.intuit_identity_account_info_sign_out_dialog_default_title)
        }
      val message =
        when (it) {
          is AccountInfoPanelSignOutConfirmationContent.ConfirmationContent -> it.message
          is AccountInfoPanelSignOutConfirmationContent.Default -> context.getString(R.string.intuit_identity_account_info_sign_out_dialog_default_message)
        }

      val alertDialogBuilder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
      // A null or blank title is left out, so the dialog then shows only the message.
      if (!title.isNullOrBlank()) {
        alertDialogBuilder.setTitle(title)
      }
      alertDialogBuilder.setMessage(message)

      // Confirming logs the tap, closes the dialog and then hands sign-out to the listener.
      alertDialogBuilder.setPositiveButton(
        alertDialogBuilder.context.getString(R.string.intuit_identity_account_info_bottom_sheet_sign_out_dialog_positive_button_title)
      ) { dialogInterface, _ ->
        signOutDialogMetricsContext.broadcastTap("Sign Out Confirmation")
        dialogInterface.dismiss()
        accountInfoSignOutListener.performSignOut()
      }

      // Cancelling logs the tap, closes the dialog and reopens the account info sheet activity.
      alertDialogBuilder.setNegativeButton(
        alertDialogBuilder.context.getString(R.string.intuit_identity_account_info_bottom_sheet_sign_out_dialog_negative_button_title)
      ) { dialogInterface, _ ->
        signOutDialogMetricsContext.broadcastTap("Cancel")
        dialogInterface.dismiss()
        alertDialogBuilder.context.startActivity(Intent(alertDialogBuilder.context, AccountInfoPanelSheetActivity::class.java))
      }

      alertDialogBuilder.create()

      alertDialogBuilder.show()
      // The screen-loaded metric carries the shown message as an attribute and is sent after the
      // dialog is shown.
      signOutDialogMetricsContext.broadcastScreenLoaded(
        mapOf(MetricsAttributeName.ACCOUNT_INFO_SIGN_OUT_CONFIRMATION_MSG to message)
      )
    }
      ?: accountInfoSignOutListener.performSignOut()

  }

  /**
   * Stops observing and collecting when the view leaves the window; a later attach restarts both
   * through onAttachedToWindow.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    viewModel.accountInfoPanelLiveData.removeObserver(accountInfoPanelObserver)
    eventsJob?.cancel()
  }

  /**
   * Clones the layout's current constraints, changes margins, applies them back and then sets
   * typefaces, all on the main dispatcher; for example trailing_image_margin_start = "15" gives a
   * start margin of 15.toDp(context) on the trailing image.
   */
  private fun configureView() {
    lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {

      val constraintSet = ConstraintSet()
      constraintSet.clone(viewBinding.accountInfoConstraintLayout)
      constraintSet.setMargin(
        R.id.accountInfoAvatarTextView,
        ConstraintSet.END,
        avatarMarginEnd.toDp(context)
      )

      constraintSet.setMargin(
        R.id.accountInfoFullNameTextView,
        ConstraintSet.BOTTOM,
        primaryLabelMarginBottom.toDp(context)
      )

      // Apply the top margin only when one is provided
      if (avatarMarginTop != 0) {
        // Set top margin in avatar text view
        constraintSet.setMargin(
          R.id.accountInfoAvatarTextView,
          ConstraintSet.TOP,
          avatarMarginTop.toDp(context)
        )
        // Constrain bottom to parent bottom
        constraintSet.connect(
          R.id.accountInfoAvatarTextView,
          ConstraintSet.BOTTOM,
          ConstraintSet.PARENT_ID,
          ConstraintSet.BOTTOM
        )
      }

      constraintSet.setMargin(
        R.id.accountInfoTrailingImageView,
        ConstraintSet.START,
        primaryImageMarginStart.toDp(context)
      )

      // Nothing set on constraintSet above affects the layout until it is applied here.
      constraintSet.applyTo(viewBinding.accountInfoConstraintLayout)

      // Set font type face as per provided in xml
      avatarLabelFontTypeface?.let {
        // The stored string is looked up as a path inside the app's assets folder.
        viewBinding.accountInfoAvatarTextView.typeface = Typeface.createFromAsset(context.assets, it)
      }
      primaryLabelFontTypeface?.let {
        viewBinding.accountInfoFullNameTextView.typeface = Typeface.createFromAsset(context.assets, it)
      }
      secondaryLabelFontTypeface?.let {
        viewBinding.accountInfoUserIdTextView.typeface = Typeface.createFromAsset(context.assets, it)
      }
    }
  }

  /**
   * Removes before observing so repeated init calls never register the same observer twice;
   * observe is called on the main dispatcher because LiveData requires the main thread for it.
   */
  private fun observeLiveData(lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
      viewModel.accountInfoPanelLiveData.removeObserver(accountInfoPanelObserver)
      viewModel.accountInfoPanelLiveData.observe(lifecycleOwner, accountInfoPanelObserver)
    }
  }

  /**
   * Picks one of three layouts: default title with a blank user id or initial shows only the name
   * over the default avatar; default title with a user id shows only the id beside the avatar;
   * anything else, for example a real name, shows the name above the id.
   */
  private fun accountInfoObserver(accountInfoPanel: AccountInfoPanel) {
    when {
      accountInfoPanel.primaryText == context.getString(R.string.intuit_identity_account_info_default_title) &&
          (
              accountInfoPanel.secondaryText.isNullOrBlank() ||
                  accountInfoPanel.avatarInitial.isNullOrBlank()
          ) -> {
        viewBinding.accountInfoAvatarTextView.background = AppCompatResources.getDrawable(
          context,
          R.drawable.authclient_account_info_avatar_background_default
        )
        viewBinding.accountInfoFullNameTextView.text = accountInfoPanel.primaryText
        viewBinding.accountInfoUserIdTextView.visibility = View.GONE
      }

      (
          accountInfoPanel.primaryText == context.getString(R.string.intuit_identity_account_info_default_title) &&
              !accountInfoPanel.secondaryText.isNullOrBlank()
          ) -> {
        // Reached only when the first case failed, so here the avatar initial is not blank.
        viewBinding.accountInfoAvatarTextView.background = AppCompatResources.getDrawable(
          context,
          R.drawable.authclient_account_info_avatar_background
        )
        viewBinding.accountInfoAvatarTextView.text = accountInfoPanel.avatarInitial

        viewBinding.accountInfoFullNameTextView.visibility = View.GONE
        viewBinding.accountInfoUserIdTextView.visibility = View.VISIBLE
        viewBinding.accountInfoUserIdTextView.text = accountInfoPanel.secondaryText

        // Pins the id's top to the parent and its bottom to the avatar's bottom, so the id sits
        // alone beside the avatar.
        val constraintSet = ConstraintSet()
        constraintSet.clone(viewBinding.accountInfoConstraintLayout)
        constraintSet.connect(
          R.id.accountInfoUserIdTextView,
          ConstraintSet.TOP,
          ConstraintSet.PARENT_ID,
          ConstraintSet.TOP
        )

        constraintSet.connect(
          R.id.accountInfoUserIdTextView,
          ConstraintSet.BOTTOM,
          R.id.accountInfoAvatarTextView,
          ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(viewBinding.accountInfoConstraintLayout)
      }

      else -> {
        // Chains the name from the parent top to the avatar bottom and the id from the name's
        // bottom to the parent bottom, stacking them vertically.
        val constraintSet = ConstraintSet()
        constraintSet.clone(viewBinding.accountInfoConstraintLayout)
        constraintSet.connect(
          R.id.accountInfoFullNameTextView,
          ConstraintSet.TOP,
          ConstraintSet.PARENT_ID,
          ConstraintSet.TOP
        )
        constraintSet.connect(
          R.id.accountInfoFullNameTextView,
          ConstraintSet.BOTTOM,
          R.id.accountInfoAvatarTextView,
          ConstraintSet.BOTTOM
        )

        constraintSet.connect(
          R.id.accountInfoUserIdTextView,
          ConstraintSet.TOP,
          R.id.accountInfoFullNameTextView,
          ConstraintSet.BOTTOM
        )
        constraintSet.connect(
          R.id.accountInfoUserIdTextView,
          ConstraintSet.BOTTOM,
          ConstraintSet.PARENT_ID,
          ConstraintSet.BOTTOM
        )

        constraintSet.applyTo(viewBinding.accountInfoConstraintLayout)

        viewBinding.accountInfoAvatarTextView.background = AppCompatResources.getDrawable(
          context,
          R.drawable.authclient_account_info_avatar_background
        )
        viewBinding.accountInfoAvatarTextView.text = accountInfoPanel.avatarInitial

        viewBinding.accountInfoFullNameTextView.visibility = View.VISIBLE
        viewBinding.accountInfoFullNameTextView.text = accountInfoPanel.primaryText

        viewBinding.accountInfoUserIdTextView.visibility = View.VISIBLE
        viewBinding.accountInfoUserIdTextView.text = accountInfoPanel.secondaryText
      }
    }
  }

  /**
   * Without a configured user nothing happens, and the outside listener is not called either.
   */
  override fun onClick(view: View?) {
    // Launch bottom sheet
    val identityUser = this.identityUser ?: return

    val intent = Intent(context, AccountInfoPanelSheetActivity::class.java)
    context.startActivity(intent)

    MetricsContext(
      MetricsScreenId.ACCOUNT_INFO_VIEW.value,
      identityUser.identityClient.configuration.assetAlias.value
    ).broadcastTap("Launch Account Info Sheet View")

    // Runs after the sheet is launched and the tap is logged.
    wrappedOnClickListener?.onClick(view)
  }

  /**
   * Does nothing until a lifecycle owner exists; after that it observes, loads user info when a
   * user is set, and applies attribute layout even without a user.
   */
  private fun init() {
    lifecycleOwner?.let {
      observeLiveData(it)
      identityUser?.let { identityUser ->
        viewModel.loadUserInfo(identityUser.identityClient)
      }
      configureView()
    }
  }

  /**
   * Need to call this method to configure the view. For more details, please refer the documentation at the top of class.
   *
   * The optional [accountManagerExtraParameters] are handed to the authorization client of the given user.
   */
  fun configure(
    identityUser: IdentityUser?,
    accountInfoSignOutListener: AccountInfoPanelSignOutListener,
    accountManagerExtraParameters: Map<String, String>? = null
  ) {
    // The listener is assigned before the user so that any sign-out handling that finds a user
    // also finds a listener.
    this.accountInfoSignOutListener = accountInfoSignOutListener
    this.identityUser = identityUser

    identityUser?.let {
      MetricsContext(
        MetricsScreenId.ACCOUNT_INFO_VIEW.value,
        it.identityClient.configuration.assetAlias.value
      ).broadcastScreenLoaded()
    }

    // A null map is assigned as given and replaces any earlier value.
    identityUser?.identityClient?.authorizationClient?.accountManagerExtraParameters =
      accountManagerExtraParameters

    // Before the first attach both calls do nothing because lifecycleOwner is null;
    // onAttachedToWindow repeats them.
    listenToIdentityEvents()
    init()
  }

  /**
   * Only stores the listener; this view stays the registered click listener and forwards to it
   * from onClick.
   */
  override fun setOnClickListener(listener: OnClickListener?) {
    wrappedOnClickListener = listener
  }
}
