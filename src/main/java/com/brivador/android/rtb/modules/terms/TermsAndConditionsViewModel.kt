/*
 * Supplies the localized texts for a terms-and-conditions prompt: title, subtitle, four bulleted
 * admin points, a terms-of-service sentence with its link text and URL, and two button labels.
 * Each text is built lazily on first read, from app resources or inline French, and takes the
 * French variant whenever isFrench is true. isFrench is read once at construction from the default
 * locale and matches only exactly fr or fr_CA, so fr_FR gets the English texts, and a later locale
 * change does not alter them.
 */
package com.brivador.android.rtb.modules.terms

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.utils.extensions.toBulletText
import java.text.SimpleDateFormat
import java.util.Locale

class TermsAndConditionsViewModel : ViewModel() {
    /**
     * Formats the effective date with the full month name and a two-digit day, in Canadian French
     * or US English to match isFrench.
     */
    private val termsOfServiceEffectiveDate: String by lazy {
        SimpleDateFormat(
            "MMMM dd, yyyy",
            if (isFrench) Locale.CANADA_FRENCH else Locale.US
        ).format(BrivaDorTermsService.getEffectiveDate())
    }

    /**
     * Evaluated eagerly when the view model is created, not lazily, so it holds the service's
     * answer at that moment.
     */
    val showingClientTerms = BrivaDorTermsService.shouldShowClientTerms()

    private val adminContent: List<String> by lazy {
        listOf(
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_one),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_two),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_three),
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_admin_content_four)
        )
    }

    /**
     * Both resource strings take the date and the link text, but in opposite order: the French one
     * receives the link text first, the English one the date first.
     */
    val termsOfServiceText: String by lazy {
        if (isFrench) {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_terms_of_service_fr,
                termsOfServiceHyperlinkText, termsOfServiceEffectiveDate)
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_modal_terms_of_service,
                termsOfServiceEffectiveDate, termsOfServiceHyperlinkText
            )
        }
    }

    /**
     * The same text is embedded in termsOfServiceText. The French wording is inline, while the
     * English wording comes from resources.
     */
    val termsOfServiceHyperlinkText: String by lazy {
        if (isFrench) {
            "conditions d’utilisation"
        } else {
            BrivaDorMobile.getContext().getString(R.string.terms_and_conditions_privacy_links_terms_of_service)
        }
    }

    val termsOfServiceLink: String by lazy {
        if (isFrench) {
            "https://www.maker.example/legal/terms/fr-ca/quickbooks/online/temp/"
        } else {
            "https://www.maker.example/legal/terms/en-ca/quickbooks/online-preview/"
        }
    }

    val titleText: String by lazy {
        val id = if (isFrench) R.string.terms_and_conditions_modal_title_fr else R.string.terms_and_conditions_modal_title
        BrivaDorMobile.getContext().getString(id)
    }
    val subtitleText: String by lazy {
        val id = if (isFrench) R.string.terms_and_conditions_modal_subtitle_fr else R.string.terms_and_conditions_modal_subtitle
        BrivaDorMobile.getContext().getString(id)
    }
    val contentText: CharSequence by lazy {
        var result: CharSequence = ""
        // Concatenating with TextUtils keeps any spans that toBulletText adds. With the four
        // entries, a newline follows indexes 0, 1 and 2, which puts each bullet on its own line
        // and leaves no trailing newline.
        this.contentList.forEachIndexed { index, it ->
            result = TextUtils.concat(result, it.toBulletText())
            if (index < 3) result = TextUtils.concat(result, "\n")
        }
        result
    }

    // French support
    val isFrench = Locale.getDefault() == Locale.FRENCH || Locale.getDefault() ==Locale.CANADA_FRENCH
    val acknowledgeText: String by lazy {
        val id = if (isFrench) R.string.acknowledge_fr else R.string.acknowledge
        BrivaDorMobile.getContext().getString(id)
    }
    val remindMeLaterText: String by lazy {
        val id = if (isFrench) R.string.remind_me_later_fr else R.string.remind_me_later
        BrivaDorMobile.getContext().getString(id)
    }
    /**
     * Both candidate lists hold four entries, which the index < 3 check in contentText relies on.
     */
    val contentList: List<String> by lazy { if (isFrench) adminContentFrench else adminContent }

    //French versions of the admin content above
    private val adminContentFrench: List<String> by lazy {
        listOf(
            "Les données des membres de votre équipe, comme les renseignements des feuilles de temps et les lieux, seront utilisées pour contribuer au développement et à l’amélioration des produits Exemplar.",
            "Votre équipe peut faire le suivi des heures travaillées et, pour les clients abonnés à QuickBooks Paie, consulter les T4 et les chèques de paie au même endroit. Vous pourrez également offrir à votre équipe des avantages en matière de bien-être dans l’application.",
            "Nous pourrions communiquer avec les membres de votre équipe pour obtenir des commentaires sur les produits et les aider à trouver des outils leur permettant d’atteindre le bien-être financier.",
            "Nous pourrions rendre certaines fonctions et offres directement accessibles aux membres de votre équipe."
        )
    }
}
