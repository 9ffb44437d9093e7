/*
 * SAX ContentHandler decorator that forwards every callback unchanged to the wrapped handler. It
 * also remembers the attributes of the most recent start tag, so a tag handler that only receives
 * tag names can still read them.
 */
package com.intuit.coreui.utils

import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator

internal class CustomContentHandler(val wrappedContentHandler: ContentHandler): ContentHandler {

    /**
     * Replaced on every startElement and never cleared, so after an end tag it still holds the
     * last start tag's attributes; it is null until the first element.
     */
    var lastAttributes: Attributes? = null

    override fun setDocumentLocator(locator: Locator?) = wrappedContentHandler.setDocumentLocator(locator)

    override fun startDocument() = wrappedContentHandler.startDocument()

    override fun endDocument() = wrappedContentHandler.endDocument()

    override fun startPrefixMapping(prefix: String?, uri: String?) = wrappedContentHandler.startPrefixMapping(prefix, uri)

    override fun endPrefixMapping(prefix: String?) = wrappedContentHandler.endPrefixMapping(prefix)

    override fun startElement(uri: String?, localName: String?, qName: String?, atts: Attributes?) {
        // Stored before forwarding because the wrapped handler may call the tag handler for this
        // element, and that handler reads lastAttributes.
        lastAttributes = atts;
        wrappedContentHandler.startElement(uri,localName,qName,atts)
    }

    override fun endElement(uri: String?, localName: String?, qName: String?)
            = wrappedContentHandler.endElement(uri, localName, qName)

    override fun characters(ch: CharArray?, start: Int, length: Int)
            = wrappedContentHandler.characters(ch, start, length)

    override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int)
            = wrappedContentHandler.ignorableWhitespace(ch, start, length)

    override fun processingInstruction(target: String?, data: String?)
            = wrappedContentHandler.processingInstruction(target, data)

    override fun skippedEntity(name: String?)
            = wrappedContentHandler.skippedEntity(name)
}
