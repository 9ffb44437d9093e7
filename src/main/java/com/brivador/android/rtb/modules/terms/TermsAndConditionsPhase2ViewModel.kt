/*
 * Supplies the text, links and bullet lists for a terms-and-conditions screen, choosing French or
 * English copy and admin or worker wording. Three plain properties are read from the terms service
 * and the default locale when the ViewModel is built. Every other property is a lazy value that is
 * computed on first read and cached after that. English text comes mostly from string resources
 * resolved through BrivaDorMobile.getContext(), while the French branches use inline literals or
 * resources ending in _fr. Because lazy delegates run on first access, a property may read one
 * declared further down, as the footer and content text do.
 */
package com.brivador.android.rtb.modules.terms

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.extensions.toBulletText
import com.brivador.android.utils.getFullMonthDayYearString
import java.util.Locale

/**
 * Holds no mutable state: each value is fixed at construction or computed once by lazy, so
 * repeated reads from the UI return the cached result.
 */
class TermsAndConditionsPhase2ViewModel : ViewModel() {

    /**
     * Read and formatted only when termsAdminHeaderText is first built, which is its only user, so
     * a later change to the service's effective date is not picked up.
     */
    private val termsOfServiceEffectiveDate: String by lazy {
        BrivaDorTermsService.getEffectiveDate().getFullMonthDayYearString()
    }

    /**
     * Selects admin wording when true and worker wording when false in contentList; like the two
     * fields below, it is set once at construction.
     */
    val showingClientTerms = BrivaDorTermsService.shouldShowClientTerms()
    val isMMA = BrivaDorTermsService.isCurrentUserPrimaryAdmin()
    /**
     * Locale equality is exact, so only a default of plain fr or fr_CA selects French, and fr_FR
     * takes the English branch; the result does not follow a locale change made while this
     * ViewModel lives.
     */
    val isFrench = Locale.getDefault() == Locale.FRENCH || Locale.getDefault() == Locale.CANADA_FRENCH

