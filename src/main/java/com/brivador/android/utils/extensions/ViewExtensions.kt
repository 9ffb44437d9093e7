package com.brivador.android.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.tabs.TabLayout
import com.intuit.workforcecommons.compose.AppColors
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.geofence.Geofence
import com.brivador.android.rtb.modules.location.UserGeofenceIntention
import com.brivador.android.utils.TLog
import com.brivador.android.utils.getInputMethodManager
import com.brivador.android.utils.helpers.UIHelper

import kotlin.math.roundToInt

fun View.toBitmapDescriptor(): BitmapDescriptor {
    measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED
    )
    // Without a layout pass the view has zero width and height, and the drawing cache would hold
    // nothing to draw. Measuring with UNSPECIFIED lets the view take its own wanted size.
    layout(0, 0, this.measuredWidth, this.measuredHeight)
    // The cache must be enabled before buildDrawingCache, or drawingCache stays null.
    isDrawingCacheEnabled = true
    invalidate()
    buildDrawingCache(false)
    val bitmap = BitmapDescriptorFactory.fromBitmap(drawingCache)
    return bitmap
}

fun GoogleMap.zoomToUserGeofence(userGeofenceIntention: UserGeofenceIntention, padding: Int = 200) {
    // LatLngBounds.Builder.build() throws when no point was included, so the empty check below
    // must stay ahead of the build call.
    val builder = LatLngBounds.builder()
    val geofenceLocations = userGeofenceIntention.getAllLocations()
    if (geofenceLocations.isEmpty()) return
    for (geofenceLocation in geofenceLocations) {
        builder.include(LatLng(geofenceLocation.latitude, geofenceLocation.longitude))
    }

    val bounds = builder.build()
    //If the sides of the bounds are closer than 200 meters, then zoom in closer than fitting the bounds
    val results = FloatArray(1)
    // This measures the diagonal from the southwest to the northeast corner in meters, not a side,
    // and writes it into results[0].
    Location.distanceBetween(
        bounds.southwest.latitude,
        bounds.southwest.longitude,
        bounds.northeast.latitude,
        bounds.northeast.longitude,
        results
    )
    // A single location gives a 0 m diagonal, and fitting those bounds would zoom as far in as the
    // map allows, so anything under 200 m uses the fixed zoom 17 instead.
    if (results[0] < 200) {
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f)) //Street level zoom
    } else {
        try {
            // newLatLngBounds without a map size throws if the map has not been laid out yet, so
            // the catch falls back to the same street-level zoom on the bounds center. The padding
            // is in pixels.
            this.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
        } catch (e: Exception) {
            this.moveCamera(
                CameraUpdateFactory.newLatLngZoom(bounds.center, 17f) //Street level zoom
            )
        }
    }
}

fun GoogleMap.zoomToGeofence(geofence: Geofence, padding: Int = 200) {
    val builder = LatLngBounds.builder()
    val northSouthEastWestCoords = geofence.getNorthSouthEastWestCoords()
    // No camera move happens when the geofence has no coordinates; build() would throw on an empty
    // builder.
    if (northSouthEastWestCoords.isEmpty()) return
    for (geofenceLocation in northSouthEastWestCoords) {
        builder.include(geofenceLocation)
    }

    val bounds = builder.build()
    //If the sides of the bounds are closer than 200 meters, then zoom in closer than fitting the bounds
    val results = FloatArray(1)
    Location.distanceBetween(
        bounds.southwest.latitude,
        bounds.southwest.longitude,
        bounds.northeast.latitude,
        bounds.northeast.longitude,
        results
    )
    // Same rule as zoomToUserGeofence: a diagonal under 200 m gets zoom 17 on the center rather
    // than a bounds fit.
    if (results[0] < 200) {
        this.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, 17f)) //Street level zoom
    } else {
        try {
            this.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
        } catch (e: Exception) {
            this.moveCamera(
                CameraUpdateFactory.newLatLngZoom(bounds.center, 17f) //Street level zoom
            )
        }
    }
}

/**
 * Listen for changes to [EditText] and trigger an extensible
 * function when text changes occur.
 *
 * val textChangeHandler will be triggered upon any change.
 *
 * To use, do the following:
 * yourEditText.onTextChange { doSomethingWithThisChangedText() }
 */
fun EditText.onTextChange(textChangeHandler: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // The handler gets the whole current text on every change; a null sequence arrives as the
        // string "null".
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textChangeHandler(s.toString())
        }
    })
}

