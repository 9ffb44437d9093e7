/*
 * Fetches a web page on the IO dispatcher and fills a LinkPreviewContent from its OpenGraph title,
 * description and image meta tags. Any exception is logged and swallowed, so callers always get an
 * object back. When the fetch or parse fails, url and the other fields stay empty, which makes
 * hasPreview false.
 */
package com.brivador.android.rtb.components.linkPreview

import com.brivador.android.utils.TLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object LinkPreviewParser {
    suspend fun parse(url: String): LinkPreviewContent = withContext(Dispatchers.IO) {
        val linkPreviewContent = LinkPreviewContent()

        try {
            // Fetches with a 10 second timeout. ignoreContentType stops Jsoup from throwing on
            // non-HTML responses, and followRedirects fetches the final page.
            val response = Jsoup
                .connect(url)
                .ignoreContentType(true)
                .timeout(10000)
                .followRedirects(true)
                .execute()

            val document = response.parse()

            // We only look for OpenGraph tags
            val ogTags = document.select("meta[property^=og:]")
            // Each match overwrites its field, so a repeated tag keeps its last value; for
            // example, two og:image tags leave only the second URL in imageUrls.
            for (tag in ogTags) {
                when (tag.attr("property")) {
                    "og:title" -> linkPreviewContent.title = tag.attr("content")
                    "og:description" -> linkPreviewContent.description = tag.attr("content")
                    "og:image" -> linkPreviewContent.imageUrls = tag.attr("content")
                }
            }

            // Stores the requested url, not the address reached after redirects.
            linkPreviewContent.url = url
        } catch (e: Exception) {
            TLog.info("Unable to parse link preview: ${e.message}")
        }

        return@withContext linkPreviewContent
    }
}
