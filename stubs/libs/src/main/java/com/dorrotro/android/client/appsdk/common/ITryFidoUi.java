// Stand-in for the DorroTro FIDO client SDK: asks the user whether to try FIDO (or hybrid) sign-in and answers the user's Outcome.
package com.dorrotro.android.client.appsdk.common;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Outcome;

public interface ITryFidoUi {
    Outcome tryFido(ActivityProxy activityProxy, boolean showWhenLocked);
}