fun SwitchCompat.onToggle(onToggleHandler: (Boolean) -> Unit) {
    // This replaces any earlier checked-change listener. It also fires when the state is set from
    // code.
    this.setOnCheckedChangeListener { _, isChecked ->
        onToggleHandler(isChecked)
    }
}

fun TabLayout.onTabSelected(tabSelectedHandler: (TabLayout.Tab) -> Unit) {
    // The listener is added, not swapped in, and reselecting the current tab never calls the
    // handler.
    this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}

        override fun onTabUnselected(tab: TabLayout.Tab?) {}

        override fun onTabSelected(tab: TabLayout.Tab) {
            tabSelectedHandler(tab)
        }
    })
}

fun SearchView.onTextChange(textChangeHandler: (String) -> Unit) {
   // This replaces any query listener already set on the view.
   this.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
       // Returning false leaves submit handling to the SearchView's default action.
       override fun onQueryTextSubmit(query: String?): Boolean {
           return false
       }

       override fun onQueryTextChange(newText: String): Boolean {
           textChangeHandler(newText)
           return true
       }
   })
}

/**
 * Set padding in dp on a view. Any parameter not supplied will
 * be unchanged
 *
 * To use, do the following:
 * yourView.setPaddingDp(left = 8, right = 6)
 */
fun View.setPaddingDp(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // A null argument keeps the current padding, which is already in pixels. Only supplied values
    // go through the conversion.
    val leftAdjusted = left?.let { UIHelper.getDipsFromPixel(it) } ?: this.paddingLeft
    val topAdjusted = top?.let { UIHelper.getDipsFromPixel(it) } ?: this.paddingTop
    val rightAdjusted = right?.let { UIHelper.getDipsFromPixel(it) } ?: this.paddingRight
    val bottomAdjusted = bottom?.let { UIHelper.getDipsFromPixel(it) } ?: this.paddingBottom
    this.setPadding(leftAdjusted, topAdjusted, rightAdjusted, bottomAdjusted)
}

/**
 * Set margins in dp on a view. Any parameter not supplied will
 * be unchanged
 *
 * To use, do the following:
 * yourView.setMarginsDp(left = 8, right = 6)
 */
fun View.setMarginsDp(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // A view without MarginLayoutParams, or with no params at all, is left unchanged and only an
    // error is logged.
    val viewParams = this.layoutParams as? ViewGroup.MarginLayoutParams

    viewParams?.apply {
        val leftAdjusted = left?.let { UIHelper.getDipsFromPixel(it) } ?: this.leftMargin
        val topAdjusted = top?.let { UIHelper.getDipsFromPixel(it) } ?: this.topMargin
        val rightAdjusted = right?.let { UIHelper.getDipsFromPixel(it) } ?: this.rightMargin
        val bottomAdjusted = bottom?.let { UIHelper.getDipsFromPixel(it) } ?: this.bottomMargin
        this.setMargins(leftAdjusted, topAdjusted, rightAdjusted, bottomAdjusted)
    } ?: TLog.error("Called setMargins on a view that does not have MarginLayoutParams!")
}

/**
 * Update margins of a view. Unlike [setMarginsDp], this sets marginStart and marginEnd,
 * which adjust based on the language direction for RTL languages.
 *
 * Any parameter not supplied will be unchanged
 *
 * To use, do the following:
 * yourView.updateMarginsRelativeDp(start = 8, end = 6)
 */
fun View.updateMarginsRelativeDp(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    val viewParams = this.layoutParams as? ViewGroup.MarginLayoutParams

    viewParams?.apply {
        val startAdjusted = start?.let { UIHelper.getDipsFromPixel(it) } ?: this.marginStart
        val topAdjusted = top?.let { UIHelper.getDipsFromPixel(it) } ?: this.topMargin
        val endAdjusted = end?.let { UIHelper.getDipsFromPixel(it) } ?: this.marginEnd
        val bottomAdjusted = bottom?.let { UIHelper.getDipsFromPixel(it) } ?: this.bottomMargin
        // Start and end margins follow the layout direction, so they swap sides under
        // right-to-left layouts.
        this.marginStart = startAdjusted
        this.topMargin = topAdjusted
        this.marginEnd = endAdjusted
        this.bottomMargin = bottomAdjusted
    } ?: TLog.error("Called setMarginsRelativeDp on a view that does not have MarginLayoutParams!")
}

