/*
 * Shows the sign-in screen, or skips it when the data helper already holds an access token. A
 * token sends the user straight to the first-sync screen or the tab bar. Without a token, the
 * login layout is inflated and the username, password and client URL fields are wired up. Sign-in
 * collects those fields into an OAuth password-grant parameter map and runs a LoginRequest, and
 * the inner listener turns the outcome into a status alert or a delayed jump to the first-sync
 * screen. Field values persist in default shared preferences: onStop and signIn save them, and
 * onResume refills empty fields from them.
 */
package com.brivador.android.hammerhead;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivador.android.TSMTabBarController;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.api.CentricientApi;
import com.brivador.android.api.BrivaDorAPI;
import com.brivador.android.api.BrivaDorSyncJob;
import com.brivador.android.data.TLog;
import com.brivador.android.data.BrivaDorDbHandler;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.Tours.TourManager;
import com.brivador.android.network.LoginRequest;
import com.brivador.android.receivers.NotificationBroadcastReceiver;
import com.brivador.android.utils.Flags;
import com.brivador.android.utils.ZalviriaBrivaDor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The layout exists only in the no-token branch of onCreate, so onResume, onStop, showTextUs and
 * hideTextUs null-check every view they look up.
 */
public class LoginActivity extends BrivaDorActivity {
	public final String LOG_TAG = getClass().getName();
	/**
	 * Holds the request started by signIn. Each sign-in replaces it, and nothing in this class
	 * cancels the previous one.
	 */
	private LoginRequest loginRequest;
    /**
     * Counts taps on the header image toward opening the developer-mode dialog. onResume resets
     * it, so ten taps must all fall within one resumed session.
     */
    private int headerButtonClickedAmount;
   
    /**
     * The default-preference keys below are shared by the onResume refill, the onStop save and
     * signIn, so renaming one loses every saved value.
     */
    private static final String USERNAME_PREF_KEY = "application_remember_username";
    private static final String CLIENT_URL_PREF_KEY = "application_remember_clientUrl";
    

