// Stand-in for the DorroTro FIDO client SDK: finds the installed apps whose activities take FIDO intents of a MIME type.
package com.dorrotro.android.uaf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class AppFinder {

    public static final String FIDO_OPERATION = "org.fidoalliance.intent.FIDO_OPERATION";

    private final Context context;
    private final String mimeType;

    public AppFinder(Context context, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }

    public List<ResolveInfo> getIntentApps() {
        Intent intent = new Intent(FIDO_OPERATION);
        intent.setType(mimeType);
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
    }

    /** Keeps only the apps that came with the system image. */
    public void removeUserApps(List<ResolveInfo> apps) {
        Iterator<ResolveInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo info = iterator.next().activityInfo.applicationInfo;
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
                iterator.remove();
            }
        }
    }
}
