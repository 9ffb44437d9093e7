package com.intuit.qbdsandroid.compose

import android.graphics.Color
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.res.ResourcesCompat

// Previews of QbdsAnnotatedStrings.kt written against another palette and builder API (Digger, AmberGreen, StarRuby, Text, pushBold*Style, pushUrlStyle), which the tree lacks.

/**
 * These previews exercise the parser on bold, mono, colour, unsupported tags, stray '<' and stray
 * '>' input.
 */
@Preview
@Composable
private fun PreviewAnnotatedStringExtensionFunction() {
    MaterialTheme {
        Column (modifier = Modifier.background(Digger)) {
            "Lets check to see that a <eb>bold word</eb> and a <mono>monospaced word</mono> are being parsed successfully.".toQbdsAnnotatedString().Text()
            "And now lets see if we can program a build message.".toQbdsAnnotatedString().Text()
            "Also this <color value='#05334699'>text should be Digger with a 30% opacity.</color>".toQbdsAnnotatedString().Text()
            "Also <color value='system.interactive.border.secondary'>text should be system.interactive.border.secondary</color> which switches with Theme.Debug on and off.".toQbdsAnnotatedString().Text()
            // This if statement must be here. Otherwise, QbdsAnnotatedStringsParsingState is obfuscated.
            if(BuildConfig.DEBUG) {
                "Finally, this test sentence contains <invalid tags> which are not supported yet. We expect them to be removed so the sentence should make sense.".toQbdsAnnotatedString()
                    .Text()
                "Here are a bunch of opening tags. <<<<<<<<<<<<<<<<<<<<. They should not appear.".toQbdsAnnotatedString()
                    .Text()
                "Finally here are a bunch of closing tags. >>>>>>>>>>>>>>>>. They should not appear.".toQbdsAnnotatedString()
                    .Text()
            }
        }
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringURL() {
    MaterialTheme {
        val annotatedText = buildQbdsAnnotatedString {
            append("If you click ")
            pushUrlStyle("url.com")
            append("here")
            pop()
            append(", then the URL ")
            pushUrlStyle("url.com")
            append("url.com")
            pop()
            append(" will be clicked.")
        }
        // The click offset is mapped to a "UrlQbdsTag" annotation, which is logged with its tag
        // and item.
        ClickableText(modifier = Modifier.background(Digger), text = annotatedText, onClick = {
            annotatedText.urlClickListenerForOffset(it) { annotation ->
                Log.d("QbdsAnnotatedStringsTest", "Click Pos=$it Tag=${annotation.tag} Item=${annotation.item}")
            }
        })
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringHeadline01() {
    MaterialTheme {
        buildQbdsAnnotatedString {
            pushBoldHeadline01Style(AmberGreen)
            append("Headline01")
            pop()
        }.Text()
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringBody01() {
    MaterialTheme {
        Column (Modifier.background(androidx.compose.ui.graphics.Color.Red)) {
            buildQbdsAnnotatedString {
                pushBoldBody01Style(AmberGreen)
                append("Body01")
                pop()
            }.Text()
        }
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringScreenshot() {
    MaterialTheme {
        Column (Modifier.background(Digger)) {
            buildQbdsAnnotatedString {
                pushBoldBody01Style()
                append("Bold Body 01")
                pop()
            }.Text()
            buildQbdsAnnotatedString {
                pushBoldBody01Style(AmberGreen)
                append("Colored Bold Body 01")
                pop()
            }.Text()
            buildQbdsAnnotatedString {
                pushBoldBody02Style(PlainDigger)
                append("Bold Body 02")
                pop()
            }.Text()
            buildQbdsAnnotatedString {
                pushBoldBody02Style(StarRuby)
                append("Colored Bold Body 02")
                pop()
            }.Text()
            buildQbdsAnnotatedString {
                pushBoldBody03Style(AmberGreen)
                append("Colored Bold Body 03")
                pop()
            }.Text()
            buildQbdsAnnotatedString {
                pushCompactBoldBody()
                append("Compact Bold Body")
                pop()
            }.Text()
        }
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringBody04() {
    MaterialTheme {
        Column (modifier = Modifier.background(Digger)) {
            buildQbdsAnnotatedString {
                pushBoldBody04Style()
                append("Bold")
                pop()
                pushBody04Style()
                append("Body04")
                pop()
            }.Text()
        }
    }
}

@Preview
@Composable
private fun PreviewAnnotatedStringBaseFramework() {
    MaterialTheme {
        Column (modifier = Modifier.background(PlainDigger)) {
            buildQbdsAnnotatedString {
                pushBoldBody01Style()
                append("Hello World! Welcome to ")
                pop()
                pushBoldBody02Style()
                append("Test")
                pop()
            }.Text()

            buildQbdsAnnotatedString {
                pushBoldBody01Style()
                append("Aloha ")
                pop()
                pushBoldBody02Style()
                append("World!")
                pop()
            }.Text()

            "Hello ! Welcome to <eb>Test</eb>".toQbdsAnnotatedString().Text()
            "Aloha <eb>World!</eb>".toQbdsAnnotatedString().Text()
        }
    }
}
