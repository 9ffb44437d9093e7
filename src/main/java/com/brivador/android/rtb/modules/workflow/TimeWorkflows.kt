/*
 * Declares three top-level string constants in the workflow package, each equal to its own
 * camel-case key.
 */
package com.brivador.android.rtb.modules.workflow

const val MODULE_NAME = "moduleName"
const val SCREEN_NAME = "screenName"
const val CLASSIC_TIME = "classicTime"
