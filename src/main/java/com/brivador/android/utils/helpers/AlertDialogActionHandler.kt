/*
 * Pairs a string resource id with a click callback that receives the DialogInterface.
 */
package com.brivador.android.utils.helpers

import android.content.DialogInterface
import androidx.annotation.StringRes

class AlertDialogActionHandler(@StringRes val text: Int, val onClick: (dialog: DialogInterface) -> Unit)
