/*
 * Shows a status icon on a settings row for whether the system exempts the app from battery
 * optimization: a green-tinted check when it does, a red-tinted exclamation when it does not. The
 * state is read again on every bind, so the icon matches the setting at the moment the row is
 * drawn.
 */
package com.brivador.android.rtb.modules.settings.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.helpers.BrivaDorDataHelper;
import com.brivador.android.utils.helpers.UIHelper;
import com.brivador.android.utils.receivers.SystemUtil;

public class BatteryOptimizationPreference extends Preference {

    public BatteryOptimizationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        new BrivaDorDataHelper(getContext());

        // The row's layout must contain this view, because the icon and tint calls below use it
        // without a null check.
        ImageView imageView = (ImageView) holder.findViewById(R.id.batteryOptimizationSatusIcon);

        if (SystemUtil.INSTANCE.isBatteryOptimizationDisabled()) {
            imageView.setImageResource(R.drawable.ic_circle_check);
            // Both tints are resolved from theme attributes, so the colors follow whatever theme
            // the context carries.
            imageView.setImageTintList(ColorStateList.valueOf(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeGreenButton)));
        } else {
            imageView.setImageResource(R.drawable.ic_circle_exclamation);
            imageView.setImageTintList(ColorStateList.valueOf(UIHelper.resolveColorFor(getContext(), R.attr.trackTimeRedButton)));
        }
    }
}
