/*
 * Composes the title text for the open_in_maps_app string through ListItemTitle. It holds no
 * state, and the singleton holder wraps its INSTANCE as lambda_5, alongside the map icon in
 * lambda_6.
 */
package com.brivador.android.rtb.modules.jobcode;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.intuit.workforcecommons.compose.ListComposablesKt;
import com.brivador.android.hammerhead.R;
import com.brivador.android.utils.IntExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletons$JobcodeDetailsFragmentKt$5 extends Lambda implements Function2 {
    public static final ComposableSingletons$JobcodeDetailsFragmentKt$5 INSTANCE = new ComposableSingletons$JobcodeDetailsFragmentKt$5();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // With masked flags of 2 and a composer that may skip, the title is not recomposed.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1360625763, changed, -1,
                        "com.brivador.android.rtb.modules.jobcode.ComposableSingletons$JobcodeDetailsFragmentKt.lambda-5.<anonymous> (JobcodeDetailsFragment.kt:193)");
            }
            // The text is resolved through resourceString each time this branch runs, not stored
            // in the object.
            ListComposablesKt.ListItemTitle_V_9fs2A(null, IntExtensionsKt.resourceString(R.string.open_in_maps_app),
                    null, null, null, 0L, composer, 0, 61);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ComposableSingletons$JobcodeDetailsFragmentKt$5() {
        // Declares arity 2, for the composer and the flags.
        super(2);
    }
}
