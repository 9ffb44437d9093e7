/*
 * Declares the Realm Retrofit experiment for BaseExperiment: its IXP experiment, a control and one
 * treatment named Experiment, each with two numeric ids.
 */
package com.brivador.android.modules.abTest

object RealmRetrofitExperiment : BaseExperiment() {
    override val experiment =
        IXPExperiment("QBWorkforce Android Retrofit Realms Get", 98762, 241457)
    override val control =
        IXPTreatment("Control", 224801, 539180)
    override val treatments =
        mutableListOf(
            IXPTreatment("Experiment", 224802, 539181),
        )
}
