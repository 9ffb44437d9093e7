/*
 * Builds a benefits tab in Compose from a BenefitsV2Data and four click callbacks: a header, two
 * horizontally scrolling rows of insurance cards, an optional learning-links block, an optional
 * personal finance block and a disclaimer with tappable links. BenefitsV2Content is the entry
 * point and hands each part of the data and each callback down to one section. The sections keep
 * no state apart from remembered scroll positions, and every tap goes back to the caller through a
 * callback, except the disclaimer links, which open through the platform URI handler. Card width
 * comes from the screen width and the number of cards in a row, and private preview data drives
 * the previews at the end.
 */
package com.intuit.payroll.ui.views.composables.benefits

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.payroll.ui.models.BenefitsCardData
import com.intuit.payroll.ui.viewModels.BenefitsV2Data
import com.intuit.qbdsandroid.compose.LinkButton
import com.intuit.qbdsandroid.compose.QBDSBody03Medium
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.CardTypes
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.ThickDivider
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.dropShadow
import com.intuit.workforcecommons.i4e.I4EService
import com.intuit.workforcecommons.i4e.I4EVideoLinks
import com.intuit.workforcecommons.i4e.I4ELinks
import com.intuit.workforcecommons.i4e.LearningLink
import com.intuit.workforcecommons.i4e.LearningSource

/**
 * Lays out the sections top to bottom on the primary background, so the order of the calls below
 * is the order on screen.
 */
@Composable
fun BenefitsV2Content(
    data: BenefitsV2Data,
    onInsuranceCardClicked: (BenefitsCardData) -> Unit,
    onLinkLearningClicked: (LearningLink, Int) -> Unit,
    onVideoLearningClicked: (LearningLink, Int) -> Unit,
    onPersonalFinanceViewAllClicked : (String) -> Unit
) {
    Column (
        modifier = Modifier
            .background(AppColors.backgroundPrimary.color())
            .fillMaxWidth()
    ) {
        BenefitsV2Header()
        // The supplemental cards, the other health cards and the insurance learning resources all
        // go to one section, and taps on cards in either row reach the same onInsuranceCardClicked
        // callback.
        BenefitsV2InsuranceSection(
            data.cardData, data.otherCardData,
            onInsuranceCardClicked,
            data.insuranceLearningResources, onLinkLearningClicked
        )
        // The personal finance block and its divider appear only when both the resources and the
        // view-all URL are non-null; if either is null, both are left out.
        data.personalFinanceLearningResources?.let { resources ->
            data.personalFinanceViewAllUrl?.let { viewAllUrl ->
                ThickDivider(modifier = Modifier.padding(vertical = 8.dp))
                // This section emits a Row and a video list with no wrapping Column, so it relies
                // on this parent Column to stack them vertically.
                BenefitsV2PersonalFinanceSection(resources,viewAllUrl, onVideoLearningClicked, onPersonalFinanceViewAllClicked)
            }
        }
        // The disclaimer is drawn last whatever data is present, so it always ends the content.
        BenefitsV2Disclaimer()
    }
}

@Composable
fun BenefitsV2Disclaimer() {
    val disclaimerText = stringResource(R.string.benefits_v2_tab_disclaimer)
    // The builder starts out holding the whole disclaimer text, so the calls below only add link
    // color and URL annotations over ranges of that text, and toAnnotatedString is the block's
    // result.
    val formattedDisclaimerString = with(AnnotatedString.Builder(disclaimerText)) {
        //Adding links in the disclaimer
        val termsOfUseLink = stringResource(id = R.string.benefits_tab_disclaimer_terms_of_use_link)
        // Each link is found by the first occurrence of its label in the disclaimer, so the label
        // string must appear inside the disclaimer string for the color and the URL to land on the
        // right characters.
        val termsOfUseStartIndex = disclaimerText.indexOf(termsOfUseLink)
        addStyle(style = SpanStyle(color = AppColors.uiActionLink.color()), termsOfUseStartIndex, termsOfUseStartIndex + termsOfUseLink.length)
        // The annotation covers the same range as the style, so the characters drawn in link color
        // are the ones that open the terms-of-use address when tapped.
        addUrlAnnotation(UrlAnnotation("https://allstatehealth.com/terms-of-use/"), termsOfUseStartIndex, termsOfUseStartIndex+termsOfUseLink.length)
        val privacyPolicyLink = stringResource(id = R.string.benefits_tab_disclaimer_privacy_policy_link)
        // Same steps as the terms-of-use link, but with the privacy policy label and address.
        val privacyPolicyLinkStartIndex = disclaimerText.indexOf(privacyPolicyLink)
        addStyle(style = SpanStyle(color = AppColors.uiActionLink.color()), privacyPolicyLinkStartIndex, privacyPolicyLinkStartIndex + privacyPolicyLink.length)
        addUrlAnnotation(UrlAnnotation("https://allstatehealth.com/privacy/"), privacyPolicyLinkStartIndex, privacyPolicyLinkStartIndex+privacyPolicyLink.length)
        toAnnotatedString()
    }

    val uriHandler = LocalUriHandler.current

    // ClickableText gives the character offset of a tap; the handler asks for URL annotations
    // covering exactly that offset and opens the first one, so taps outside either link range do
    // nothing.
    ClickableText(
        text = formattedDisclaimerString,
        modifier = Modifier
            .padding(16.dp),
        style = AppTypography.body03Medium
            .with(AppColors.textSecondary.color()),
        onClick = { offset ->
            formattedDisclaimerString.getUrlAnnotations(offset, offset)
                .firstOrNull()?.let { annotation ->
                    uriHandler.openUri(annotation.item.url)
                }
        }
    )
}

