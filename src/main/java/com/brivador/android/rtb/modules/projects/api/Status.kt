/*
 * Plain enum with three constants and no fields; ordinals follow declaration order, starting with
 * DONE at 0.
 */
package com.brivador.android.rtb.modules.projects.api

enum class Status {
    DONE, LOADING, OFFLINE
}
