// Stand-in for the DorroTro FIDO client SDK: builds the SDK's dialogs around a content view, in the caller's context.
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class DialogBuilder {

    private final Context context;

    private DialogBuilder(Context context) {
        this.context = context;
    }

    public static DialogBuilder getInstance(Context context) {
        return new DialogBuilder(context);
    }

    /** The context the dialog content is inflated in. */
    public Context getContext() {
        return context;
    }

    public AlertDialog create(View content) {
        return new AlertDialog.Builder(context).setView(content).setCancelable(false).create();
    }
}
