/*
 * Draws the ca_ic_map_24 icon from the shared UI library's resources, through ListItemIcon. The
 * singleton holder wraps this stateless INSTANCE as lambda_6.
 */
package com.brivador.android.rtb.modules.jobcode;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.intuit.coreui.R;
import com.intuit.workforcecommons.compose.ListComposablesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletons$JobcodeDetailsFragmentKt$6 extends Lambda implements Function2 {
    /**
     * Shared by all callers, since the object carries no per-call data.
     */
    public static final ComposableSingletons$JobcodeDetailsFragmentKt$6 INSTANCE = new ComposableSingletons$JobcodeDetailsFragmentKt$6();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // The group is skipped when the masked flags equal 2 and the composer allows skipping.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // Tracing brackets only the icon call and is left out entirely when no trace is
                // running.
                ComposerKt.traceEventStart(338601445, changed, -1,
                        "com.brivador.android.rtb.modules.jobcode.ComposableSingletons$JobcodeDetailsFragmentKt.lambda-6.<anonymous> (JobcodeDetailsFragment.kt:194)");
            }
            ListComposablesKt.ListItemIcon_FNF3uiM(null, R.drawable.ca_ic_map_24, 0L, composer, 0, 5);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ComposableSingletons$JobcodeDetailsFragmentKt$6() {
        super(2);
    }
}
