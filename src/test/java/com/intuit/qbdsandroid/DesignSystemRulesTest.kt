package com.intuit.qbdsandroid

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.recyclerview.widget.RecyclerView
import com.intuit.coreui.uicomponents.custom.DashboardCard as CoreDashboardCard
import com.intuit.coreui.uicomponents.custom.SubTaskItemView as CoreSubTaskItemView
import com.intuit.coreui.uicomponents.tooltip.PopupTailView as CorePopupTailView
import com.intuit.qbdsandroid.compose.KeypadButtonType
import com.intuit.qbdsandroid.compose.KeypadMode
import com.intuit.qbdsandroid.compose.KeypadState
import com.intuit.qbdsandroid.compose.QbdsSearchBar
import com.intuit.qbdsandroid.compose.handleKeyClick
import com.intuit.qbdsandroid.uicomponents.custom.DashboardCard
import com.intuit.qbdsandroid.uicomponents.custom.SubTaskItemView
import com.intuit.qbdsandroid.uicomponents.formfield.FormField
import com.intuit.qbdsandroid.uicomponents.tooltip.PopupTailView
import com.intuit.qbdsandroid.utils.DisplayUtils
import com.intuit.qbdsandroid.utils.FormattingTextWatcher
import com.intuit.qbdsandroid.utils.LargeValueAbbreviator
import com.intuit.qbdsandroid.utils.setExtendedHtmlText
import com.intuit.uicomponents.IDSModalDialog
import com.intuit.uicomponents.IDSProgressBar
import com.intuit.uicomponents.LoadingGraphicAnimations
import com.intuit.uicomponents.interfaces.IDSCheckmarkInterface
import com.intuit.uicomponents.interfaces.IDSModalDialogInterface
import java.math.BigDecimal
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules the design-system views carry: amount entry, value abbreviation, extended HTML text, picked dates, sub-task numbers, the search bar's back presses, modal dialogs, tooltip tails, progress bars, dashboard cards, the loading graphic's ending. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DesignSystemRulesTest {
    // The app theme gives the form field's edit text its background, as in the app's screens.
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    // A card row's holder. Its class name hashes to 0x00a673a0, whose top byte is 0, as about one
    // class name in 128 does.
    private class TaskItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    @Test
    fun amountFieldShiftsTypedDigitsLikeACashRegister() {
        val field = FormField(context)
        field.addTextChangedListener(FormattingTextWatcher(field))
        field.setText("1")
        assertEquals("0.01", field.getText())
        field.setText("0.012")
        assertEquals("0.12", field.getText())
        field.setText("0.123")
        assertEquals("1.23", field.getText())
    }

    @Test
    fun formFieldShowsItsErrorTextWhenTheValidatorRejectsTheText() {
        val field = FormField(context)
        field.setErrorText("Too short")
        field.setValidator { it.length >= 3 }
        field.setText("ab")
        val subtitle = field.findViewById<TextView>(R.id.formFieldSubtitle)
        assertEquals("Too short", subtitle.text.toString())
        field.setText("abc")
        assertTrue(subtitle.text.toString() != "Too short")
    }

    @Test
    fun largeValuesAreAbbreviatedWithTheirGrouping() {
        val abbreviator = LargeValueAbbreviator()
        assertEquals("999", abbreviator.getFormattedValue(999.4))
        assertEquals("12.3k", abbreviator.getFormattedValue(12_345.0))
        abbreviator.prefix = "$"
        assertEquals("$1.5m", abbreviator.getFormattedValue(1_500_000.0))
        assertEquals("$1.23k", abbreviator.getFormattedValue(1_234.0))
    }

    @Test
    fun extendedHtmlColoursTheTaggedTextAndClearsOnNull() {
        val view = TextView(context)
        view.setExtendedHtmlText("Paid <color value=\"#FF0000\">late</color>")
        val text = view.text as Spanned
        assertEquals("Paid late", text.toString())
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals(Color.RED, spans[0].foregroundColor)
        assertEquals(5, text.getSpanStart(spans[0]))
        view.setExtendedHtmlText(null)
        assertEquals("", view.text.toString())
    }

    @Test
    fun datePickerComponentsGiveThatDayAtMidnight() {
        val date = DisplayUtils.dateFromDateComponents(29, Calendar.FEBRUARY, 2024)
        val calendar = Calendar.getInstance().apply { time = date }
        assertEquals(2024, calendar.get(Calendar.YEAR))
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH))
        assertEquals(29, calendar.get(Calendar.DAY_OF_MONTH))
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY))
    }

    // A layout's current status icon (1) with number 4. The two attributes take references, so the
    // material library's integers holding 1 and 4 stand in for the layout's values.
    private fun currentIconNumberFourAttrs() = Robolectric.buildAttributeSet()
        .addAttribute(R.attr.subTaskItemViewIcon, "@integer/mtrl_view_invisible")
        .addAttribute(R.attr.subTaskItemViewIconNumber, "@integer/mtrl_badge_max_character_count")
        .build()

    @Test
    fun subTaskItemsFromLayoutShowTheirNumberOnACurrentIcon() {
        // The core view and its design-system twin read their attributes the same way.
        for (item in listOf(CoreSubTaskItemView(context, currentIconNumberFourAttrs()), SubTaskItemView(context, currentIconNumberFourAttrs()))) {
            val number = item.findViewById<TextView>(R.id.tv_icon_number)
            assertEquals(View.VISIBLE, number.visibility)
            assertEquals("4", number.text.toString())
            assertTrue(item.contentDescription.startsWith("4 "))
        }
    }

    @Test
    fun loadingGraphicKeepsItsCheckmarkUntilTheIntroEnds() {
        val graphic = LoadingGraphicAnimations(View(context))
        graphic.endWith = IDSCheckmarkInterface.EndsWith.checkmark
        graphic.init(100)
        graphic.startInitialAnimations(false)
        // Reported done while the dots are still expanding: the intro keeps drawing, the checkmark waits for its end.
        graphic.setLoadingProgress(100, true)
        var checkmarks = 0
        graphic.longDraw(object : Canvas() {
            override fun drawPath(path: Path, paint: Paint) {
                checkmarks++
            }
        })
        assertEquals(0, checkmarks)
    }

    @Test
    fun searchBarStillTakesBackAfterPassingAnUnfocusedOneOn() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A handler under the bar that takes back and keeps the screen, as a fragment pop does.
        var passedOn = 0
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                passedOn++
            }
        })
        var barReports = 0
        activity.setContent { QbdsSearchBar(query = "", onFocusChanged = { barReports++ }) }
        shadowOf(Looper.getMainLooper()).idle()
        // Unfocused, the bar takes each press, reports itself unfocused and passes the press on.
        repeat(2) {
            val before = barReports
            activity.onBackPressedDispatcher.onBackPressed()
            assertEquals(before + 1, barReports)
        }
        assertEquals(2, passedOn)
    }

    @Test
    fun keypadOperatorPressedRightAfterAnotherOnlyReplacesIt() {
        // 6, times, changed to plus, 2, plus: 6 + 2.
        val keys = listOf(KeypadButtonType.Digit(6), KeypadButtonType.Operator.Multiply, KeypadButtonType.Operator.Add, KeypadButtonType.Digit(2), KeypadButtonType.Operator.Add)
        val state = keys.fold(KeypadState()) { s, key -> handleKeyClick(s, key, 2, KeypadMode.FourColumn) }
        assertEquals(BigDecimal(8), state.total)
    }

    @Test
    fun modalDialogKeepsItsOwnButtonsWhenAnotherBuilderIsMade() {
        val first = IDSModalDialog.Builder(context).setPrimaryButton("Save", null).create()
        IDSModalDialog.Builder(context).setPrimaryButton("Delete", null)
        assertEquals("Save", first.getButton(IDSModalDialogInterface.CTAButtonType.PRIMARY).text.toString())
    }

    @Test
    fun tooltipTailTurnedAfterLayoutAsksForTheMeasureThatRedrawsItsShape() {
        // Both tails build their triangle on measure only; each is laid out, then turned south.
        val tail = PopupTailView(context)
        val coreTail = CorePopupTailView(context)
        for (view in listOf(tail, coreTail)) {
            view.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 20, 10)
        }
        tail.setRotation(PopupTailView.kRotationSouth)
        coreTail.setRotation(CorePopupTailView.kRotationSouth)
        assertTrue(tail.isLayoutRequested)
        assertTrue(coreTail.isLayoutRequested)
    }

    @Test
    fun progressBarUpdatesAfterItsExpandMoveTheFillWithoutReplayingTheExpand() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val bar = IDSProgressBar(context)
        activity.setContentView(bar)
        // Shown, the bar expands once (0.1 s delay, 0.2 s in the app theme) and then shows its fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(bar.startAnimationEnded)
        bar.loadingProgress(40, true)
        assertEquals(40, bar.progress)
        assertTrue(bar.startAnimationEnded)
    }

    @Test
    fun dashboardCardsFillTheirRowsWhateverTheHolderClassIsCalled() {
        val bound = mutableListOf<TaskItemViewHolder>()
        val adapter = object : RecyclerView.Adapter<TaskItemViewHolder>() {
            override fun getItemCount() = 2
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TaskItemViewHolder(TextView(parent.context))
            override fun onBindViewHolder(holder: TaskItemViewHolder, position: Int) {
                bound += holder
            }
        }
        // The core card and its design-system twin each fill two rows and tell each row's position.
        CoreDashboardCard<TaskItemViewHolder>(context).contentAdapter = adapter
        DashboardCard<TaskItemViewHolder>(context).contentAdapter = adapter
        assertEquals(listOf(0, 1), bound.take(2).map { CoreDashboardCard.adapterPositionInCardForViewHolder(it) })
        assertEquals(listOf(0, 1), bound.drop(2).map { DashboardCard.adapterPositionInCardForViewHolder(it) })
    }
}
