/*
 * Holds six composable lambdas, each built once when the class loads, from a stateless function
 * object and a fixed key. Callers read the stored lambdas rather than building a new one per
 * composition. Lambdas 1 and 2 draw the manage-jobs and location list icons. Lambdas 3 and 4 give
 * the copy-address title and icon, and 5 and 6 the open-in-maps title and icon. The getters expose
 * the static fields through INSTANCE.
 */
package com.brivador.android.rtb.modules.jobcode;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$JobcodeDetailsFragmentKt {
    public static final ComposableSingletons$JobcodeDetailsFragmentKt INSTANCE = new ComposableSingletons$JobcodeDetailsFragmentKt();

    /**
     * Each key here matches the one that the wrapped object passes to traceEventStart, so the
     * trace events and the lambda share an identifier.
     */
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            -1897596636, false, ComposableSingletons$JobcodeDetailsFragmentKt$1.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_2 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            584616909, false, ComposableSingletons$JobcodeDetailsFragmentKt$2.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_3 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            -388172230, false, ComposableSingletons$JobcodeDetailsFragmentKt$3.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_4 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            178361404, false, ComposableSingletons$JobcodeDetailsFragmentKt$4.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_5 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            1360625763, false, ComposableSingletons$JobcodeDetailsFragmentKt$5.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_6 = (Function2) ComposableLambdaKt.composableLambdaInstance(
            338601445, false, ComposableSingletons$JobcodeDetailsFragmentKt$6.INSTANCE);

    /**
     * Each getter returns the current value of its static field, reached through INSTANCE.
     */
    public final Function2<Composer, Integer, Unit> getLambda_1$tsheets_4_71_2_20250708_1_release() {
        return lambda_1;
    }

    public final Function2<Composer, Integer, Unit> getLambda_2$tsheets_4_71_2_20250708_1_release() {
        return lambda_2;
    }

    public final Function2<Composer, Integer, Unit> getLambda_3$tsheets_4_71_2_20250708_1_release() {
        return lambda_3;
    }

    public final Function2<Composer, Integer, Unit> getLambda_4$tsheets_4_71_2_20250708_1_release() {
        return lambda_4;
    }

    public final Function2<Composer, Integer, Unit> getLambda_5$tsheets_4_71_2_20250708_1_release() {
        return lambda_5;
    }

    public final Function2<Composer, Integer, Unit> getLambda_6$tsheets_4_71_2_20250708_1_release() {
        return lambda_6;
    }
}
