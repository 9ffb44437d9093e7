/*
 * Builds four composable lambdas for the notes UI once each, through composableLambdaInstance, and
 * stores each in a field of this singleton object so that every caller shares the same instance.
 * Each body runs in the same order: it checks whether it may skip, opens a trace event if tracing
 * is on, emits its content and then closes the trace. The content is a notes title, a back-arrow
 * icon, an admin-visibility hint or a people icon. Colors are resolved through color() from
 * AppColors, and text and drawables come from resources.
 */
package com.intuit.time.ui.notes

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.qbdsandroid.compose.with
import com.intuit.time.R
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemTitle
import com.intuit.workforcecommons.compose.color

/**
 * Each initializer casts its lambda to the generic Function2 type, which cannot be checked at
 * runtime because of erasure, so the warning is suppressed for the whole object.
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsNotesUIKt {

    // Title row of the notes section
    internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1217789390, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are both guarded by isTraceInProgress, so no trace work happens
            // when tracing is off; the key is the same one passed to composableLambdaInstance.
            if (isTraceInProgress()) {
                traceEventStart(-1217789390, changed, -1, "com.intuit.time.ui.notes.ComposableSingletons\$NotesUIKt.lambda-1.<anonymous> (NotesUI.kt:119)")
            }
            // The title text uses body03Medium typography recolored to textPrimary, and the other
            // optional arguments are passed as null or 0L.
            ListItemTitle(
                null,
                stringResource(R.string.notes, composer, 0),
                null,
                AppTypography.body03Medium.with(color(AppColors.textPrimary, composer, 0), composer, 0),
                null,
                0L,
                composer,
                0,
                53
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
        /**
         * With a private setter, code outside this object can read the lambda but cannot replace
         * it.
         */
        private set

    // Back arrow icon closing the notes screen
    internal var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(1127395831, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1127395831, changed, -1, "com.intuit.time.ui.notes.ComposableSingletons\$NotesUIKt.lambda-2.<anonymous> (NotesUI.kt:279)")
            }
            // The content description lets accessibility services announce that this icon closes
            // the notes screen.
            val painter = painterResource(R.drawable.ca_ic_arrow_back_24, composer, 0)
            val color = color(AppColors.textPrimary, composer, 0)
            Icon(painter, stringResource(R.string.content_desc_click_to_close_notes, composer, 0), null, color, composer, 8, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
        private set

    // Admin visibility hint text
    internal var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-1469667463, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1469667463, changed, -1, "com.intuit.time.ui.notes.ComposableSingletons\$NotesUIKt.lambda-3.<anonymous> (NotesUI.kt:361)")
            }
            // The textSecondary color sets this hint apart from the textPrimary title in lambda_1.
            ListItemTitle(null, stringResource(R.string.notes_admin_visibility, composer, 0), null, null, null, color(AppColors.textSecondary, composer, 0), composer, 0, 29)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
        private set

    // Admin visibility icon
    internal var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(-2117684229, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2117684229, changed, -1, "com.intuit.time.ui.notes.ComposableSingletons\$NotesUIKt.lambda-4.<anonymous> (NotesUI.kt:354)")
            }
            // Passing null as the content description means accessibility services do not announce
            // this icon.
            Icon(painterResource(R.drawable.ic_people_outline, composer, 0), null, null, color(AppColors.textSecondary, composer, 0), composer, 56, 4)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
        private set
}
