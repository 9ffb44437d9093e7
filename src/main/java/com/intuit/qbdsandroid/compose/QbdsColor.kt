/*
 * Maps each design-token name to an Android color resource id and turns that id into a Compose
 * Color or a tint ColorFilter. A constant only stores its id, and nothing is resolved until a
 * conversion method runs, so the result follows whatever Context or composition it is read from.
 * The two no-argument methods read resources through the composition and so must run inside a
 * composable. The Context overloads work anywhere a Context is at hand, and each filter method
 * builds on the same lookup as its color counterpart.
 */
package com.intuit.qbdsandroid.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import com.intuit.qbdsstyles.R

/**
 * Each constant carries one R.color id from the styles library, and the enum adds no color values
 * of its own. Ids are not unique across constants: uiPrimaryFocus and selectionIndicator share one
 * resource, as do the link and linkText pairs, so an id cannot be mapped back to a single
 * constant. The id stays public but is marked deprecated, so outside callers get a warning, while
 * every conversion method below reads it directly.
 */
enum class QbdsColor(@Deprecated("The id property of the QbdsColor enum will become internal. To get a Color from a QbdsColor enum value, use the asColor extension functions.") val id: Int) {
    /**
     * Constants are grouped loosely by token family, but ordinal, entries and compareTo follow
     * declaration position only. Moving or inserting a constant therefore shifts the ordinal of
     * everything after it, and any stored ordinal would then point at a different color, while
     * code using the name or the constant itself is unaffected.
     */
    textPrimary(R.color.color_text_primary),
    textSecondary(R.color.color_text_secondary),
    textInverse(R.color.color_text_inverse),
    uiPrimary(R.color.color_ui_primary),
    uiPrimaryActive(R.color.color_ui_primary_active),
    /**
     * Resolves to the same resource as selectionIndicator further down, so both give an identical
     * color; changing the id here does not change the other constant.
     */
    uiPrimaryFocus(R.color.color_selection_indicator),

    //Button primary
    buttonStandardPrimaryBgDisabled(R.color.buttonStandardPrimaryBgDisabled),

    //Button secondary
    buttonStandardSecondaryBgDefault(R.color.buttonStandardSecondaryBgDefault),
    /**
     * Secondary button tokens cover background per interaction state, plus border and text for
     * default and disabled, unlike the primary group above, which declares only a disabled
     * background.
     */
    buttonStandardSecondaryBgHover(R.color.buttonStandardSecondaryBgHover),
    buttonStandardSecondaryBgActive(R.color.buttonStandardSecondaryBgActive),
    buttonStandardSecondaryBorderDefault(R.color.buttonStandardSecondaryBorderDefault),
    buttonStandardSecondaryBorderDisabled(R.color.buttonStandardSecondaryBorderDisabled),
    buttonStandardSecondaryTextDefault(R.color.buttonStandardSecondaryTextDefault),
    buttonStandardSecondaryTextDisabled(R.color.buttonStandardSecondaryTextDisabled),

    //Button destructive primary
    buttonDestructivePrimaryBgDisabled(R.color.buttonDestructivePrimaryBgDisabled),

    //Button special primary
    buttonSpecialPrimaryBgDefault(R.color.buttonSpecialPrimaryBgDefault),
    /**
     * Hover, active and disabled backgrounds are separate resources from the default one above, so
     * each state can be retuned on its own.
     */
    buttonSpecialPrimaryBgHover(R.color.buttonSpecialPrimaryBgHover),
    buttonSpecialPrimaryBgActive(R.color.buttonSpecialPrimaryBgActive),
    buttonSpecialPrimaryBgDisabled(R.color.buttonSpecialPrimaryBgDisabled),
    buttonSpecialPrimaryTextDefault(R.color.buttonSpecialPrimaryTextDefault),
    buttonSpecialPrimaryTextDisabled(R.color.buttonSpecialPrimaryTextDisabled),
    switchKnobOn(R.color.switchKnobOn),

    //FAB secondary
    fabSecondaryBgActive(R.color.fabSecondaryBgActive),

