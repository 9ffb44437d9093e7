/*
 * Keeps one lazily created TemplateSingleton in a static field; the first getInstance call builds
 * it from the application context, and later calls return that same object.
 */
package com.brivador.android.modules.Template;

import android.content.Context;

import com.brivador.android.data.BaseObjectHelper;

public class TemplateSingleton extends BaseObjectHelper {

    public final String LOG_TAG = getClass().getName();

    public TemplateSingleton(Context context) {
        super(context.getApplicationContext());
    }

    private static TemplateSingleton templateSingleton = null;

    public static TemplateSingleton getInstance(Context context) {
        if (templateSingleton == null) {
            templateSingleton = new TemplateSingleton(context);
        }
        return templateSingleton;
    }
}