    /**
     * Attached to the password and client URL fields, so finishing either of them starts sign-in.
     * The username field gets its own Next handler in addTextFieldClickHandlers.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener{
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

            // The && binds tighter than ||, so this fires on any Enter key event or on an IME Done
            // action even when no event is passed.
            if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE){
                LoginActivity.this.signIn();
            }

            // Returning false leaves the action unconsumed, so the system's default editor action
            // still runs after signIn.
            return false;
        }
    }
    
    /**
     * The lint suppression is needed because onCreate calls the base class's two-argument onCreate
     * rather than the single-argument super method.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The second argument passes the screen name "Login" to the base activity.
    	super.onCreate(savedInstanceState, "Login");
     	
     	// This must come before setContentView in the no-token branch, because Android rejects
     	// window features requested after content is set.
     	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A stored token means an earlier sign-in succeeded, so the form is never inflated and the
        // activity only routes onward.
        if(dataHelper.getAccessToken() != null){
			TLog.info(LOG_TAG,"We have an auth token");
			// Goes back to the first-sync screen while the first sync is unfinished or while tour
			// 1 is still displaying, so the user can finish either one.
			boolean redirectToFirstSyncScreen = dataHelper.isFirstSync() || TourManager.isDisplayingTour(this, 1);

			if(redirectToFirstSyncScreen) {
				if(dataHelper.isFirstSync()) {
					TLog.info(LOG_TAG,"LoginActivity - First Sync is still in progress. Redirecting to FirstSyncSpinnerActivity.");
				} else {
					TLog.info(LOG_TAG,"LoginActivity - User never quit the Onboarding Tour. Redirecting to FirstSyncSpinnerActivity.");
				}
				Intent brivadorSignInIntent = new Intent(LoginActivity.this, FirstSyncSpinnerActivity.class);
				startActivity(brivadorSignInIntent);
			} else {
				// The repeating background sync is scheduled only when the database-upgrade sync
				// flag is not set. onRequestSuccess clears that flag and cancels the job on the
				// next sign-in.
				if(!BrivaDorDbHandler.isSyncingDatabaseUpgradePreferenceFlag(this)) {
					new BrivaDorSyncJob(getApplicationContext()).createRepeatingSyncJob(BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_START, BrivaDorSyncJob.SECONDS_IN_BETWEEN_SYNCS_WINDOW_END, false);
				}
                // Schedule the notification alarm for the start of the next minute
				new NotificationBroadcastReceiver().setAlarm(this.getApplicationContext(), (60 - Calendar.getInstance().get(Calendar.SECOND)), true);

				// CLEAR_TOP removes activities above an existing tab bar instance in the task, so
				// the user lands on a single tab bar rather than a stacked copy.
				Intent intent = new Intent(LoginActivity.this, TSMTabBarController.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
        } else {
			TLog.info(LOG_TAG,"We don't have an auth token");
			// This is the only place the login layout is inflated, so every field lookup below and
			// in the add*Handler methods depends on this branch being taken.
			setContentView(R.layout.activity_login);
            EditText passwordField = (EditText)this.findViewById(R.id.loginActivityPasswordField);
            EditText clientUrlField = (EditText)this.findViewById(R.id.loginActivityClientUrlField);
            
            // A separate listener instance is created for each field. The listener keeps no state,
            // so sharing one would behave the same way.
            passwordField.setOnEditorActionListener(new EditorActionListener());
            clientUrlField.setOnEditorActionListener(new EditorActionListener());
            
			addTextFieldClickHandlers();
            addUserNameClearClickHandler();
            addUserNameTextChangeHandler();
            addPasswordTextChangeHandler();
            addClientURLTextChangeHandler();


		}

        // The session-expired alert is shown in both branches, even when the activity has already
        // started another screen.
        if(this.getIntent().hasExtra("session_expired")) {
            // create alert message
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.TSAlertDialog)
                	.setTitle("Session Expired")
                	.setMessage("Please sign in again.")
                	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// Nothing to do;
                		}
                	});

                // show alert message
                alertDialogBuilder.show();
            }
        // The debug level is set before init, and both calls run on every onCreate whichever
        // branch was taken.
        ZalviriaBrivaDor.setDebugLevel(ZalviriaBrivaDor.APPLICATION_ZALVIRIA_DEBUG_LEVEL);
        ZalviriaBrivaDor.init(this, ZalviriaBrivaDor.APPLICATION_IDENTIFIER);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen tracking lives in onStart rather than onCreate, so the login screen is counted
        // each time it becomes visible again, not only when it is created.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.LOGIN);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Resetting here means that taps on the header before the activity was paused do not count
        // toward the ten needed for developer mode.
        this.headerButtonClickedAmount = 0;
        // Check if there is data in the intent in which the login activity
        // was launched
        parseDataInIntent(this.getIntent());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        EditText usernameField = (EditText) findViewById(R.id.loginActivityUsernameField);
    	// Prefill happens only when the field is empty, so text the user typed before a pause is
    	// not overwritten by the saved value.
    	if((usernameField != null) && usernameField.getText().length() == 0 && prefs.getString(LoginActivity.USERNAME_PREF_KEY, null) != null){
    			usernameField.setText(prefs.getString(LoginActivity.USERNAME_PREF_KEY, ""));
		}

        EditText clientUrlField = (EditText) findViewById(R.id.loginActivityClientUrlField);
        // A saved client URL also reveals its layout, which is otherwise shown only after a 418
        // response in onRequestFailure.
        if((clientUrlField != null) && clientUrlField.getText().length() == 0 && prefs.getString(LoginActivity.CLIENT_URL_PREF_KEY, null) != null){
            clientUrlField.setText(prefs.getString(LoginActivity.CLIENT_URL_PREF_KEY, ""));
            findViewById(R.id.loginActivityClientUrlFieldLayout).setVisibility(View.VISIBLE);
        }

        LinearLayout devModeContainer = (LinearLayout) findViewById(R.id.loginActivityDevModeLayout);
        if (devModeContainer != null) {
            // The developer-mode banner follows only whether an override URL is stored, and
            // processDevApiOverride writes or removes that same key.
            if (prefs.getString("application_remember_apiOverrideUrl", null) != null) {
                devModeContainer.setVisibility(View.VISIBLE);
            } else {
                devModeContainer.setVisibility(View.GONE);
            }
        }


        // Asks whether support agents are online and shows the Text Us option on true and hides it
        // on false, so the option stays current each time the screen resumes.
        CentricientApi.getInstance(this).fetchAgentsAvailable("AGENTS_AVAILABLE_TAG", new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean agentsOnline) {
                TLog.debug(LOG_TAG, "onRequestSuccess");
                if(agentsOnline) {
                    TLog.info(LOG_TAG,"Agents are available, present Text Us option.");
                    showTextUs();
                } else {
                    TLog.info(LOG_TAG,"Agents are NOT available, hide Text Us option.");
                    hideTextUs();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error occurred with the API request
                TLog.info(LOG_TAG, "Error occurred attempting to connect to Centricient API: " + error);
                // A failed lookup hides the option, the same result as no agents being online.
                hideTextUs();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent){
        // A deep link delivered to an existing instance is parsed here as well as in the onResume
        // that follows.
        super.onNewIntent(intent);
        // Check for data in the new intent
        parseDataInIntent(intent);
    }

    @Override
    protected void onStop(){
        super.onStop();
    	// Saving on stop keeps whatever the user typed even without a sign-in attempt, and
    	// onResume refills it later. Empty text is not saved, so clearing a field does not erase
    	// the stored value.
    	EditText usernameField = (EditText)this.findViewById(R.id.loginActivityUsernameField);

    	if(usernameField != null) {
            String username = usernameField.getText().toString();
            sanitizeAndSaveUsername(username);
    	}

        EditText clientUrlField = (EditText)this.findViewById(R.id.loginActivityClientUrlField);

        if(clientUrlField != null) {
            String clientUrl = clientUrlField.getText().toString();
            sanitizeAndSaveClientURL(clientUrl);
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    /**
     * Overrides the base activity's repaint with a no-op, because this screen has no data to
     * redraw.
     */
    @Override
    public void repaint() {
        // blank
    }
    
