/*
 * Intent and Bundle extra keys shared between screens.
 */
package com.brivador.android.utils

const val LOCAL_JOBCODE_ID = "localJobcodeId"
const val LOCAL_CUSTOM_FIELD_ID = "customFieldLocalId"
const val LOAD_FAVORITES = "loadFavorites"