/**
 * Set height of a view in dp. The view MUST have layout params at this time.
 *
 * To use, do the following:
 * yourView.setHeightDp(48)
 */
fun View.setHeightDp(height: Int) {
    val heightAdjusted = UIHelper.getDipsFromPixel(height)
    // layoutParams must be non-null at this point, or this line throws.
    this.layoutParams.height = heightAdjusted
}

/**
 * Customize the child [TextView]s in a [TabLayout]. This is useful for alterations like
 * changing the style or enabling/disabling. View modifications should return Unit to avoid
 * creating unwanted side effects.
 *
 * To use, do the following based on where your [TabLayout] is defined:
 * - In XML:
 * val tabLayout = findViewById<TabLayout>(R.id.your_tab_layout_id_name_here) // or with code generation aliasing
 * tabLayout.customizeTextViews { textView ->
 *      // Do something with each child TextView object here
 *      textView.setTypeface(Typeface.DEFAULT_BOLD)
 * }
 *
 * - In Compose (View interop):
 * AndroidView(
 *      factory = { tabLayout },
 *      modifier = Modifier.fillMaxSize(),
 *      update = { tabLayout ->
 *           // Do something here after every recomposition (when state changes):
 *           tabLayout.customizeTextViews { textView ->
 *               // Do something with each child TextView object here
 *               textView.setTypeface(Typeface.DEFAULT_BOLD)
 *           }
 *      }
 * )
 */
fun TabLayout.customizeTextViews(alterTextView: (TextView) -> Unit) {
    // [TabLayout] is a [ViewGroup], which allows us to iterate over each child view:
    val tabViewTabLayout = this.getChildAt(0) as ViewGroup

    // Iterate over [TabView]s in [TabLayout]'s view hierarchy
    tabViewTabLayout.children.forEach { tabViewLabelLayout ->
        // Each [TabView] is a [ViewGroup], which allows us to iterate over its children
        (tabViewLabelLayout as ViewGroup).children.forEach { tabLabel ->
            // Most tabs will have just a TextView, so we process those, leaving options open for other views
            if (tabLabel is TextView) {
                // Execute directions as defined by the params!
                alterTextView(tabLabel)
            }
        }
    }
}

/**
 * For use with TabLayout capability - add a list of text-based tabs to the layout
 */
fun TabLayout.addTextTabs(vararg tabText: String) {
    tabText.forEach {
        addTab(newTab().setText(it))
    }
}

/**
 * Returns a SpannableString defining a clickable bit of text within the
 * string that this function is being used on. The default text label will
 * be the entire string. It can be customized to only use a subsection,
 * as well through the [label] parameter.
 *
 * The [ClickableSpan] depicted in the resulting SpannableString will execute
 * code defined within [onClickHandler].
 *
 * To use, do the following (using a row as an example):
 * - Row(Modifier.padding(horizontal = 8.dp)) {
 *         Text(modifier = Modifier.weight(1f), text = mySpannableString.toString())
 *               }
 */
fun String.toLinkableText(label: String = this, onClickHandler: () -> Unit): SpannableString {
    // The label must occur in this string, and only its first occurrence becomes clickable.
    val sendHistoryString = this
    val linkableString = SpannableString(sendHistoryString)
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickHandler()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = BrivaDorMobile.context.getColor(AppColors.uiActionLink.id)
        }
    }
    linkableString.setSpan(
        clickableSpan,
        sendHistoryString.indexOf(label),
        sendHistoryString.indexOf(label) + label.length,
        0
    )
    return linkableString
}

/**
 * Similar to [toLinkableText], but returns a SpannableString containing
 * multiple ClickableSpans instead of one. Each ClickableSpan depicted in the
 * resulting SpannableString will execute code defined within [linkData].
 *
 * To use, do the following (using a Text as an example for the return object):
 * - Text(myList.joinToString("\n")
 *          .toMultipleLinkableTexts(linkData = myList)
 */
fun String.toMultipleLinkableTexts(linkData: List<Pair<String, () -> Unit>>): SpannableString {
    val itemMultiLinkableString = this
    val linkableString = SpannableString(itemMultiLinkableString)
    linkData.forEach { data ->
        val label = data.first
        val onClickHandler = data.second
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickHandler()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.color = BrivaDorMobile.context.getColor(AppColors.uiActionLink.id)
            }
        }
        // Only the first occurrence of each label is linked; a label repeated in the list gets a
        // second span over the same range.
        val linkableListMemberSpanIndex = itemMultiLinkableString.indexOf(label)
        // Labels not found in the string get no span
        if (linkableListMemberSpanIndex != -1) {
            linkableString.setSpan(
                clickableSpan,
                linkableListMemberSpanIndex,
                linkableListMemberSpanIndex + label.length,
                0
            )
        }
    }
    return linkableString
}

