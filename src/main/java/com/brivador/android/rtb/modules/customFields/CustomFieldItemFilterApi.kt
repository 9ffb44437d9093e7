/*
 * Declares one package-level integer constant, MAX_JOBCODE_ID_COUNT, set to 250.
 */
package com.brivador.android.rtb.modules.customFields

const val MAX_JOBCODE_ID_COUNT = 250
