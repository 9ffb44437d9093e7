/*
 * Converts a stored DbBreakRule to a BreakRuleDTO, with the row's id becoming localId. Java
 * callers reach it through the class BreakRuleDTOKt.
 */
@file:JvmName("BreakRuleDTOKt")

package com.brivador.android.rtb.modules.breaks

fun DbBreakRule.toDTO(): BreakRuleDTO {
    return BreakRuleDTO(
        localId = this.id,
        apiId = this.apiId,
        name = this.name,
        active = this.active,
        localJobcodeId = this.localJobcodeId,
        paid = this.paid,
        allowManual = this.allowManual,
        autoApply = this.autoApply,
        config = this.config
    )
}
