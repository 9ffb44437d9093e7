/*
 * Shows a tappable preview card for the first link found in a message. parse extracts the links,
 * fetches OpenGraph data through LinkPreviewParser and renders it, while set renders content the
 * caller already holds. Both store the activity before setContent runs, because rendering and the
 * tap dialog read it. The card stays hidden unless the content passes hasPreview. Tapping the card
 * asks for confirmation before opening the url with an ACTION_VIEW intent.
 */
package com.brivador.android.rtb.components.linkPreview

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.brivador.android.hammerhead.R
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.utils.TLog
import com.brivador.android.utils.extractLinks
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.setSafeOnClickListener

/**
 * A custom UI Component view where the message body is first passed to it, and it extracts a URL from the message
 * (only reads the first link).
 * If there is a link, we show a link preview by parsing the webpage in the background.
 * We parse OpenGraph metadata for the preview
 */
class LinkPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr),
    AnalyticsTracking {

    private lateinit var layout: ConstraintLayout
    /**
     * Assigned by parse or set before setContent uses it. When no link is found, parse returns
     * before the activity is needed.
     */
    private lateinit var activity: Activity
    /**
     * The last content rendered. The tap dialog reads it again to get the url.
     */
    private var linkPreviewContent: LinkPreviewContent? = null

    /**
     * Looked up inside layout on first use and cached after that, so the first access happens
     * after init has inflated the layout.
     */
    private val titleTextView: TextView by lazy {
        layout.findViewById(R.id.link_preview_site_title)
    }
    private val descriptionTextView: TextView by lazy {
        layout.findViewById(R.id.link_preview_site_description)
    }
    private val urlTextView: TextView by lazy {
        layout.findViewById(R.id.link_preview_site_url)
    }
    private val urlPreviewImage: ImageView by lazy {
        layout.findViewById(R.id.link_preview_site_preview_image)
    }

    override val analyticsScreenName = "link_preview"
    override val analyticsScopeArea = "link_preview"

    init {
        // Because the root is non-null, inflate attaches the inflated views to this view and
        // returns that root. So layout is this view, and findViewById searches its children.
        layout = ConstraintLayout.inflate(context, R.layout.link_preview_view, this) as ConstraintLayout
    }

    /**
     * Hides the card first so an old preview does not linger while the fetch runs. Returns null
     * when the text has no link; otherwise it returns the parsed content, even when that content
     * has no preview. The parser switches back to the caller's dispatcher, and setContent touches
     * views, so call this from the main thread.
     */
    suspend fun parse(activity: Activity, text: String): LinkPreviewContent? {
        this.visibility = View.GONE
        val links = text.extractLinks()
        if (links.isEmpty()) {
            return null
        }

        this.activity = activity
        // Only the first link is previewed; text with two URLs fetches just the first.
        val link = links.first()
        linkPreviewContent = LinkPreviewParser.parse(link)
        setContent()
        return linkPreviewContent
    }

    /**
     * Renders without any network fetch. setContent decides the visibility from hasPreview.
     */
    fun set(activity: Activity, linkPreviewContent: LinkPreviewContent) {
        this.activity = activity
        this.linkPreviewContent = linkPreviewContent
        setContent()
    }

    private fun onPreviewClick() {
        TLog.info("[BUTTON CLICK] User tapped on link preview. Showing alert to take user to link.")
        AnalyticsEngine.shared.trackButtonTap(
            this,
            AnalyticsLabel.Link_Preview_Tapped,
            ""
        )
        // Wraps the activity in the alert dialog style from UIHelper so the dialog takes that
        // theme.
        val context = ContextThemeWrapper(activity, UIHelper.getAlertDialogStyle())
        val builder = AlertDialog.Builder(context)
        builder.setMessage(resources.getString(R.string.open_link_message))
        builder.setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
            TLog.info("[BUTTON CLICK] User tapped yes on alert, opening link in external browser")
            // Reads the url when Yes is tapped, so the link opened comes from the content stored
            // by the latest parse or set.
            linkPreviewContent?.url?.let {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(it))
                activity.startActivity(intent)
            }
        }

        builder.setNegativeButton(resources.getString(com.intuit.payroll.R.string.cancel)) { dialog, _ ->
            TLog.info("[BUTTON CLICK] User tapped cancel on alert")
            // Closes the dialog without opening anything.
            dialog.cancel()
        }

        // Do not allow the user to touch outside of the alert to cancel the dialog
        builder.setCancelable(false)
        AlertDialogHelper().showDialog(builder, activity, false)
    }

    private fun setContent() {
        linkPreviewContent?.let {
            if (!it.hasPreview) {
                // Not enough content to show the user a preview
                this.visibility = View.GONE
            } else {
                // We have a link preview that we can use to show the user what the link goes to
                this.visibility = View.VISIBLE
                titleTextView.text = it.title
                urlTextView.text = it.url
                // A title with an image can pass hasPreview while the description is blank, so the
                // fallback string fills the description slot.
                if (it.description.isNotBlank()) {
                    descriptionTextView.text = it.description
                } else {
                    descriptionTextView.text = activity.getString(R.string.no_preview_available)
                }

                if (it.imageUrls.isNotBlank()) {
                    // A spinning progress drawable serves as Glide's placeholder until the image
                    // loads, or until the 30 second timeout set below.
                    val circularProgressDrawable = CircularProgressDrawable(context)
                    circularProgressDrawable.apply {
                        strokeWidth = 5f
                        centerRadius = 30f
                        setColorSchemeColors(
                            ContextCompat.getColor(context, R.color.blue)
                        )
                        start()
                    }
                    // imageUrls holds the single og:image value set by the parser, and it is
                    // passed whole to GlideUrl.
                    val imageGlideUrl = GlideUrl(it.imageUrls)
                    Glide.with(context)
                        .load(imageGlideUrl)
                        .placeholder(circularProgressDrawable)
                        .priority(Priority.IMMEDIATE)
                        .apply(RequestOptions.timeoutOf(30000))
                        .into(urlPreviewImage)
                } else {
                    // With no image URL, the image view gets a light gray background instead.
                    urlPreviewImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.lightLightGray))
                }

                // Since layout is this view, the whole card is the tap target.
                layout.setSafeOnClickListener {
                    onPreviewClick()
                }
            }
        }
    }
}
