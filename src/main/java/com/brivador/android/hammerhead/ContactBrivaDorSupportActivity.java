/*
 * Support menu screen that lists help, problem-report, feedback, call and, when a feature setting
 * is on, text options, and routes each tap by its list position. init builds the list from two
 * string arrays plus an optional Text Us entry that starts disabled, then asks an
 * agents-availability endpoint and sets that entry's enabled flag to the answer. The click
 * listener reads the same flag to choose between opening an SMS draft and showing a no-agents
 * dialog. onStop cancels the availability request by the tag init gave it.
 */
package com.brivador.android.hammerhead;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.brivador.android.BrivaDorActivity;
import com.brivador.android.adapters.ContactBrivaDorSupportAdapter;
import com.brivador.android.api.CentricientApi;
import com.brivador.android.data.TLog;
import com.brivador.android.exceptions.BrivaDorUserException;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsEngine;
import com.brivador.android.modules.AnalyticsEngine.AnalyticsLabel;
import com.brivador.android.modules.ContactSupport.GiveFeedbackActivity;
import com.brivador.android.objects.BrivaDorSetting;
import com.brivador.android.objects.BrivaDorUser;
import com.brivador.android.utils.Flags;

import java.util.ArrayList;
import java.util.Arrays;

public class ContactBrivaDorSupportActivity extends BrivaDorActivity {

    public final String LOG_TAG = this.getClass().getName();