    /**
     * The remaining uiPrimary states are declared here, apart from uiPrimary and uiPrimaryActive
     * near the top, so iterating entries does not visit a family's states together.
     */
    uiPrimaryHover(R.color.color_ui_primary_hover),
    uiSecondary(R.color.color_ui_secondary),
    uiSecondaryHover(R.color.color_ui_secondary_hover),
    uiSecondaryActive(R.color.color_ui_secondary_active),
    uiSecondaryFocus(R.color.color_ui_secondary_focus),
    uiTertiary(R.color.color_ui_tertiary),
    uiTertiaryHover(R.color.color_ui_tertiary_hover),
    uiTertiaryActive(R.color.color_ui_tertiary_active),
    uiTertiaryFocus(R.color.color_ui_tertiary_focus),
    uiInfo(R.color.color_ui_info),
    uiPositive(R.color.color_ui_positive),
    uiAttention(R.color.color_ui_attention),
    uiAttentionHover(R.color.color_ui_attention_hover),
    uiAttentionActive(R.color.color_ui_attention_active),
    uiNegative(R.color.color_ui_negative),
    uiNegativeHover(R.color.color_ui_negative_hover),
    uiNegativeActive(R.color.color_ui_negative_active),
    uiNeutral(R.color.color_ui_neutral),
    uiNeutralActive(R.color.color_ui_neutral_active),
    uiNeutralFocus(R.color.color_ui_neutral_focus),
    uiNeutralHover(R.color.color_ui_neutral_hover),
    uiNeutralSelected(R.color.color_ui_neutral_selected),
    uiBeta(R.color.color_ui_beta),
    uiNew(R.color.color_ui_new),
    uiDiscover(R.color.color_ui_discover),
    /**
     * Shares its resource with uiPrimaryFocus, so asColor on either constant returns the same
     * value in any context.
     */
    selectionIndicator(R.color.color_selection_indicator),
    shadow(R.color.color_shadow),
    overlay(R.color.color_overlay),
    pageBackgroundPrimary(R.color.color_page_background_primary),
    pageBackgroundSecondary(R.color.color_page_background_secondary),
    pageBackgroundTertiary(R.color.color_page_background_tertiary),
    pageBackgroundAccent(R.color.color_page_background_accent),
    containerBackgroundPrimary(R.color.color_container_background_primary),
    containerBackgroundSecondary(R.color.color_container_background_secondary),
    containerBackgroundTertiary(R.color.color_container_background_tertiary),
    containerBackgroundAccent(R.color.color_container_background_accent),
    containerBackgroundAccentActive(R.color.color_container_background_accent_active),
    containerBackgroundAccentFocus(R.color.color_container_background_accent_focus),
    containerBackgroundAccentHover(R.color.color_container_background_accent_hover),
    containerBackgroundAccentSelected(R.color.color_container_background_accent_selected),
    containerBackgroundComplementary(R.color.color_container_background_complementary),
    containerBackgroundInfo(R.color.color_container_background_info),
    containerBackgroundPositive(R.color.color_container_background_positive),
    containerBackgroundAttention(R.color.color_container_background_attention),
    containerBackgroundNegative(R.color.color_container_background_negative),
    containerOverlay(R.color.color_container_overlay),
    containerBorderPrimary(R.color.color_container_border_primary),
    containerBorderSecondary(R.color.color_container_border_secondary),
    containerBorderTertiary(R.color.color_container_border_tertiary),
    containerBorderAccent(R.color.color_container_border_accent),
    containerBorderAttention(R.color.color_container_border_attention),
    containerBorderComplementary(R.color.color_container_border_complementary),
    containerBorderInfo(R.color.color_container_border_info),
    containerBorderNegative(R.color.color_container_border_negative),
    containerBorderPositive(R.color.color_container_border_positive),
    textTertiary(R.color.color_text_tertiary),
    textQuaternary(R.color.color_text_quaternary),
    textDisabled(R.color.color_text_disabled),
    textHighlight(R.color.color_text_highlight),
    textAccent(R.color.color_text_accent),
    textComplementary(R.color.color_text_complementary),
    trackPrimary(R.color.color_track_primary),
    trackSecondary(R.color.color_track_secondary),