@Composable
fun BenefitsV2Header() {
    Text(
        text = stringResource(id = R.string.benefits_v2_tab_subtitle_new),
        modifier = Modifier
            .padding(16.dp),
        style = AppTypography.body02Medium
            .with(AppColors.textPrimary.color()),
        textAlign = TextAlign.Left
    )
}

/**
 * Draws one row per string, each with a checkmark image followed by the text, with 16dp of space
 * above each row.
 */
@Composable
fun BenefitsV2CheckeredList(
    benefitData: List<String>
) {
    Column {
        benefitData.forEachIndexed { _, item ->
            // Row containing checkmark and plain text
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Null contentDescription marks the checkmark as decorative, so accessibility
                // services read only the text beside it.
                Image(painterResource(id = R.drawable.ic_checkmark), contentDescription = null)

                // Plain text
                Text(
                    text = item,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp),
                    style = QBDSBody03Medium.with(AppColors.textSecondary.asColor())
                )
            }
        }
    }
}

/**
 * Draws two titled rows of cards, each scrolling horizontally with its own remembered scroll
 * state, then the learning links when a source is given.
 */
@Composable
fun BenefitsV2InsuranceSection(
    cardsData: List<BenefitsCardData>,
    otherCardsData: List<BenefitsCardData>,
    onCardClicked: (BenefitsCardData) -> Unit,
    source: LearningSource?,
    onLinkLearningClicked: (LearningLink, Int) -> Unit
) {
    Column {
        Text(
            text = stringResource(id = R.string.benefits_v2_sec_supplement_title),
            modifier = Modifier.padding(start = 16.dp,top=32.dp,end=16.dp,bottom=16.dp)
                .fillMaxWidth(),
            style = AppTypography.body01Demi
                .with(AppColors.textPrimary.color())
        )
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A 16dp spacer goes before every card and one more after the loop, so the row keeps
            // 16dp at both ends and between cards; an empty list leaves a single spacer.
            for (cardData in cardsData) {
                Spacer(modifier = Modifier.width(16.dp))
                // semantics(true) merges the card's children into one accessibility node, and the
                // drop shadow is drawn through the modifier while cardElevation is set to zero.
                BasicBenefitInfoActionCard(
                    modifier = Modifier
                        .dropShadow(CardTypes.APP_CARD_DEFAULT.dropShadowProperties)
                        .width(getCardWidth(cardsData))
                        .semantics(true) {},
                    titleText = stringResource(id = cardData.title),
                    messageText = stringResource(id = cardData.description),
                    tagText = cardData.tagText?.let { stringResource(id = it) },
                    actionText = stringResource(id = cardData.ctaText),
                    onActionClick = {
                        onCardClicked(cardData)
                    },
                    cardElevation = 0.dp
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }

        Text(
            text = stringResource(id = R.string.benefits_v2_sec_other_health_title),
            modifier = Modifier.padding(start = 16.dp,top=16.dp,end=16.dp,bottom=16.dp)
                .fillMaxWidth(),
            style = AppTypography.body01Demi
                .with(AppColors.textPrimary.color())
        )
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Same layout as the first row, but the width comes from this list's size, so the two
            // rows can have different card widths.
            for (cardData in otherCardsData) {
                Spacer(modifier = Modifier.width(16.dp))
                BasicBenefitInfoActionCard(
                    modifier = Modifier
                        .dropShadow(CardTypes.APP_CARD_DEFAULT.dropShadowProperties)
                        .width(getCardWidth(otherCardsData))
                        .semantics(true) {},
                    titleText = stringResource(id = cardData.title),
                    messageText = stringResource(id = cardData.description),
                    tagText = cardData.tagText?.let { stringResource(id = it) },
                    actionText = stringResource(id = cardData.ctaText),
                    onActionClick = {
                        onCardClicked(cardData)
                    },
                    cardElevation = 0.dp
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Without a learning source the section ends after the second card row.
        if (source != null) {
            I4ELinks(
                modifier = Modifier.padding(vertical = 8.dp),
                learningResource = source,
                onLearningClicked = onLinkLearningClicked
            )
        }
    }
}

/**
 * Puts a title and a view-all link in one row, then the video learning links below it.
 */
@Composable
fun BenefitsV2PersonalFinanceSection(
    learningResource: LearningSource,
    viewAllUrl: String,
    onVideoLearningClicked: (LearningLink, Int) -> Unit,
    onViewAllClicked: (String) -> Unit = {}
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title take the space left over in the row, which pushes the view-all
        // LinkButton to the end.
        Text(
            text = stringResource(id = R.string.benefits_tab_personal_finance_resources),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .weight(1f),
            style = AppTypography.body02Bold
                .with(AppColors.textPrimary.color())
        )
        // The tap passes the URL given to this section to the callback, which by default does
        // nothing.
        LinkButton(stringResource(id = R.string.benefits_tab_view_all_topics)) {
            onViewAllClicked(viewAllUrl)
        }
    }
    I4EVideoLinks(
        Modifier.padding(vertical = 8.dp),
        learningResource,
        onVideoLearningClicked
    )
}

/**
 * Five supplemental cards for the previews: the first has a tag, the second has two drawables and
 * the rest have neither.
 */
private fun getPreviewCardData(): List<BenefitsCardData> {
    return listOf(
        BenefitsCardData(
            R.string.benefits_v2_cards_title_a,
            R.string.benefits_v2_cards_desc_a,
            R.string.benefits_cards_action, null, null, R.string.benefits_v2_most_popular_title,
            linkUrl = ""
        ),
        BenefitsCardData(
            R.string.benefits_v2_cards_title_b,
            R.string.benefits_v2_cards_desc_b,
            R.string.benefits_cards_action, R.drawable.ic_benefits_zero_month, R.drawable.ic_benefits_zero_month_dark,
            null,
            linkUrl = ""
        ),
        BenefitsCardData(
            R.string.benefits_v2_cards_title_c,
            R.string.benefits_v2_cards_desc_c,
            R.string.benefits_cards_action,null,null,
            null,
            linkUrl = ""
        ),
        BenefitsCardData(
            R.string.benefits_v2_cards_title_d,
            R.string.benefits_v2_cards_desc_d,
            R.string.benefits_cards_action,null,null,
            null,
            linkUrl = ""
        ),
        BenefitsCardData(
            R.string.benefits_v2_cards_title_e,
            R.string.benefits_v2_cards_desc_e,
            R.string.benefits_cards_action,null,null,
            null,
            linkUrl = ""
        )
    )
}

/**
 * One card, so previews show the full-width single-card case of getCardWidth.
 */
private fun getPreviewOtherCardData(): List<BenefitsCardData> {
    return listOf(
        BenefitsCardData(
            R.string.benefits_v2_cards_other_health_title_a,
            R.string.benefits_v2_cards_other_health_desc_a,
            R.string.benefits_cards_action,null,null,
            null,
            linkUrl = "https://quickbooks.allstatehealth.com/?keyword={realmid}&utm_term={pseudonymid}"
        )
    )
}

@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_BenefitsV2Tab_WithI4E() {
    // The preview wraps the content in a vertical scroll so that the tall content can be viewed
    // whole.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .wrapContentHeight()
    ) {
        // Both learning sources are set and the view-all URL is non-null, so the insurance links
        // and the personal finance section are both shown.
        BenefitsV2Content(BenefitsV2Data(
            getPreviewCardData(), getPreviewOtherCardData(),
            I4EService.testLearnings,
            I4EService.testLearnings,
            ""),
            {}, { _, _ -> }, { _, _ -> }, {})
    }
}

@PreviewOptions.WorkforcePreviews
@Composable
fun Preview_BenefitsV2Tab_WithoutI4E() {
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .wrapContentHeight()
    ) {
        // Null learning sources and a null URL, so only the header, the two card rows and the
        // disclaimer appear.
        BenefitsV2Content(
            BenefitsV2Data(getPreviewCardData(), getPreviewOtherCardData(), null, null, null
        ),
            {}, { _, _ -> }, { _, _ -> }, {}
        )
    }
}
@PreviewOptions.WorkforcePreviews
@Composable
private fun Preview_BenefitsDisclaimer() {
    // Shows the disclaimer alone on the same background the full content uses.
    Column(
        modifier = Modifier
            .background(AppColors.backgroundPrimary.color())
            .fillMaxWidth()
    ) {
        BenefitsV2Disclaimer()
    }
}

/**
 * Composable because it reads the screen width from LocalConfiguration.
 */
@Composable
private fun getCardWidth(cardsData: List<BenefitsCardData>): Dp {
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    return if (cardsData.size == 1) {
        // A single card fills the screen minus the 16dp spacers on each side; on a 360dp screen it
        // is 328dp wide.
        screenWidth - 32.dp
    } else {
        // With two or more cards each is 32dp narrower than in the single case, so part of the
        // next card shows at the edge; on a 360dp screen each is 296dp.
        screenWidth - 64.dp
    }
}
