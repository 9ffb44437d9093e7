package com.intuit.identity.fido.nnl

import com.intuit.identity.fido.EngineFinalizeUnit
import com.intuit.identity.fido.EngineFinishMessage
import com.intuit.identity.fido.EngineInitMessage
import com.intuit.identity.fido.FidoEngineRegAuthTransaction
import com.intuit.identity.fido.FidoEngineResponse
import com.intuit.identity.fido.ServiceFinishMessage
import com.intuit.identity.fido.ServiceInitMessage
import com.dorrotro.android.client.appsdk.AppSDK2

/**
 * Integration of OEM API for FIDO Registration and authentication transactions
 *
 * **NOTE** Clients do not need to create this class on their own.
 */
class NNLFidoEngineRegAuthTransaction internal constructor(
  private val engine: NNLFidoEngine,
  private val operation: AppSDK2.Operation
) : FidoEngineRegAuthTransaction {
  /**
   * @return the init message to send to server to get next message
   */
  override suspend fun init(): FidoEngineResponse<EngineInitMessage> =
    NNLFidoEngine.FidoEngineResponse(
      engine.initOperation(operation),
      ::EngineInitMessage
    )

  /**
   * @param serverResponse - message received from server
   * @return FinishMessage - to be sent to the server
   */
  override suspend fun finish(serverResponse: ServiceInitMessage): FidoEngineResponse<EngineFinishMessage> =
    NNLFidoEngine.FidoEngineResponse(
      engine.process(serverResponse.value),
      ::EngineFinishMessage
    )

  /**
   * Runs the same engine.process step as finish, but the mapper ignores its output and always
   * yields EngineFinalizeUnit, so nothing comes back to send to the server.
   */
  override suspend fun complete(serverResponse: ServiceFinishMessage): FidoEngineResponse<EngineFinalizeUnit> =
    NNLFidoEngine.FidoEngineResponse(
      engine.process(serverResponse.value)
    ) { EngineFinalizeUnit }

  /**
   * Takes no operation; cleanup is left entirely to the shared engine.
   */
  override suspend fun finalize() = engine.finalize()
}