    /**
     * Link backgrounds use their own resources, unlike the text tokens below, which come in pairs
     * that share one id.
     */
    linkBackground(R.color.color_link_background),
    linkBackgroundVisited(R.color.color_link_background_visited),
    //this points to the same resource as linkText
    link(R.color.color_link_text),
    /**
     * link and linkText compare unequal as enum values yet always produce equal Color objects.
     * Code that groups by constant sees two entries, while code that compares resolved colors sees
     * one.
     */
    linkText(R.color.color_link_text),
    //this points to the same resource as linkTextHover
    linkHover(R.color.color_link_text_hover),
    linkTextHover(R.color.color_link_text_hover),
    //this points to the same resource as linkTextActive
    linkActive(R.color.color_link_text_active),
    linkTextActive(R.color.color_link_text_active),
    //this points to the same resource as linkTextFocus
    linkFocus(R.color.color_link_text_focus),
    linkTextFocus(R.color.color_link_text_focus),
    //this points to the same resource as linkTextVisited
    linkVisited(R.color.color_link_text_visited),
    linkTextVisited(R.color.color_link_text_visited),
    iconComplementary(R.color.color_icon_complementary),
    iconPrimary(R.color.color_icon_primary),
    iconSecondary(R.color.color_icon_secondary),
    iconInverse(R.color.color_icon_inverse),
    iconDisabled(R.color.color_icon_disabled),
    dividerPrimary(R.color.color_divider_primary),
    dividerSecondary(R.color.color_divider_secondary),
    dividerTertiary(R.color.color_divider_tertiary),
    focusIndicator(R.color.color_focus_indicator),
    // return background color in read only state
    inputBackgroundReadOnly(R.color.color_input_background_readonly),
    //return background color in disabled state
    inputBackgroundDisabled(R.color.color_input_background_disabled),
    // return background color in error state
    inputBackgroundError(R.color.color_input_background_error),
    // return background color in error focus state
    inputBackgroundErrorFocus(R.color.color_input_background_error_focus),
    // return background color in warning state
    inputBackgroundWarning(R.color.color_input_background_warning),
    // return background color in warning focus state
    inputBackgroundWarningFocus(R.color.color_input_background_warning_focus),
    // return border color in read only state
    inputBorderReadOnly(R.color.color_input_border_readonly),
    // return border color in disabled state
    inputBorderDisabled(R.color.color_input_border_disabled),
    // return border color in error state
    inputBorderError(R.color.color_input_border_error),
    // return border color in warning state
    inputBorderWarning(R.color.color_input_border_warning),
    // return input label color
    inputLabel(R.color.color_input_label),
    // return placeholder color
    inputPlaceHolder(R.color.color_input_placeholder),
    // return placeholder color in disabled state
    inputPlaceHolderDisabled(R.color.color_input_placeholder_disabled),
    /**
     * From here the input tokens follow a tier-by-state grid: primary, secondary and tertiary,
     * each with base, hover, active and focus. The grid runs first for backgrounds and then for
     * borders, giving twelve background and twelve border constants.
     */
    inputBackgroundPrimary(R.color.color_input_background_primary),
    inputBackgroundPrimaryHover(R.color.color_input_background_primary_hover),
    inputBackgroundPrimaryActive(R.color.color_input_background_primary_active),
    inputBackgroundPrimaryFocus(R.color.color_input_background_primary_focus),
    inputBackgroundSecondary(R.color.color_input_background_secondary),
    inputBackgroundSecondaryHover(R.color.color_input_background_secondary_hover),
    inputBackgroundSecondaryActive(R.color.color_input_background_secondary_active),
    inputBackgroundSecondaryFocus(R.color.color_input_background_secondary_focus),
    inputBackgroundTertiary(R.color.color_input_background_tertiary),
    inputBackgroundTertiaryHover(R.color.color_input_background_tertiary_hover),
    inputBackgroundTertiaryActive(R.color.color_input_background_tertiary_active),
    inputBackgroundTertiaryFocus(R.color.color_input_background_tertiary_focus),
    inputBorderPrimary(R.color.color_input_border_primary),
    inputBorderPrimaryHover(R.color.color_input_border_primary_hover),
    inputBorderPrimaryActive(R.color.color_input_border_primary_active),
    inputBorderPrimaryFocus(R.color.color_input_border_primary_focus),
    inputBorderSecondary(R.color.color_input_border_secondary),
    inputBorderSecondaryHover(R.color.color_input_border_secondary_hover),
    inputBorderSecondaryActive(R.color.color_input_border_secondary_active),
    inputBorderSecondaryFocus(R.color.color_input_border_secondary_focus),
    inputBorderTertiary(R.color.color_input_border_tertiary),
    inputBorderTertiaryHover(R.color.color_input_border_tertiary_hover),
    inputBorderTertiaryActive(R.color.color_input_border_tertiary_active),
    inputBorderTertiaryFocus(R.color.color_input_border_tertiary_focus),
    /**
     * Action tokens are grouped by intent, and every group has subtle variants with hover, active
     * and focus. Only complementary and passive add a border token, which the standard, negative
     * and special-use groups do not declare.
     */
    actionComplementary(R.color.color_action_complementary),
    actionComplementaryActive(R.color.color_action_complementary_active),
    actionComplementaryBorder(R.color.color_action_complementary_border),
    actionComplementaryFocus(R.color.color_action_complementary_focus),
    actionComplementaryHover(R.color.color_action_complementary_hover),
    actionComplementarySubtle(R.color.color_action_complementary_subtle),
    actionComplementarySubtleActive(R.color.color_action_complementary_subtle_active),
    actionComplementarySubtleFocus(R.color.color_action_complementary_subtle_focus),
    actionComplementarySubtleHover(R.color.color_action_complementary_subtle_hover),
    actionStandard(R.color.color_action_standard),
    actionStandardHover(R.color.color_action_standard_hover),
    actionStandardActive(R.color.color_action_standard_active),
    actionStandardFocus(R.color.color_action_standard_focus),
    actionStandardSubtle(R.color.color_action_standard_subtle),
    actionStandardSubtleHover(R.color.color_action_standard_subtle_hover),
    actionStandardSubtleActive(R.color.color_action_standard_subtle_active),
    actionStandardSubtleFocus(R.color.color_action_standard_subtle_focus),
    actionPassive(R.color.color_action_passive),
    actionPassiveHover(R.color.color_action_passive_hover),
    actionPassiveActive(R.color.color_action_passive_active),
    actionPassiveBorder(R.color.color_action_passive_border),
    actionPassiveFocus(R.color.color_action_passive_focus),
    actionPassiveSubtle(R.color.color_action_passive_subtle),
    actionPassiveSubtleHover(R.color.color_action_passive_subtle_hover),
    actionPassiveSubtleActive(R.color.color_action_passive_subtle_active),
    actionPassiveSubtleFocus(R.color.color_action_passive_subtle_focus),
    actionNegative(R.color.color_action_negative),
    actionNegativeHover(R.color.color_action_negative_hover),
    actionNegativeActive(R.color.color_action_negative_active),
    actionNegativeFocus(R.color.color_action_negative_focus),
    actionNegativeSubtle(R.color.color_action_negative_subtle),
    actionNegativeSubtleHover(R.color.color_action_negative_subtle_hover),
    actionNegativeSubtleActive(R.color.color_action_negative_subtle_active),
    actionNegativeSubtleFocus(R.color.color_action_negative_subtle_focus),
    actionSpecialUse(R.color.color_action_special_use),
    actionSpecialUseHover(R.color.color_action_special_use_hover),
    actionSpecialUseActive(R.color.color_action_special_use_active),
    actionSpecialUseFocus(R.color.color_action_special_use_focus),
    actionSpecialUseSubtle(R.color.color_action_special_use_subtle),
    actionSpecialUseSubtleHover(R.color.color_action_special_use_subtle_hover),
    actionSpecialUseSubtleActive(R.color.color_action_special_use_subtle_active),
    actionSpecialUseSubtleFocus(R.color.color_action_special_use_subtle_focus),
    messageBackgroundReceived(R.color.color_message_background_received),
    messageBackgroundSent(R.color.color_message_background_sent),
    messageTextReceived(R.color.color_message_text_received),
    messageTextSent(R.color.color_message_text_sent),
    /**
     * dataAttention and dataAttention100 to 400 are separate resources; the numeric suffix is part
     * of the name only, and no step is computed from another. The same pattern repeats for the
     * primary, secondary, tertiary, neutral, positive and negative data families.
     */
    dataAttention(R.color.color_data_attention),
    dataAttention100(R.color.color_data_attention_100),
    dataAttention200(R.color.color_data_attention_200),
    dataAttention300(R.color.color_data_attention_300),
    dataAttention400(R.color.color_data_attention_400),
    /**
     * The enum has no lookup by index, but QbdsColor.valueOf("dataCategory" + n) returns
     * dataCategory3 for n = 3. It throws IllegalArgumentException for n = 0 or 11, because valueOf
     * matches declared names exactly.
     */
    dataCategory1(R.color.color_data_category_1),
    dataCategory2(R.color.color_data_category_2),
    dataCategory3(R.color.color_data_category_3),
    dataCategory4(R.color.color_data_category_4),
    dataCategory5(R.color.color_data_category_5),
    dataCategory6(R.color.color_data_category_6),
    dataCategory7(R.color.color_data_category_7),
    dataCategory8(R.color.color_data_category_8),
    dataCategory9(R.color.color_data_category_9),
    dataCategory10(R.color.color_data_category_10),
    dataPrimary(R.color.color_data_primary),
    dataPrimary100(R.color.color_data_primary_100),
    dataPrimary200(R.color.color_data_primary_200),
    dataPrimary300(R.color.color_data_primary_300),
    dataPrimary400(R.color.color_data_primary_400),
    dataSecondary(R.color.color_data_secondary),
    dataSecondary100(R.color.color_data_secondary_100),
    dataSecondary200(R.color.color_data_secondary_200),
    dataSecondary300(R.color.color_data_secondary_300),
    dataSecondary400(R.color.color_data_secondary_400),
    dataTertiary(R.color.color_data_tertiary),
    dataTertiary100(R.color.color_data_tertiary_100),
    dataTertiary200(R.color.color_data_tertiary_200),
    dataTertiary300(R.color.color_data_tertiary_300),
    dataTertiary400(R.color.color_data_tertiary_400),
    dataNeutral(R.color.color_data_neutral),
    dataNeutral100(R.color.color_data_neutral_100),
    dataNeutral200(R.color.color_data_neutral_200),
    dataNeutral300(R.color.color_data_neutral_300),
    dataNeutral400(R.color.color_data_neutral_400),
    dataPositive(R.color.color_data_positive),
    dataPositive100(R.color.color_data_positive_100),
    dataPositive200(R.color.color_data_positive_200),
    dataPositive300(R.color.color_data_positive_300),
    dataPositive400(R.color.color_data_positive_400),
    dataNegative(R.color.color_data_negative),
    dataNegative100(R.color.color_data_negative_100),
    dataNegative200(R.color.color_data_negative_200),
    dataNegative300(R.color.color_data_negative_300),
    dataNegative400(R.color.color_data_negative_400),
    textSuccess(R.color.color_text_success),
    iconWarning(R.color.color_icon_warning),
    iconInteractive(R.color.color_icon_interactive),
    /**
     * The semicolon ends the constant list and is required because member functions follow; any
     * new constant must go before it.
     */
    black(R.color.color_black);

