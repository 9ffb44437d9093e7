/*
 * Modal activity that builds a JobLocationViewModel from its intent extras. Three checks run in
 * order, for a positive jobcodeId, a positive parentJobcodeId and a non-null address. Each extra
 * that is present triggers a ViewModelProvider lookup with a factory built from that value alone.
 */
package com.brivador.android.rtb.modules.jobcode

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.brivador.android.modules.navigation.TSMModalActivity

class JobcodeLocationCoordinator : TSMModalActivity() {
    /**
     * Stays null when there are no extras or when none of the three values is usable.
     */
    var viewModel: JobLocationViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = this.intent.extras
        if (bundle != null) {
            // getInt returns 0 for a missing key, so the > 0 test treats an absent id as not
            // given.
            val jobcodeId = bundle.getInt("jobcodeId")
            if (jobcodeId > 0) {
                viewModel = ViewModelProvider(
                    this,
                    JobcodeLocationViewModelFactory(jobcodeId = jobcodeId)
                ).get(JobLocationViewModel::class.java)
            }
        }

        if (bundle != null) {
            val parentJobcodeId = bundle.getInt("parentJobcodeId")
            if (parentJobcodeId > 0) {
                viewModel = ViewModelProvider(
                    this,
                    JobcodeLocationViewModelFactory(parentJobcodeId = parentJobcodeId)
                ).get(
                    JobLocationViewModel::class.java
                )
            }
        }

        if (bundle != null) {
            // getString returns null for a missing key, so this branch runs only when an address
            // was passed.
            bundle.getString("address")?.let {
                viewModel = ViewModelProvider(
                    this,
                    JobcodeLocationViewModelFactory(address = it)
                )
                    .get(
                        JobLocationViewModel::class.java
                    )
            }
        }
    }
}
