/*
 * Each constant pairs a UI object kind and detail with the action logged for one interaction with
 * the terms modal.
 */
package com.brivador.android.rtb.modules.terms

enum class DCAnalytics(val uiObject: String, val uiObjectDetail: String, val action: String) {
    /**
     * The modal view has no detail.
     */
    VIEWED("modal", "", "viewed"),
    ACKNOWLEDGED("button", "acknowledge_close", "engaged"),
    REMIND_ME_LATER("button", "remind_me_later", "engaged"),
    TERMS_OF_SERVICE("link", "terms_of_service", "engaged"),
    PRIVACY_STATEMENT("link", "privacy_statement", "engaged")
}
