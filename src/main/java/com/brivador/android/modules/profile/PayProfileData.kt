/*
 * Declares an empty singleton object that has no members or state.
 */
package com.brivador.android.modules.profile

object PayProfileData