    /**
     * Resolves through colorResource, which reads the resources of the current composition's
     * Context. It may only be called from a composable and returns the value that matches that
     * Context's configuration, such as a night variant when one is defined.
     */
    @Composable
    fun asColor(): Color {
        return colorResource(id)
    }

    /**
     * Works outside composition, for example from View code or a callback, by asking ContextCompat
     * for the packed ARGB int and wrapping it in a Compose Color. An int of 0x80FF0000 becomes
     * alpha 128/255, about 0.5, with full red and no green or blue.
     */
    fun asColor(context: Context): Color {
        // The result depends on the Context passed, because its configuration and, on newer
        // platforms, its theme decide which resource variant is read. A missing id throws
        // Resources.NotFoundException rather than returning a default.
        return Color(ContextCompat.getColor(context, id))
    }

    /**
     * Looks the color up again through colorResource instead of calling asColor(), and gets the
     * same value that asColor() returns in the same composition.
     */
    @Composable
    fun asColorFilter(): ColorFilter {
        // ColorFilter.tint uses BlendMode.SrcIn by default, so drawn pixels keep their alpha but
        // take this color: an icon keeps its shape and is painted solid in the token color.
        return ColorFilter.tint(colorResource(id))
    }

    /**
     * Builds the same tint from asColor(context), so it shares that method's Context dependence
     * and its exception on a missing id, and it can be used outside composition.
     */
    fun asColorFilter(context: Context): ColorFilter {
        return ColorFilter.tint(asColor(context))
    }
}
