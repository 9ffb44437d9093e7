package com.zalviria.sdk.intercept;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.zalviria.sdk.TooltipUtils;
import com.zalviria.sdk.facade.ZalviriaSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationLinkActivity extends Activity {

    private String url = "";

    private JSONObject sessionData = null;

    private int dataType = 0;

    private String sessionCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }

        String dataString = "";
        if (data != null) {
            Log.d("InvitationLink", data.toString());
            String link = data.toString();
            int paramIndex = link.lastIndexOf("?") + 1;
            dataString = "{\"";
            for (int i = paramIndex; i < link.length(); i++) {
                if (link.charAt(i) == '=') {
                    dataString += "\":\"";
                } else if (link.charAt(i) == '&') {
                    dataString += "\",\"";
                } else {
                    dataString += link.charAt(i);
                }
            }
            dataString += "\"}";
        }

        JSONObject json = null;
        try {
            json = new JSONObject(dataString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            dataType = json.optInt("dt", 1);
            String encodedSessionData;
            try {
                url = URLDecoder.decode(json.optString("wu", ""), "UTF-8");
                encodedSessionData = URLDecoder.decode(json.optString("vl", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedSessionData = "";
            }
            sessionData = TooltipUtils.parseSessionData(encodedSessionData);

            String sc = "";
            if (sessionData != null) {
                String cs = sessionData.optString("cs", "");
                sc = new String(Base64.encode(cs.getBytes(), Base64.NO_WRAP));
            }

            sessionCode = sc;
        }

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getApplicationInfo().packageName);
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(launchIntent);
        } else {
            Log.d("InvitationLinkActivity", "the application launch Intent not found");
        }

        if (this != null && json != null) {
            ZalviriaSDK.finalizeStudy();
            ZalviriaSDK.init(this, sessionCode, url, dataType, sessionData);
        }
        finish();
    }

}