    /**
     * Toggles the password between visible and masked. The button's current label decides which
     * way it goes, so the label text is the only state kept for this toggle.
     */
    public void showHidePasswordClickHandler(View v){
    	TextView showHidePasswordButton = (TextView) v;
    	TLog.debug2(this.LOG_TAG,"BEGIN: showHidePasswordClickHandler");
    	
    	if(v.getId() == R.id.loginActivityShowHidePasswordButton){
    		EditText passwordField = (EditText)this.findViewById(R.id.loginActivityPasswordField);

            // The padding is read before the change so that each toggle adjusts the right padding
            // relative to its current value.
            int originalPaddingLeft = passwordField.getPaddingLeft();
            int originalPaddingTop = passwordField.getPaddingTop();
            int originalPaddingRight = passwordField.getPaddingRight();
            int originalPaddingBottom = passwordField.getPaddingBottom();

            // Converts 10 dp to pixels for the current screen. For example, at a display density
            // of 2.0 this gives 20 px.
            int tenDpToPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());

    		// The label is compared with the show-password string resource, so changing either
    		// label resource without the other breaks the toggle.
    		if(showHidePasswordButton.getText().equals(this.getApplicationContext().getString(R.string.login_activity_show_password_text))){
    			showHidePasswordButton.setText(R.string.login_activity_hide_password_text);
                passwordField.setTransformationMethod(new SingleLineTransformationMethod());
                // Showing the password takes 10 dp off the right padding and hiding it adds 10 dp
                // back. Each pair of toggles therefore leaves the padding where it started.
                passwordField.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight - tenDpToPixels, originalPaddingBottom);
    		} else {
    			showHidePasswordButton.setText(R.string.login_activity_show_password_text);
    			passwordField.setTransformationMethod(new PasswordTransformationMethod());
                passwordField.setPadding(originalPaddingLeft, originalPaddingTop, originalPaddingRight + tenDpToPixels, originalPaddingBottom);
            }

