/*
 * Builds the Material 3 theme for identity screens from a fixed font family, a fixed typography,
 * and a light or dark color scheme built around brand primary colors. IdentityTheme picks the
 * scheme from useDarkTheme and installs it with MaterialTheme. It then sets the default text style
 * and content color, and paints the scheme background behind the content. When primary colors are
 * not passed, colorAttr reads them from the host Android theme. PreviewTheme calls IdentityTheme
 * with fixed colors, so it does not depend on theme attributes.
 */
package com.intuit.identity.ui.compose

import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.intuit.spc.authorization.R

/**
 * Only Normal, Medium, SemiBold and Bold are backed by font resources, and the text styles below
 * use only Normal and SemiBold.
 */
private val fontFamily = FontFamily(
    Font(
        R.font.avenir_next_for_intuit_regular,
        weight = FontWeight.Normal
    ),
    Font(
        R.font.avenir_next_for_intuit_medium,
        weight = FontWeight.Medium
    ),
    Font(
        R.font.avenir_next_for_intuit_demi,
        weight = FontWeight.SemiBold
    ),
    Font(
        R.font.avenir_next_for_intuit_bold,
        weight = FontWeight.Bold
    ),
)

/**
 * Only these five roles are overridden; every other Typography role keeps its Material 3 default,
 * which does not use this font family.
 */
private val typography = Typography(
    headlineMedium = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
        lineHeight = 28.sp,
    ),
    headlineSmall = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
    bodySmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 20.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = fontFamily,
        lineHeight = 24.sp,
    ),
)

/**
 * Passes fixed light and dark primaries for previews. Dark mode follows the system by default
 * here, while IdentityTheme defaults to light.
 */
@Composable
fun PreviewTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    IdentityTheme(
        primaryColorLight = Color(0xFF4175C5),
        primaryColorDark = Color(0xFF5090E8),
        useDarkTheme = useDarkTheme,
        content = content
    )
}

/**
 * Wraps content in the identity Material theme. Omitted primary colors are resolved from the
 * current Android theme's colorPrimary and colorPrimaryDark attributes.
 */
@Composable
fun IdentityTheme(
    primaryColorLight: Color = colorAttr(android.R.attr.colorPrimary),
    primaryColorDark: Color = colorAttr(android.R.attr.colorPrimaryDark),
    useDarkTheme: Boolean = false,
    content: @Composable () -> Unit
) {

    // Keyed only on useDarkTheme, and derivedStateOf reads no snapshot state here. The scheme is
    // therefore built only when useDarkTheme changes, using the primary colors passed in that
    // composition.
    val colorScheme by remember(useDarkTheme) {
        derivedStateOf {
            if (useDarkTheme) {
                // The dark brand color drives primary, inversePrimary, secondary and tertiary; the
                // surfaces, text and error colors are fixed dark neutrals.
                ColorScheme(
                    primary = primaryColorDark,
                    onPrimary = Color.White,
                    primaryContainer = Color.White,
                    onPrimaryContainer = Color.Black,
                    inversePrimary = primaryColorDark,
                    secondary = primaryColorDark,
                    onSecondary = Color.White,
                    secondaryContainer = Color.White,
                    onSecondaryContainer = Color.Black,
                    tertiary = primaryColorDark,
                    onTertiary = Color.White,
                    tertiaryContainer = Color.White,
                    onTertiaryContainer = Color.Black,
                    background = Color(0xFF141218),
                    onBackground = Color(0xFFE6E0E9),
                    surface = Color(0xFF141218),
                    onSurface = Color(0xFFE6E0E9),
                    surfaceVariant = Color(0xFF49454F),
                    onSurfaceVariant = Color(0xFFCAC4D0),
                    surfaceTint = Color.White,
                    inverseSurface = Color(0xFFE6E0E9),
                    inverseOnSurface = Color(0xFF322F35),
                    error = Color(0xFFF2B8B5),
                    onError = Color(0xFF601410),
                    errorContainer = Color(0xFF8C1D18),
                    onErrorContainer = Color(0xFFF9DEDC),
                    outline = Color(0xFF938F99),
                    outlineVariant = Color(0xFF49454F),
                    scrim = Color.Black,
                )
            } else {
                // Primary uses the light color, but inversePrimary, secondary and tertiary still
                // take primaryColorDark. For surfaceVariant, the light primary is blended at 10%
                // over white. With 0xFF4175C5, each channel is 255 + 0.1 × (c − 255), giving about
                // (236, 241, 249).
                ColorScheme(
                    primary = primaryColorLight,
                    onPrimary = Color.White,
                    primaryContainer = Color.White,
                    onPrimaryContainer = Color.Black,
                    inversePrimary = primaryColorDark,
                    secondary = primaryColorDark,
                    onSecondary = Color.White,
                    secondaryContainer = Color.White,
                    onSecondaryContainer = Color.Black,
                    tertiary = primaryColorDark,
                    onTertiary = Color.White,
                    tertiaryContainer = Color.White,
                    onTertiaryContainer = Color.Black,
                    background = Color(0xFFF1F1F1),
                    onBackground = Color.Black,
                    surface = Color.White,
                    onSurface = Color.Black,
                    surfaceVariant = primaryColorLight.copy(alpha = 0.1f).compositeOver(Color.White),
                    onSurfaceVariant = Color.Black,
                    surfaceTint = Color.White,
                    inverseSurface = Color(0xFF322F35),
                    inverseOnSurface = Color(0xFFF5EFF7),
                    error = Color(0xFFB3261E),
                    onError = Color.White,
                    errorContainer = Color(0xFFF9DEDC),
                    onErrorContainer = Color(0xFF410E0B),
                    outline = Color(0xFF79747E),
                    outlineVariant = Color(0xFFCAC4D0),
                    scrim = Color.Black,
                )
            }
        }
    }
    // Only the extraSmall, small and medium shapes are set; large and extraLarge keep the Material
    // defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = Shapes(
            extraSmall = RoundedCornerShape(2.dp),
            small = RoundedCornerShape(4.dp),
            medium = RoundedCornerShape(8.dp),
        ),
        typography = typography,
    ) {
        // This sits inside MaterialTheme, so MaterialTheme.colorScheme reads the scheme just
        // installed rather than an outer one. Text with no explicit style gets bodyMedium: 16sp,
        // Normal weight.
        CompositionLocalProvider(
            LocalTextStyle provides typography.bodyMedium,
            LocalContentColor provides MaterialTheme.colorScheme.onBackground,
        ) {
            // Fills the available space and paints the scheme background (0xFFF1F1F1 light,
            // 0xFF141218 dark), so content shows the themed background even without its own
            // Surface.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            ) {
                content()
            }
        }
    }
}

/**
 * Resolves a theme attribute to its color resource in two steps: the attribute gives a resourceId,
 * then ContextCompat loads the color for that id. The attribute must therefore point at a color
 * resource.
 */
@Composable
private fun colorAttr(attr: Int): Color {
    val context = LocalContext.current
    // Has no remember keys, so the color is resolved once for this call site and kept across
    // recompositions.
    val color by remember {
        derivedStateOf {
            val typedValue = TypedValue()
            // Passing true for resolveRefs follows attribute references until a final value is
            // reached, whose resourceId is used on the next line.
            context.theme.resolveAttribute(attr, typedValue, true)
            Color(ContextCompat.getColor(context, typedValue.resourceId))
        }
    }
    return color
}
