package com.intuit.identity.fido.nnl

import com.intuit.identity.logging.Logger

/**
 * Takes our logger and translates into their logger
 */
class NNLLoggerAdapter(private val logger: Logger) : com.dorrotro.android.client.utils.Logger.ILogger {

  override fun println(priority: Int, tag: String?, message: String?) {
    // The tag gets a fixed prefix: tag "Reg" becomes "Identity/Fido/NNL/Reg", and a null tag
    // leaves just the prefix. A null message is logged as a placeholder.
    getLogFunction(priority)
      .invoke(listOfNotNull("Identity/Fido/NNL", tag).joinToString(separator = "/"), message ?: "<no message>", null)
  }

  override fun println(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
    // Same tag and message formatting as above; only the throwable is added.
    getLogFunction(priority)
      .invoke(listOfNotNull("Identity/Fido/NNL", tag).joinToString(separator = "/"), message ?: "<no message>", throwable)
  }

  // NNL Logging Priorities:
  // VERBOSE = 2; DEBUG = 3; INFO = 4; WARN = 5; ERROR = 6
  // Anything other than these numbers defaults to an information log
  private fun getLogFunction(priority: Int): (String, String, Throwable?) -> Unit {
    return when (priority) {
      2 -> logger::v
      3 -> logger::d
      4 -> logger::i
      5 -> logger::w
      6 -> logger::e
      else -> logger::i
    }
  }
}
