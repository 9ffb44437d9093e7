/*
 * Context extensions that build an android.resource Uri from a resource id, hide the soft keyboard
 * through a shared helper, and fetch the input method service.
 */
@file:JvmName("ContextExtensionsKt")

package com.brivador.android.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.brivador.android.utils.helpers.UIHelperKt.hideKeyboardForView

fun Context.resourceUri(resourceId: Int): Uri =
    with(resources) {
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(getResourcePackageName(resourceId))
            .appendPath(getResourceTypeName(resourceId))
            .appendPath(getResourceEntryName(resourceId))
            .build()
    }


fun Context.hideKeyboard(view: View) = hideKeyboardForView(this, view)

fun Context.getInputMethodManager(): InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
