// Stand-in for the FCI OpenTelemetry library's provider: no trace collector can be reached here, so spans go to OpenTelemetry's no-op implementation and nothing is exported.
package com.intuit.android.fci.otel

import android.app.Application
import com.intuit.android.fci.otel.util.FCIConfigurations
import com.intuit.android.fci.otel.util.ILogger
import com.intuit.utilities.components.reliabletransmission.RTConfiguration
import io.opentelemetry.api.OpenTelemetry

object OpenTelemetryFCIProvider {

    var openTelemetry: OpenTelemetry = OpenTelemetry.noop()
        private set

    var logger: ILogger? = null
        private set

    fun initialize(
        app: Application,
        serviceName: String,
        logger: ILogger,
        rtConfiguration: RTConfiguration,
        fciConfigurations: FCIConfigurations,
        customRTCallback: IRTCallback
    ) {
        this.logger = logger
    }
}