fun String.toBulletText(bulletText: String = this, context: Context = BrivaDorMobile.context, color: Int? = null): SpannableString {
    val bulletedString = this
    val spannableString = SpannableString(this)
    // bulletText must occur in this string; the bullet covers its first occurrence.
    val rangeStartIndex = bulletedString.indexOf(bulletText)
    // BulletSpan with a color and radius exists only from API 28. Older devices get the default
    // bullet with a 16 px gap.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // An explicit color wins over the theme default. It is used as a color resource id, not a
        // color value.
        val bulletColor = color
                ?: if (UIHelper.getDarkThemeIsOn()) R.color.lightLightGray else com.intuit.time.R.color.darkDarkGray
        spannableString.setSpan(
            BulletSpan(16, ContextCompat.getColor(context, bulletColor), 8),
            rangeStartIndex,
            rangeStartIndex + bulletText.length,
            0)
    } else {
        spannableString.setSpan(
            BulletSpan(16),
            rangeStartIndex,
            rangeStartIndex + bulletText.length,
            0)
    }

    return spannableString
}

/**
 * The receiver is taken as dp and the result is pixels, e.g. 8f at density 2.0 gives 16f.
 */
fun Float.toDp(): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, BrivaDorMobile.context.resources.displayMetrics)

/**
 * Pixels are divided by density and rounded, e.g. 45 px at density 2.0 gives 22.5, which rounds to
 * 23.
 */
fun Context.pxToDp(px: Int) = (px / resources.displayMetrics.density).roundToInt()

fun Drawable.toBitmap(): Bitmap {
    // No new bitmap is made here; the caller receives the drawable's own bitmap.
    if (this is BitmapDrawable) {
        return this.bitmap
    }
    // createBitmap throws when the intrinsic width or height is 0 or less, as with drawables that
    // have no intrinsic size.
    val bitmap = Bitmap.createBitmap(
        intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    // Bounds are set to the full canvas so the drawing fills the whole bitmap.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

//Show and hide a view
fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * A false value uses GONE, so the view also gives up its space in the layout.
 */
fun View.showIf(show: Boolean) {
    if (show) {
        this.visible()
    } else {
        this.gone()
    }
}

/**
 * Enables a view to do something after it is globally laid out.
 *
 * I.E. yourView.onGlobalLayout { /* Do something with yourView here.
 * Note usage of [View.afterMeasured] if you need to wait until your View is actually measured/sized! */ }
 */
inline fun View.onGlobalLayout(crossinline callback: (View) -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            callback(this@onGlobalLayout)
            // The observer is fetched again here because the one returned at registration time may
            // no longer be alive; the listener runs only once.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    })
}

/**
 * Enables a view to do something after it is globally laid out and measured/sized.
 *
 * I.E. yourView.afterMeasured { /* Do something with yourView here */ }
 */
fun View.afterMeasured(callback: (View) -> Unit) {
    // A view already showing a nonzero area on screen gets the callback at once, synchronously,
    // with no listener registered.
    val visibleRect = globalVisibleRect()
    if (visibleRect.height() > 0 && visibleRect.width() > 0) {
        callback(this)
    } else {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed after the first layout pass whether or not the callback
                // ran, so a view still sized zero then never gets the callback.
                if (measuredHeight > 0 && measuredWidth > 0) {
                    callback(this@afterMeasured)
                }
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}

// For use with [afterMeasured] extension
fun View.globalVisibleRect(): Rect = Rect().apply { getGlobalVisibleRect(this) }

/**
 * This prompts an input item to gain focus, and fires a keyboard popup up.
 * When used properly, the pairing of these two actions changes user expectations
 * of the input field, setting the target to begin when the keyboard appears.
 * *no promises on how general this is going to be, might need tweaking*
 */
fun View.focusAndShowKeyboardAfterDelay(): Boolean {
    // The keyboard request is posted 100 ms later, and only when focus was granted. The return
    // value says whether focus was taken.
    if (this.requestFocus()) {
        this.postDelayed({ this.context.getInputMethodManager().showSoftInput(this, 0) }, 100)
        return true
    }
    return false
}
