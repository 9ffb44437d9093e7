/*
 * Draws one list icon, the ic_location_jobcode drawable, through ListItemIcon when invoked with a
 * composer and change flags. It keeps no state, so the singleton holder wraps its single INSTANCE
 * once, as lambda_2.
 */
package com.brivador.android.rtb.modules.jobcode;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.intuit.workforcecommons.compose.ListComposablesKt;
import com.brivador.android.hammerhead.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletons$JobcodeDetailsFragmentKt$2 extends Lambda implements Function2 {
    public static final ComposableSingletons$JobcodeDetailsFragmentKt$2 INSTANCE = new ComposableSingletons$JobcodeDetailsFragmentKt$2();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Nothing new is emitted only when the masked flags equal 2 and the composer allows
        // skipping; otherwise the icon is composed.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The start call and the end call each check isTraceInProgress, so no trace events are
            // recorded while tracing is off.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(584616909, changed, -1,
                        "com.brivador.android.rtb.modules.jobcode.ComposableSingletons$JobcodeDetailsFragmentKt.lambda-2.<anonymous> (JobcodeDetailsFragment.kt:118)");
            }
            ListComposablesKt.ListItemIcon_FNF3uiM(null, R.drawable.ic_location_jobcode, 0L, composer, 0, 5);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ComposableSingletons$JobcodeDetailsFragmentKt$2() {
        super(2);
    }
}
