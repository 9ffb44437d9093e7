/*
 * Composes a list-row title whose text is the copy_address string resource, using ListItemTitle.
 * It is a stateless function object that the singleton holder wraps as lambda_3, alongside the
 * copy icon in lambda_4.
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

final class ComposableSingletons$JobcodeDetailsFragmentKt$3 extends Lambda implements Function2 {
    public static final ComposableSingletons$JobcodeDetailsFragmentKt$3 INSTANCE = new ComposableSingletons$JobcodeDetailsFragmentKt$3();

    @Override
    public Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Masked flags of 2 with a skipping composer mean the title is left as it is and the group
        // is skipped.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-388172230, changed, -1,
                        "com.brivador.android.rtb.modules.jobcode.ComposableSingletons$JobcodeDetailsFragmentKt.lambda-3.<anonymous> (JobcodeDetailsFragment.kt:182)");
            }
            // The string is looked up through resourceString each time this branch runs, rather
            // than being captured once; null and 0L fill the unused slots.
            ListComposablesKt.ListItemTitle_V_9fs2A(null, IntExtensionsKt.resourceString(R.string.copy_address), null,
                    null, null, 0L, composer, 0, 61);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    ComposableSingletons$JobcodeDetailsFragmentKt$3() {
        // Two parameters: the composer and the flags.
        super(2);
    }
}
