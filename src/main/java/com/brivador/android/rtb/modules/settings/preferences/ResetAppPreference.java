/*
 * A dialog-backed preference whose constructor only passes its context and XML attributes to
 * DialogPreference.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class ResetAppPreference extends DialogPreference {

    public ResetAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