    /**
     * In English this label becomes the first format argument of termsAdminHeaderText.
     */
    val termsOfServiceHyperlinkText: String by lazy {
        if (isFrench) {
            "conditions d’utilisation"
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_privacy_links_terms_of_service)
        }
    }

    val titleText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_title_fr)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_phase_2_title)
        }
    }

    val subtitleText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_subtitle_fr)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_subtitle)
        }
    }

    /**
     * The French format receives only the effective date, while the English one receives the link
     * label and then the date, so each resource's placeholders must match that count and order.
     */
    val termsAdminHeaderText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_phase_2_terms_of_service_fr, termsOfServiceEffectiveDate)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_phase_2_terms_of_service, termsOfServiceHyperlinkText, termsOfServiceEffectiveDate)
        }
    }

    /**
     * Both languages fill the footer with the terms label first and the privacy label second, and
     * both of those lazy labels resolve here on their first read.
     */
    val termsWorkerFooterText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_phase_2_footer_fr, termsHyperlinkText, privacyHyperlinkText)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_phase_2_footer, termsHyperlinkText, privacyHyperlinkText)
        }
    }

    val termsHyperlinkText: String by lazy {
        if (isFrench) {
            "les modalités"
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms)
        }
    }

    val privacyHyperlinkText: String by lazy {
        if (isFrench) {
            "déclaration de confidentialité mondiale d’Intuit"
        } else {
            BrivaDorMobile.getContext().getString(R.string.intuits_global_privacy_statement)
        }
    }

    /**
     * Admin and worker fine print both take accountDataAndPrivacyHyperlinkText as their single
     * format argument, in either language.
     */
    val finePrintAdminText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_phase_2_fine_print_fr, accountDataAndPrivacyHyperlinkText)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_phase_2_fine_print, accountDataAndPrivacyHyperlinkText)
        }
    }

    val finePrintWorkerText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_phase_2_fine_print_fr, accountDataAndPrivacyHyperlinkText)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_phase_2_fine_print, accountDataAndPrivacyHyperlinkText)
        }
    }

    val accountDataAndPrivacyHyperlinkText: String by lazy {
        if (isFrench) {
            "Données et confidentialité de votre compte Intuit"
        } else {
            BrivaDorMobile.getContext().getString(R.string.intuit_account_data_and_privacy)
        }
    }

    /**
     * In English this gives the same address as termsLink; only the French branch differs between
     * the two.
     */
    val termsOfServiceLink: String by lazy {
        if (isFrench) {
            "https://www.vendor.example/legal/terms/fr-ca/quickbooks/online/temp/"
        } else {
            "https://www.vendor.example/legal/terms/en-ca/quickbooks/online/"
        }
    }
    val termsLink: String by lazy {
        if (isFrench) {
            "https://www.vendor.example/legal/terms/fr-ca/quickbooks/online/"
        } else {
            "https://www.vendor.example/legal/terms/en-ca/quickbooks/online/"
        }
    }
    val privacyLink: String by lazy {
        if (isFrench) {
            "https://www.vendor.example/privacy/statement/fr-ca/"
        } else {
            "https://www.vendor.example/privacy/statement/"
        }
    }

    /**
     * The four resource strings are read together the first time contentList selects the English
     * admin list.
     */
    private val adminContent: List<String> by lazy {
        listOf(
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_one),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_two),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_three),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_four),
        )
    }

    private val adminContentFrench: List<String> by lazy {
        listOf(
            "Les données des membres de votre équipe, comme les renseignements des feuilles de temps et les lieux, seront utilisées pour contribuer au développement et à l’amélioration des produits Intuit.",
            "Votre équipe peut faire le suivi des heures travaillées et, pour les clients abonnés à QuickBooks Paie, consulter les T4 et les chèques de paie au même endroit. Vous pourrez également offrir à votre équipe des avantages en matière de bien-être dans l’application.",
            "Nous pourrions communiquer avec les membres de votre équipe pour obtenir des commentaires sur les produits et les aider à trouver des outils leur permettant d’atteindre le bien-être financier.",
            "Nous pourrions rendre certaines fonctions et offres directement accessibles aux membres de votre équipe."
        )
    }

    private val workerContent: List<String> by lazy {
        listOf(
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_content_one),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_content_two),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_content_three),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_worker_content_four),
        )
    }

    private val workerContentFrench: List<String> by lazy {
        listOf(
            "Nous mettrons certaines fonctions et offres directement à votre disposition.",
            "Nous pourrions communiquer avec vous pour obtenir des commentaires sur les produits et vous aider à trouver des outils vous permettant d’atteindre le bien-être financier.",
            "Vos données, comme les renseignements sur les feuilles de temps et les lieux, seront utilisées pour contribuer au développement et à l’amélioration des produits Intuit.",
            "Vous pouvez désormais faire le suivi des heures travaillées, consulter votre paie si votre employeur est abonné à QuickBooks Paie, et trouver des outils pour vous aider à atteindre le bien-être financier, le tout dans la même application."
        )
    }

    /**
     * Joins the bullets with TextUtils.concat, which keeps any spans that toBulletText attaches.
     * It starts from an empty sequence, so the first concat yields just bullet one. With the
     * four-item lists shown, items 0, 1 and 2 each get a trailing newline, giving four lines and
     * three breaks.
     */
    val contentText: CharSequence by lazy {
        var message: CharSequence = ""
        contentList.forEachIndexed { index, argument ->
            message = TextUtils.concat(message, argument.toBulletText())
            // Line break after every bullet except the last of the four
            if (index < 3) {
                message = TextUtils.concat(message, "\n")
            }
        }

        message
    }
    /**
     * Example: client terms under fr_CA return adminContentFrench, and worker terms under an
     * English locale return workerContent.
     */
    val contentList: List<String> by lazy {
        if (showingClientTerms) {
            if (isFrench) adminContentFrench else adminContent
        } else {
            if (isFrench) workerContentFrench else workerContent
        }
    }

    /**
     * The English label comes from the R class of the com.intuit.time package rather than this
     * module's R.
     */
    val closeText: String by lazy {
        if (isFrench) {
            "Fermer"
        } else {
            BrivaDorMobile.getContext().getString(com.intuit.time.R.string.close)
        }
    }

}