    		// Setting a transformation method moves the cursor, so it is put back at the end of
    		// the text.
    		passwordField.setSelection(passwordField.getText().length());
    	}
    	
    	TLog.debug2(this.LOG_TAG,"END: showHidePasswordClickHandler");
    }
    
    public void forgotPasswordClickHandler(View v){
    	
    	TLog.debug2(this.LOG_TAG,"BEGIN: forgotUsernameClickHandler");
    	
    	// The view id check makes the handler do nothing if it is bound to any other view.
    	if(v.getId() == R.id.loginActivityForgotPasswordButton){
    		Intent forgotPassword = new Intent(Intent.ACTION_VIEW);
    		forgotPassword.setData(Uri.parse("https://www.brivador.com/mobile_reset_password?app=android"));
    		startActivity(forgotPassword);
    	}
    	
    	TLog.debug2(this.LOG_TAG,"END: forgotUsernameClickHandler");
    }
    
    public void signInButtonClickHandler(View v){
    	TLog.debug2(this.LOG_TAG,"BEGIN: signInButtonHandler");
    	
    	// Sign-in also starts from the keyboard through EditorActionListener, and both paths reach
    	// signIn.
    	if(v.getId() == R.id.loginActivitySignInButton){
    		this.signIn();
    	}
    	TLog.debug2(this.LOG_TAG,"END: signInButtonHandler");
    }

    public void createAccountButtonClickHandler(View v) {
    	TLog.debug2(this.LOG_TAG,"BEGIN: createAccountButtonHandler");
    	
    	// Opens the sign-up page in the system browser through an ACTION_VIEW intent.
    	if(v.getId() == R.id.loginActivityCreateAccountButton){
            Intent createAccountIntent = new Intent(Intent.ACTION_VIEW);
            createAccountIntent.setData(Uri.parse("https://www.brivador.com/signup?type=business&s=mobile_app&d=android"));
            startActivity(createAccountIntent);
    	}

    	TLog.debug2(this.LOG_TAG,"END: createAccountButtonHandler");
    }

    /**
     * With no network, only an alert is shown. Otherwise this reads the three fields, saves and
     * cleans them, builds the password-grant parameters, disables the button and starts a
     * LoginRequest whose LoginRequestListener reports back.
     */
    private void signIn() {
        if(this.dataHelper.isNetworkOnline()) {
            // Hiding the soft keyboard keeps it from covering the progress state and any alert
            // that follows.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Get the users data into a string
            EditText usernameField = (EditText)this.findViewById(R.id.loginActivityUsernameField);
            String username = usernameField.getText().toString();

            // Sanitize and Save Username
            username = this.sanitizeAndSaveUsername(username);

            EditText passwordField = (EditText)this.findViewById(R.id.loginActivityPasswordField);
            String password = passwordField.getText().toString();
            // Only the ends of the password are trimmed. Inner spaces and letter case are kept,
            // unlike the username.
            password = password.trim(); // get rid of extra spaces

            EditText clientUrlField = (EditText)this.findViewById(R.id.loginActivityClientUrlField);
            String clientUrl = clientUrlField.getText().toString();

            // Sanitize and Save ClientURL
            clientUrl = this.sanitizeAndSaveClientURL(clientUrl);

            HashMap<String, String> params = new HashMap<>();
            // Append clientUrl to username
            if(clientUrl.length() > 0){
                // A non-empty client URL is joined to the username. For example, user "jane" with
                // client URL "acme" is sent as "jane@acme".
                username = username + "@" + clientUrl;
            }

            // Create OAuth object and add parameters

            String clientId = this.getResources().getString(R.string.api_client_id);
            String clientSecret = this.getResources().getString(R.string.api_client_secret);
            // These are the fields of an OAuth password grant. The client id and secret come from
            // string resources, not from user input.
            params.put("grant_type", "password");
            params.put("client_id", clientId);
            params.put("client_secret", clientSecret);
            params.put("username", username);
            params.put("password", password);

            // The button is disabled before the request starts, and each LoginRequestListener
            // callback puts it back in its done state or replaces it with the check mark.
            this.toggleSignInButton(Flags.FLAG_BUTTON_AUTHENTICATING);

            // A new listener is created for each request, and its callbacks reach this activity
            // through LoginActivity.this.
            this.loginRequest = new LoginRequest(this, params, new LoginRequestListener());
            this.loginRequest.execute();
        }
        else {
            this.alertDialogHelper.createAlertDialog("ERROR", "No network connection available. Please reconnect to your network and try again.", this);
        }
    }
    
    /**
     * A hidden entry into developer mode. The tenth tap since the last resume opens a dialog
     * asking for a subdomain and which domain to pair it with.
     */
    public void headerImageClickHandler(View v) {
    	if(v.getId() == R.id.loginActivityHeaderImage) {
    		this.headerButtonClickedAmount ++;
    		
    		// Resetting at ten means another ten taps are needed to reopen the dialog.
    		if(this.headerButtonClickedAmount >= 10) {
    			this.headerButtonClickedAmount = 0;
    			
    			// A plain EditText is built here and used as the dialog's only input view.
    			final EditText subdomainEditText = new EditText(this);
    			subdomainEditText.setHint("subdomain");
    			
                new AlertDialog.Builder(this, R.style.TSAlertDialog).setTitle("Developer Mode")
                    .setMessage(R.string.login_activity_dev_mode_alert_dialog_message)
                    .setView(subdomainEditText)
                    .setNegativeButton("brivador", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
		            		// Both choice buttons hand the typed subdomain to
		            		// processDevApiOverride. An empty entry turns developer mode off
		            		// instead of on.
		            		LoginActivity.this.processDevApiOverride(subdomainEditText.getText().toString(), ".brivador.com");
			            }
		            })
                    .setPositiveButton("brivador-dev", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
		            		LoginActivity.this.processDevApiOverride(subdomainEditText.getText().toString(), ".brivador-dev.com");
			            }
		            })
                    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
				            // Do nothing.
			            }
		            })
                    .show();

			}
		}
    }
    
    public void exitDevModeClickHandler(View v) {
    	if(v.getId() == R.id.loginActivityExitDevModeButton) {
    		// Passing an empty subdomain takes the disable branch of processDevApiOverride.
    		this.processDevApiOverride("", "");
    	}
    }
    
    /**
     * A non-empty subdomain saves an API override URL made from its first label plus the chosen
     * domain and shows the dev-mode banner. An empty subdomain removes the override key and hides
     * the banner.
     */
    public void processDevApiOverride(String subdomain, String domain) {
        LinearLayout devModeContainer = (LinearLayout) this.findViewById(R.id.loginActivityDevModeLayout);

    	if(!subdomain.equals("")) {
        	TLog.info(LOG_TAG, "Enabling Dev Mode.");
    		// Enable API Override
    		String devApiUrl = subdomain;
    		// Only the part before the first dot is kept. For example, "qa.staging" becomes "qa",
    		// which is then followed by the chosen domain suffix.
    		if (devApiUrl.contains(".")) {
    			String[] pieces = devApiUrl.split("\\.");
    			devApiUrl = pieces[0];
    		}
    		devApiUrl = devApiUrl + domain;


            // The override goes through the same cleaning as other preferences, so it is
            // lowercased and spaces are removed before it is stored.
            this.sanitizeAndSavePreference(devApiUrl, "application_remember_apiOverrideUrl");

			devModeContainer.setVisibility(View.VISIBLE);
    	} else {
        	TLog.info(LOG_TAG, "Disabling Dev Mode.");
    		//Disable API Override
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
            editor.remove("application_remember_apiOverrideUrl");
            editor.commit();
            
			devModeContainer.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Logs the raw username and returns the cleaned one that signIn sends.
     */
    public String sanitizeAndSaveUsername(String username){
        TLog.debug(this.LOG_TAG, "Username = " + username);
        return this.sanitizeAndSavePreference(username, LoginActivity.USERNAME_PREF_KEY);
    }

    public String sanitizeAndSaveClientURL(String clientUrl){
        TLog.debug(this.LOG_TAG, "Client Url = " + clientUrl);
        return this.sanitizeAndSavePreference(clientUrl, LoginActivity.CLIENT_URL_PREF_KEY);
    }

    /**
     * Lowercases the value in the US locale and strips spaces, tabs and newlines, then saves it
     * under the given key. An empty result is returned but not stored, so the last saved value
     * survives. For example, "My Shop\n" saves and returns "myshop".
     */
    public String sanitizeAndSavePreference(String preference, String key){
        String sanitizedPref;

        // trim spaces and new lines
        sanitizedPref = preference.toLowerCase(Locale.US)
                .replace(" ", "")
                .replace("\t", "")
                .replace("\n", "");

        // Only client URLs lose the domain suffix. For example, a typed "acme" followed by that
        // suffix is stored as "acme".
        if(key.equals(CLIENT_URL_PREF_KEY)){
            sanitizedPref = sanitizedPref.replace(".brivador.com", "");
        }

        // commit writes synchronously, so the value is stored before the caller goes on to build
        // the request.
        if(!sanitizedPref.isEmpty()){
	        // Save the preference
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, sanitizedPref);
            editor.commit();
        }
        
        return sanitizedPref;
    }

	public void supportPhoneNumberClickHandler(View v) {
		TLog.debug(this.LOG_TAG, "BEGIN: supportPhoneNumberClickHandler");
		
		// Both branches are skipped when the handler is bound to a view with another id.
		if(v.getId() == R.id.loginActivitySupportPhoneNumber) {
			
			// Check if we need to request permission to initiate CALL_PHONE Intent
			if(alertDialogHelper.shouldAskForPermission(this, Manifest.permission.CALL_PHONE)) {
				alertDialogHelper.askForPermission(this, Manifest.permission.CALL_PHONE, Flags.FLAG_PERMISSION_CALL_PHONE);
			}
			else {   // User previously chose to allow permission
				// Collects every run of 3 or 4 digits in the support number string and joins them.
				// For example, "(555) 123-4567" gives "5551234567", and a one-digit prefix such as
				// "1-" is dropped because it is too short to match.
				Pattern pattern = Pattern.compile("(\\d{3,4})");
				Matcher matcher = pattern.matcher(getString(R.string.support_number));
				String supportPhoneNumber = "";
				while (matcher.find()) {
					supportPhoneNumber += matcher.group(1);
				}

				// The tel: scheme makes ACTION_DIAL open the dialer with the number filled in but
				// not yet called.
				supportPhoneNumber = "tel:" + supportPhoneNumber;
				
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(supportPhoneNumber));
				startActivity(dialIntent);
			}
		}
		
		TLog.debug(this.LOG_TAG, "END: supportPhoneNumberClickHandler");
    }

	/**
	 * Shows the Text Us link together with its "or" separator, and skips either one if it is
	 * missing from the current layout.
	 */
	public void showTextUs() {
		TextView supportTextUsOrText = (TextView) this.findViewById(R.id.loginActivityOrText);
		TextView supportTextUs = (TextView) this.findViewById(R.id.loginActivitySupportTextUs);

		if(supportTextUs != null) {
			supportTextUs.setVisibility(View.VISIBLE);
		}

		if(supportTextUsOrText != null) {
			supportTextUsOrText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The counterpart of showTextUs. It uses GONE so the hidden views take up no layout space.
	 */
	public void hideTextUs() {
		TextView supportTextUsOrText = (TextView) this.findViewById(R.id.loginActivityOrText);
		TextView supportTextUs = (TextView) this.findViewById(R.id.loginActivitySupportTextUs);

		if(supportTextUs != null) {
			supportTextUs.setVisibility(View.GONE);
		}

		if(supportTextUsOrText != null) {
			supportTextUsOrText.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a messaging app through an sms: URI to the support text number, with the message body
	 * prefilled through the "sms_body" extra.
	 */
	public void supportTextUsClickHandler(View v) {
		TLog.debug(this.LOG_TAG,"BEGIN: supportTextUsClickHandler");

		if(v.getId() == R.id.loginActivitySupportTextUs) {
            String supportTextPhoneNumber = this.getResources().getString(R.string.contact_brivador_support_text_us_number);
			String textUri = "sms:" + supportTextPhoneNumber;

            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse(textUri));
            sendIntent.putExtra("sms_body", "Please describe your issue: ");
            startActivity(sendIntent);
            
		}
		
		TLog.debug(this.LOG_TAG,"END: supportTextUsClickHandler");
	}

	/**
	 * Receives the outcome of the LoginRequest started in signIn and updates this activity's views
	 * and preferences through LoginActivity.this.
	 */
	private class LoginRequestListener implements LoginRequest.LoginRequestListener {
		// Setup logger tag
		public final String LOG_TAG = getClass().getName();

		@Override
		public void onRequestFailure(Exception cause) {
			// The button is re-enabled before anything else, so every failure path below leaves it
			// usable again.
			LoginActivity.this.toggleSignInButton(Flags.FLAG_BUTTON_AUTHENTICATION_DONE);
			
			TLog.info(this.LOG_TAG, "BEGIN: onRequestFailure");
			
			TLog.error(this.LOG_TAG, "LoginActivity - onRequestFailure - stackTrace: \n" + Log.getStackTraceString(cause));
			TLog.error(this.LOG_TAG, "Login Problem => " + cause.getMessage());

            String message = cause.getMessage();
            
			if (message != null) {
                String responseCode = "";
                String responseReason = "";

                // The failure message is parsed into response code and reason entries. An empty
                // entry leaves the local default of "", which falls through to the generic alert.
                HashMap<String,String> parsedResponse = BrivaDorAPI.parseApiResponse(message);
                if(!parsedResponse.get("responseCode").isEmpty()){
                    responseCode = parsedResponse.get("responseCode");
                }
                if(!parsedResponse.get("responseReason").isEmpty()){
                    responseReason = parsedResponse.get("responseReason");
                }

				// Code 999 is only logged and shows no alert, so the user sees just the re-enabled
				// button.
				if (responseCode.equals("999")) {
                    // Note: 999 response code is only logged, never displayed to the user.
					TLog.debug(this.LOG_TAG, "999 Response code received: " + responseReason);
				} else if (responseCode.equals("499")) { // Unauthorized IP
					TLog.debug(this.LOG_TAG, "499 Reponse Code Received: Token grant request fail");
					TLog.error(this.LOG_TAG, "Login failure: " + message);
					LoginActivity.this.alertDialogHelper.createAlertDialog("Unauthorized IP address", "Your device has not been authorized for time entry. Please ask your manager to authorize this address.", LoginActivity.this);

				} else if (responseCode.equals("418")) { // Mutliple companies found
					TLog.debug(this.LOG_TAG, "418 Response Code Received: I'm a teapot!");
					LoginActivity.this.alertDialogHelper.createAlertDialog("Multiple companies found", "This account is linked to multiple companies. Enter the BrivaDor web address you want to access.", LoginActivity.this);
	                // A 418 response reveals the client URL field, fills it from preferences if a
	                // value was saved, and focuses it, so the next sign-in sends
	                // username@clientUrl.
	                LoginActivity.this.findViewById(R.id.loginActivityClientUrlFieldLayout).setVisibility(View.VISIBLE);
	                EditText clientUrlField = (EditText) LoginActivity.this.findViewById(R.id.loginActivityClientUrlField);


	                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.getApplicationContext());
	                if (prefs.getString(LoginActivity.CLIENT_URL_PREF_KEY, null) != null) {
	                    clientUrlField.setText(prefs.getString(LoginActivity.CLIENT_URL_PREF_KEY, ""));
	                }

	                clientUrlField.requestFocus();
				} else if (responseCode.equals("402")) { // payment failed
					LoginActivity.this.alertDialogHelper.createAlertDialog("Billing info out of date", "Try again once your billing information has been updated.", LoginActivity.this);
					TLog.error(this.LOG_TAG, "Login failure: " + message);
				} else if (responseCode.equals("400")) {
					LoginActivity.this.alertDialogHelper.createAlertDialog("Invalid username or password", "Please review and try again.", LoginActivity.this);
					TLog.error(this.LOG_TAG, "Login failure: " + message);
				} else { // Any other status code
					LoginActivity.this.alertDialogHelper.createAlertDialog("Can't connect to server", "Try again later. If the problem persists, contact BrivaDor support.", LoginActivity.this);
					TLog.error(this.LOG_TAG, "Login failure: " + message);
				}
			} else {
				// A null message means no code can be parsed, so a generic alert is shown instead.
				TLog.error(this.LOG_TAG, "Issue occurred logging into device. Null returned from e.getCause().getMessage()");
				LoginActivity.this.alertDialogHelper.createAlertDialog("Couldn't sign in", "Try again. If the problem persists, contact BrivaDor support.", LoginActivity.this);
			}
			
			TLog.info(this.LOG_TAG, "END: onRequestFailure");
		}
		
		@Override
		public void onRequestSuccess(JSONObject userData) {
			TLog.info(this.LOG_TAG, "BEGIN: onRequestSuccess");

            //Check if we need to cancel the background sync
            if(BrivaDorDbHandler.isSyncingDatabaseUpgradePreferenceFlag(LoginActivity.this)){
	            BrivaDorSyncJob trigger = new BrivaDorSyncJob(LoginActivity.this);
	            trigger.cancelRepeatingSyncJob();

	            BrivaDorDbHandler.setIsSyncingDatabaseUpgradePreferenceFlag(LoginActivity.this, false);
            }


            // The spinner is replaced by a check mark. The button is not re-enabled on this path,
            // which blocks a second submit while the delayed navigation is pending.
            ProgressBar loginButtonProgressBar = (ProgressBar) LoginActivity.this.findViewById(R.id.loginActivityProgressBar);
            ImageView loginButtonCheck = (ImageView) LoginActivity.this.findViewById(R.id.loginActivitySignInButtonCheck);
            loginButtonProgressBar.setVisibility(View.INVISIBLE);
            loginButtonCheck.setVisibility(View.VISIBLE);

            // Record the latest BrivaDor mobile version in the version table
            dataHelper.addLatestVersionToVersionTable();

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent brivadorSignInIntent = new Intent(LoginActivity.this, FirstSyncSpinnerActivity.class);
                    brivadorSignInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    brivadorSignInIntent.putExtra("force_sync", true);
                    LoginActivity.this.startActivity(brivadorSignInIntent);
                }
            }, 600);
			TLog.info(this.LOG_TAG, "END: onRequestSuccess");
		}
    }
    
    /**
     * Handles a deep link whose URI host gives the client URL and whose second path segment names
     * the action. For "login", either the current user is signed out or the username and client
     * URL are saved and the password field is focused.
     */
    private void parseDataInIntent(Intent intent){
    	Uri data = intent.getData();

    	if(data != null){
    		
    		TLog.info(this.LOG_TAG, "LoginActivity Data: " + data);    		
    		// Takes the first label of the host. For example, host "acme.example.com" gives
    		// "acme".
    		String clientURL = data.getHost().split("\\.")[0];
    		List<String> pathComponents = data.getPathSegments();

    		// At least two path segments are needed. For example, "/app/login" gives ["app",
    		// "login"] and the action "login".
    		if(pathComponents.size() > 1){    			
    			String action = pathComponents.get(1);

                dataHelper.postToBrivaDorAnalytics(this, action, data.toString());
    			
    			// Check what it was that it wanted to do
    			if(action.equalsIgnoreCase("login")){
    				TLog.info(this.LOG_TAG, "Performing 'login' function");
    				// A signed-in user is signed out with the link's data passed along, and this
    				// activity finishes. The early return skips clearing the intent data.
    				if(dataHelper.isUserSignedIn()){
    					// This should effectively sign the currently logged in
    					// user out and allow the new user to be signed in.
    					dataHelper.userSignOut(this, "", data);
    					this.finish();
    					return;
    				} else {
    					// Get the username from the URI
    					String username = data.getQueryParameter("username");
    					// A missing username query parameter becomes "", which
    					// sanitizeAndSavePreference does not store, so any saved username is kept.
    					if(username == null){
    						username = "";
    					}
    					
    					// Save Username
    					this.sanitizeAndSaveUsername(username);
    					
    					// Save Client URL
    					this.sanitizeAndSaveClientURL(clientURL);
    					
    					// focus on password field
    					this.findViewById(R.id.loginActivityPasswordField).requestFocus();
    				}
	    		} else {
	    			TLog.info(this.LOG_TAG, "Unknown action: " + action);
	    		}
	    	}
	    	// Clearing the data on getIntent() means a later onResume that parses the same intent
	    	// finds nothing to do.
	    	this.getIntent().setData(null);
    	}
    }

    /**
     * Switches the sign-in button between its idle and busy states. Values other than the two
     * flags change nothing.
     */
    public void toggleSignInButton(int loginButtonState) {
    	Button loginButton = (Button) findViewById(R.id.loginActivitySignInButton);
        ProgressBar loginButtonProgressBar = (ProgressBar) this.findViewById(R.id.loginActivityProgressBar);

    	if(loginButtonState == Flags.FLAG_BUTTON_AUTHENTICATION_DONE) {
            loginButton.getBackground().setAlpha(255);
            loginButton.setClickable(true);
            loginButton.setText(R.string.login_activity_sign_in_button_label);
            loginButtonProgressBar.setVisibility(View.INVISIBLE);
    	} else if(loginButtonState == Flags.FLAG_BUTTON_AUTHENTICATING){
            // An alpha of 179 out of 255 dims the button to about 70% while it is disabled and its
            // label is replaced by the spinner.
            loginButton.getBackground().setAlpha(179);
            loginButton.setClickable(false);
            loginButton.setText("");
            loginButtonProgressBar.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * The clear icon empties the username field. The resulting text change then fades the icon out
     * through the watcher in addUserNameTextChangeHandler.
     */
    private void addUserNameClearClickHandler() {
        ImageView clearButtonImageView = (ImageView) this.findViewById(R.id.loginActivityUsernameClearButtonIcon);

        clearButtonImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                EditText userNameEditTextView = (EditText) LoginActivity.this.findViewById(R.id.loginActivityUsernameField);
                userNameEditTextView.setText("");
            }
        });
    }

    /**
     * Scrolls the form so the fields sit just below the logo whenever a field gains focus or is
     * tapped, and moves focus from username to password on Next.
     */
    private void addTextFieldClickHandlers() {

        final EditText userNameEditTextView = (EditText) this.findViewById(R.id.loginActivityUsernameField);
        final EditText passwordEditTextView = (EditText) this.findViewById(R.id.loginActivityPasswordField);
        EditText clientUrlEditTextView = (EditText) this.findViewById(R.id.loginActivityClientUrlField);

        // The scroll target is the logo's bottom edge, read when the event fires, so it follows
        // the current layout.
        final ScrollView sv = (ScrollView) this.findViewById(R.id.loginActivityScrollView);
        final ImageView brivadorLogo = (ImageView) this.findViewById(R.id.loginActivityHeaderImage);

        final View.OnFocusChangeListener focusListener =  new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean nowFocused) {

                if(nowFocused) {

                    // Only gaining focus scrolls. Losing focus does nothing, so focus moving
                    // between fields produces one scroll.
                    sv.smoothScrollTo(0,brivadorLogo.getBottom());
                }
            }
        };

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sv.smoothScrollTo(0,brivadorLogo.getBottom());
            }
        };

        userNameEditTextView.setOnFocusChangeListener(focusListener);
        passwordEditTextView.setOnFocusChangeListener(focusListener);
        clientUrlEditTextView.setOnFocusChangeListener(focusListener);

        userNameEditTextView.setOnClickListener(clickListener);
        passwordEditTextView.setOnClickListener(clickListener);
        clientUrlEditTextView.setOnClickListener(clickListener);


        // This replaces no other listener on the username field, because EditorActionListener is
        // attached only to the password and client URL fields.
        userNameEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handledkey = false;
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordEditTextView.requestFocus();
                    handledkey = true;
                }
                // Returning true for Next stops the default focus search, so focus goes explicitly
                // to the password field.
                return handledkey;
            }
        });

    }


    /**
     * While the username is empty, the clear icon fades to invisible and the left icon dims to
     * 40%. Once text is present, both return to full opacity. Each change runs over 167 ms.
     */
    private void addUserNameTextChangeHandler() {
        final EditText userNameEditTextView = (EditText) this.findViewById(R.id.loginActivityUsernameField);
        userNameEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ImageView clearButtonImageView = (ImageView) LoginActivity.this.findViewById(R.id.loginActivityUsernameClearButtonIcon);
                ImageView leftIconView = (ImageView) LoginActivity.this.findViewById(R.id.loginActivityUsernameIcon);
                // The field's length is checked rather than count, so the result reflects the
                // whole text after the edit, not just the changed span.
                if(userNameEditTextView.length() == 0){
                    ObjectAnimator exitFadeOut = ObjectAnimator.ofFloat(clearButtonImageView, "alpha", 0);
                    exitFadeOut.setDuration(167);
                    exitFadeOut.start();
                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 0.4f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();

                } else {
                    ObjectAnimator exitFadeOut = ObjectAnimator.ofFloat(clearButtonImageView, "alpha", 1);
                    exitFadeOut.setDuration(167);
                    exitFadeOut.start();
                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 1f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Works like the username watcher, but fades the show/hide password button instead of a clear
     * icon.
     */
    private void addPasswordTextChangeHandler() {
        final EditText passwordEditTextView = (EditText) this.findViewById(R.id.loginActivityPasswordField);
        passwordEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The show/hide button becomes fully transparent when the field is empty. Its
                // alpha changes but its visibility does not.
                TextView showHidePasswordButtonView = (TextView) LoginActivity.this.findViewById(R.id.loginActivityShowHidePasswordButton);
                ImageView leftIconView = (ImageView) LoginActivity.this.findViewById(R.id.loginActivityPasswordIcon);
                if(passwordEditTextView.length() == 0){
                    ObjectAnimator exitFadeOut = ObjectAnimator.ofFloat(showHidePasswordButtonView, "alpha", 0);
                    exitFadeOut.setDuration(167);
                    exitFadeOut.start();
                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 0.4f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();

                } else {
                    ObjectAnimator exitFadeOut = ObjectAnimator.ofFloat(showHidePasswordButtonView, "alpha", 1);
                    exitFadeOut.setDuration(167);
                    exitFadeOut.start();
                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 1f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only dims or restores the client URL's left icon, because that field has no clear or toggle
     * control.
     */
    private void addClientURLTextChangeHandler() {
        final EditText clientUrlTextView = (EditText) this.findViewById(R.id.loginActivityClientUrlField);
        clientUrlTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ImageView leftIconView = (ImageView) LoginActivity.this.findViewById(R.id.loginActivityClientUrlIcon);
                // An empty field dims the icon to 40% and any text brings it back to full opacity
                // over the same 167 ms.
                if(clientUrlTextView.length() == 0){

                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 0.4f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();

                } else {

                    ObjectAnimator enterFadeOut = ObjectAnimator.ofFloat(leftIconView, "alpha", 1f);
                    enterFadeOut.setDuration(167);
                    enterFadeOut.start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
