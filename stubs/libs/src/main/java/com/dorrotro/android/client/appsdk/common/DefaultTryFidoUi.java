// Stand-in for the DorroTro FIDO client SDK: the default try-FIDO prompt, the tree's TryFidoActivity, run through the ActivityProxy (blocks the calling background thread until the user answers).
package com.dorrotro.android.client.appsdk.common;

import android.content.Intent;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TryFidoActivity;

public class DefaultTryFidoUi implements ITryFidoUi {

    private final boolean hybridMode;

    public DefaultTryFidoUi(boolean hybridMode) {
        this.hybridMode = hybridMode;
    }

    @Override
    public Outcome tryFido(ActivityProxy activityProxy, boolean showWhenLocked) {
        Intent intent = activityProxy.createIntent(TryFidoActivity.class);
        intent.putExtra(TryFidoActivity.KEY_IS_HYBRID_MODE, hybridMode);
        intent.putExtra(TryFidoActivity.KEY_SHOW_WHEN_LOCKED, showWhenLocked);
        return activityProxy.startActivityForResult(intent, null);
    }
}