    /**
     * Shared by init, the availability callback and the click listener, so the Text Us enabled
     * flag set by the response is the one read on a tap.
     */
    public ContactBrivaDorSupportAdapter contactBrivaDorSupportAdapter = new ContactBrivaDorSupportAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, "Contact BrivaDor Support");
        setContentView(R.layout.activity_contact_brivador_support, savedInstanceState);

        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same tag as the agents lookup in init, so that lookup is the request cancelled
        // when the screen stops.
        CentricientApi.getInstance(this).cancelRequests("AGENTS_AVAILABLE_TAG");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking here rather than in init records the screen each time it becomes visible again,
        // not only on creation.
        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.CONTACTSUPPORT);
    }

    public void init() {
        ListView contactBrivaDorSupportList = findViewById(R.id.contactBrivaDorSupportList);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View footerView = mInflater.inflate(R.layout.footer_gradient_card_elevation, null, false);
        contactBrivaDorSupportList.addFooterView(footerView);

        contactBrivaDorSupportList.setAdapter(contactBrivaDorSupportAdapter);
        contactBrivaDorSupportList.setOnItemClickListener(new contactBrivaDorSupportClickListener());
        // Items are set before the availability request starts, so the Text Us entry is already
        // present when the callback updates position 4.
        contactBrivaDorSupportAdapter.setContactBrivaDorSupportItems(createContactBrivaDorSupportItems());

        if(BrivaDorSetting.isCentricientFeatureEnabled()){
            // No error listener is passed, so nothing here changes the Text Us entry when the
            // request fails; it keeps the disabled state it was created with.
            CentricientApi.getInstance(this).fetchAgentsAvailable(
                "AGENTS_AVAILABLE_TAG",
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean agentsAvailable) {
                        TLog.debug(LOG_TAG, "onRequestSuccess");
                        // Position 4 is the appended Text Us entry only while the title array
                        // holds four entries, matching click cases 0 to 3.
                        contactBrivaDorSupportAdapter.setEnableForItemAtPosition(agentsAvailable, 4);
                        contactBrivaDorSupportAdapter.notifyDataSetChanged();
                    }
                },
                null
            );
        }

        // Redraws the list once with the initial items; the callback redraws again when the
        // availability answer arrives.
        contactBrivaDorSupportAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one item per title, pairing each title with the subtitle at the same index, so the
     * subtitle array must be at least as long as the title array or get throws. Array items start
     * enabled; only the Text Us item starts disabled.
     */
    public ArrayList<ContactBrivaDorSupportItem> createContactBrivaDorSupportItems() {

        ArrayList<ContactBrivaDorSupportItem> contactBrivaDorItemList = new ArrayList<>();

        ArrayList<String> titleStrings = new ArrayList<>(Arrays.asList(
                getResources().getStringArray(R.array.contact_brivador_support_title_strings)));

        ArrayList<String> subtitleStrings = new ArrayList<>(Arrays.asList(
                getResources().getStringArray(R.array.contact_brivador_support_subtitle_strings)));

        for (int itemIndex=0;itemIndex<titleStrings.size();itemIndex++) {
            contactBrivaDorItemList.add(new ContactBrivaDorSupportItem(titleStrings.get(itemIndex), subtitleStrings.get(itemIndex)));
        }

        if(BrivaDorSetting.isCentricientFeatureEnabled()){
            String textUsTitle = getResources().getString(R.string.contact_brivador_support_text_us_title);
            String textUsSubtitle = getResources().getString(R.string.contact_brivador_support_text_us_subtitle);
            // Created disabled, so tapping it shows the no-agents dialog until a true availability
            // answer enables it.
            contactBrivaDorItemList.add(new ContactBrivaDorSupportItem(textUsTitle, textUsSubtitle, false));
        }

        return contactBrivaDorItemList;
    }

    @Override
    public void repaint() {
        redrawNavigationBar();
    }

    //------------------------------------------------------------------------------------------
    // ContactBrivaDorSupportItem class
    //------------------------------------------------------------------------------------------
    public class ContactBrivaDorSupportItem {
        private Boolean enabled = true;
        private String title;
        private String subtitle;

        ContactBrivaDorSupportItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        ContactBrivaDorSupportItem(String title, String subtitle, Boolean enabled) {
            this.title = title;
            this.subtitle = subtitle;
            this.enabled = enabled;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------
    // contactBrivaDorSupportClickListener class
    //--------------------------------------------------------------------------------------------------------------------------------------------------
    private class contactBrivaDorSupportClickListener implements AdapterView.OnItemClickListener {

        public BroadcastReceiver listener;

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
            // The index is the list position, which follows the item order built in
            // createContactBrivaDorSupportItems.
            switch(index) {

                // Help
                case 0:
                    Intent helpIntent = new Intent(ContactBrivaDorSupportActivity.this, HelpActivity.class);
                    ContactBrivaDorSupportActivity.this.startActivity(helpIntent);

                    break;

                // Report a Problem
                case 1:
                    Intent reportProblemIntent = new Intent(ContactBrivaDorSupportActivity.this, ReportAProblemActivity.class);
                    ContactBrivaDorSupportActivity.this.startActivity(reportProblemIntent);

                    break;

                // Give us Feedback
                case 2:
                    Intent giveUsFeedbackintent = new Intent(ContactBrivaDorSupportActivity.this, GiveFeedbackActivity.class);
                    ContactBrivaDorSupportActivity.this.startActivity(giveUsFeedbackintent);

                    break;

                // Call Us
                case 3:
                    // When permission still has to be requested, this tap only asks and returns,
                    // so the user must tap again after granting it.
                    if (alertDialogHelper.shouldAskForPermission(view.getContext(), Manifest.permission.CALL_PHONE)) {
                        alertDialogHelper.askForPermission((Activity) (view.getContext()), Manifest.permission.CALL_PHONE, Flags.FLAG_PERMISSION_CALL_PHONE);
                        return;
                    }

                    String callUsNumber = getResources().getString(R.string.contact_brivador_support_call_us_number);
                    String uri = "tel:" + callUsNumber ;
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent callUsIntent = new Intent(Intent.ACTION_DIAL);
                    callUsIntent.setData(Uri.parse(uri));
                    ContactBrivaDorSupportActivity.this.startActivity(callUsIntent);
                    break;

                // Text Us
                case 4:
                    handleTextUsClick(view.getContext());
                    break;

                default:
                    TLog.error(LOG_TAG, "Unknown profile index hit");
            }
        }


        private void handleTextUsClick(Context context){

            // Reads the flag written by the availability callback; false before any answer and
            // after a false one.
            boolean agentsAvailable = contactBrivaDorSupportAdapter.getEnableForItemAtPosition(4);

            if(agentsAvailable){
                String textUsNumber = getResources().getString(R.string.contact_brivador_support_text_us_number);

                // For our SMS Message Pre-fill the Body with the Username and Client URL so we can help
                // the user start their interaction with SMS support
                String clientUrl = "";
                String user = "";

                BrivaDorUser loggedInUser = BrivaDorUser.getLoggedInUser();
                clientUrl = loggedInUser.getClientUrl();
                // An empty string keeps the word null out of the message body.
                if(clientUrl == null){
                    clientUrl = "";
                }

                try{
                    // Loads the user by local id only to read the username; if loading fails the
                    // SMS still opens with a blank user.
                    BrivaDorUser brivaDorUser = new BrivaDorUser(context, BrivaDorUser.getLoggedInUserId());
                    user = brivaDorUser.getUsername();
                }
                catch(BrivaDorUserException e){
                    user = "";
                    TLog.error(LOG_TAG, "Error accessing BrivaDorUser with local id (" + BrivaDorUser.getLoggedInUserId() + ") - stackTrace: \n" + Log.getStackTraceString(e));
                }
                // For client x and user y this gives "[client: x user: y] Describe your issue: ";
                // with both blank it reads "[client:  user: ] Describe your issue: ".
                String smsBody = "[client: " + clientUrl + " user: " + user + "] Describe your issue: ";

                String uri = "sms:" + textUsNumber ;
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse(uri));
                // The sms URI with ACTION_VIEW opens a messaging app addressed to the support
                // number, and the sms_body extra fills in the draft text.
                sendIntent.putExtra("sms_body", smsBody);
                ContactBrivaDorSupportActivity.this.startActivity(sendIntent);

            }
            else {
                // Shown whenever the Text Us flag is false, including when the availability answer
                // has not yet arrived.
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("No Agents Available");
                alertDialog.setMessage("Please try contacting us through alternative methods.");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }

        }
    }
}
