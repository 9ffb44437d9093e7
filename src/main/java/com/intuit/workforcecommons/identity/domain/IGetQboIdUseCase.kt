/*
 * Reads the stored QBO id, which is nullable when none is saved.
 */
package com.intuit.workforcecommons.identity.domain

import android.content.Context

public interface IGetQboIdUseCase {
    fun getGetQboId(context: Context): String?
}
