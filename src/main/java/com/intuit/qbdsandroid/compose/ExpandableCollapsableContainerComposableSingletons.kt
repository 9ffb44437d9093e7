/*
 * Holds thirteen composable lambda wrappers, each built once when the object is initialized and
 * then kept in a mutable field. Every field pairs a numeric group key with a body object's
 * INSTANCE through composableLambdaInstance, passes false for the tracked flag, and casts the
 * returned wrapper to a plain function type. There are two shapes. Function2<Composer, Int, Unit>
 * is content with no arguments, and Function3<Boolean, Composer, Int, Unit> is content that
 * receives one Boolean. In both shapes the Composer and Int come from the Compose runtime at the
 * call site.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Each entry wraps a compiled lambda body under its fixed group key.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$ExpandableCollapsableContainerKt` {
    /**
     * Fields are sorted by name as text, so lambda-10 to lambda-13 sit between lambda-1 and
     * lambda-2. The body class suffixes follow this declaration order rather than the number in
     * the name, so lambda-10 wraps body $2.
     */
    @Suppress("unused")
    var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1775881410, false, `ComposableSingletons$ExpandableCollapsableContainerKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-10`: Function2<Composer, Int, Unit> = composableLambdaInstance(-163415897, false, `ComposableSingletons$ExpandableCollapsableContainerKt$2`.INSTANCE) as Function2<Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-11`: Function2<Composer, Int, Unit> = composableLambdaInstance(567458595, false, `ComposableSingletons$ExpandableCollapsableContainerKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The declared shape must match the arity of the wrapped body, because the unchecked cast lets
     * a Function2/Function3 mismatch compile.
     */
    @Suppress("unused")
    var `lambda-12`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(1008185092, false, `ComposableSingletons$ExpandableCollapsableContainerKt$4`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-13`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(140257730, false, `ComposableSingletons$ExpandableCollapsableContainerKt$5`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-2`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(1288661629, false, `ComposableSingletons$ExpandableCollapsableContainerKt$6`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-3`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(-1721243138, false, `ComposableSingletons$ExpandableCollapsableContainerKt$7`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-4`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(-436180609, false, `ComposableSingletons$ExpandableCollapsableContainerKt$8`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    /**
     * These are the last two no-argument entries. Keys must stay as given, since they identify
     * these groups to the runtime.
     */
    @Suppress("unused")
    var `lambda-5`: Function2<Composer, Int, Unit> = composableLambdaInstance(-234823554, false, `ComposableSingletons$ExpandableCollapsableContainerKt$9`.INSTANCE) as Function2<Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-6`: Function2<Composer, Int, Unit> = composableLambdaInstance(-912577049, false, `ComposableSingletons$ExpandableCollapsableContainerKt$10`.INSTANCE) as Function2<Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-7`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(1064254024, false, `ComposableSingletons$ExpandableCollapsableContainerKt$11`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    @Suppress("unused")
    var `lambda-8`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(-976421081, false, `ComposableSingletons$ExpandableCollapsableContainerKt$12`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>

    /**
     * This is the last field and wraps body $13. A new entry needs its own body class, a distinct
     * key and a place in this name order.
     */
    @Suppress("unused")
    var `lambda-9`: Function3<Boolean, Composer, Int, Unit> = composableLambdaInstance(1277871110, false, `ComposableSingletons$ExpandableCollapsableContainerKt$13`.INSTANCE) as Function3<Boolean, Composer, Int, Unit>
}
