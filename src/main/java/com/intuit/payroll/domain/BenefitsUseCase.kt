/*
 * Holds a fixed catalog of benefit cards and turns a card's link template into a personalized URL.
 * Six card definitions are built once per instance; two getters expose them as a five-card
 * supplement list and a one-card other list, each in fixed order. constructBenefitsUrl reads the
 * pseudonym and realm ids from the injected Auth at call time, so the same card can yield
 * different URLs as the auth state changes.
 */
package com.intuit.payroll.domain

import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.payroll.ui.models.BenefitsURLResult
import com.intuit.workforcecommons.auth.Auth
import com.intuit.workforcecommons.extensions.safeLet

import javax.inject.Inject

class BenefitsUseCase @Inject constructor(
    private val auth: Auth
) : IBenefitsUseCase {

    /**
     * Only this card sets tagText. Every linkUrl carries both placeholders, which
     * constructBenefitsUrl replaces.
     */
    private val cardDataA = BenefitsCardData(
        title = R.string.benefits_v2_cards_title_a,
        description = R.string.benefits_v2_cards_desc_a,
        ctaText = R.string.benefits_cards_action,
        tagText = R.string.benefits_v2_most_popular_title,
        trackingId = "dental_plan_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=dental&keyword={realmid}&utm_term={pseudonymid}"
    )
    private val cardDataB = BenefitsCardData(
        title = R.string.benefits_v2_cards_title_b,
        description = R.string.benefits_v2_cards_desc_b,
        ctaText = R.string.benefits_cards_action,
        trackingId = "dental_vision_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=dental-vision&keyword={realmid}&utm_term={pseudonymid}"
    )
    private val cardDataC = BenefitsCardData(
        title = R.string.benefits_v2_cards_title_c,
        description = R.string.benefits_v2_cards_desc_c,
        ctaText = R.string.benefits_cards_action,
        trackingId = "accident_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=accident&keyword={realmid}&utm_term={pseudonymid}"
    )
    private val cardDataD = BenefitsCardData(
        title = R.string.benefits_v2_cards_title_d,
        description = R.string.benefits_v2_cards_desc_d,
        ctaText = R.string.benefits_cards_action,
        trackingId = "critical_illness_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=critical-illness&keyword={realmid}&utm_term={pseudonymid}"
    )
    private val cardDataE = BenefitsCardData(
        title = R.string.benefits_v2_cards_title_e,
        description = R.string.benefits_v2_cards_desc_e,
        ctaText = R.string.benefits_cards_action,
        trackingId = "term_life_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=term-life&keyword={realmid}&utm_term={pseudonymid}"
    )

    /**
     * Kept apart from the five supplement cards; only getOtherCardsData returns it.
     */
    private val otherCardData = BenefitsCardData(
        title = R.string.benefits_v2_cards_other_health_title_a,
        description = R.string.benefits_v2_cards_other_health_desc_a,
        ctaText = R.string.benefits_cards_action,
        trackingId = "short_term_health_card",
        linkUrl = "https://benefits-partner.example/individual-family?type=short-term&keyword={realmid}&utm_term={pseudonymid}"
    )

    /**
     * The list order is the order callers receive; a new list is built on each call, but it holds
     * the same card instances every time.
     */
    override fun getSupplementCardsData(): List<BenefitsCardData> {
        return listOf(
            cardDataA, cardDataB, cardDataC, cardDataD, cardDataE
        )
    }

    override fun getOtherCardsData(): List<BenefitsCardData> {
        return listOf(
            otherCardData
        )
    }

    override fun constructBenefitsUrl(card: BenefitsCardData): BenefitsURLResult {
        // A var because both replace steps reassign it; the card's own linkUrl stays unchanged.
        var formattedUrl = card.linkUrl

        // Null and blank ids both become null, so a whitespace-only id counts as absent and is
        // never spliced into the URL.
        val userId = auth.pseudonymId?.takeIf { it.isNotBlank() }
        val realmId = auth.realmId?.takeIf { it.isNotBlank() }

        // The lambda runs only when both ids are non-null and yields a result flagged true; if
        // either is missing the whole lambda is skipped, so a present realm id is dropped too.
        // Example: pseudonymId "p1" and realmId "r9" turn keyword={realmid}&utm_term={pseudonymid}
        // into keyword=r9&utm_term=p1.
        val result = safeLet(
            userId,
            realmId
        ) { mUserId, mRealmId ->
            formattedUrl = formattedUrl.replace(USER_PSEUDONYM_ID_PLACEHOLDER, mUserId)
            formattedUrl = formattedUrl.replace(REALM_ID_PLACEHOLDER, mRealmId)
            BenefitsURLResult(formattedUrl, true)
        } ?: run {
            // Without both ids the placeholders are stripped and the result is marked incomplete
            formattedUrl = formattedUrl.replace(USER_PSEUDONYM_ID_PLACEHOLDER, "")
            // Example: a blank pseudonymId with realmId "r9" still yields keyword=&utm_term= with
            // a false flag, so callers can tell the link carries no ids.
            formattedUrl = formattedUrl.replace(REALM_ID_PLACEHOLDER, "")
            BenefitsURLResult(formattedUrl, false)
        }

        return result
    }
}
