package com.intuit.spc.authorization.ui.challenge.onetimepassword

import android.os.Parcel
import android.os.Parcelable

import com.intuit.spc.authorization.ui.challenge.onetimepassword.editor.ConfirmationEditorData
import com.intuit.spc.authorization.ui.challenge.onetimepassword.updateuserinfo.UpdateUserInfoDelegate

import kotlinx.parcelize.Parcelize

/** Describes the available options for editing the provided confirmation. */
sealed class EditBehaviour : Parcelable {

    /**
     * Use this option if editing the confirmation is not allowed. If users need to change the
     * value being confirmed, the only way to do so will be to back out of the current authorization
     * attempt.
     */
    @Parcelize object NotEditable : EditBehaviour()

    /**
     * Use this option if you want the authorization UI to show an editor dialog to allow users to
     * make changes to the confirmation value.
     */
    @Parcelize data class ShowEditorDialog(
        val confirmationEditorData: ConfirmationEditorData,
        val updateUserInfoDelegate: UpdateUserInfoDelegate
    ) : EditBehaviour()

    /** Use this option if the confirmation can be edited by backing out of the editor. */
    @Parcelize object BackOut: EditBehaviour()
}
