/*
 * Wraps an XML SAX content handler, passes every callback straight through to it, and on the side
 * records the attributes of the most recent start tag. Because the wrapped handler is public, the
 * wrapper can be taken out again later, and the recorded attributes can be read while parsing is
 * still going on.
 */
package com.intuit.qbdsandroid.utils

import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator

/**
 * Forwards every call to a wrapped [ContentHandler] and remembers the [Attributes] of the last
 * started element.
 *
 * @param wrappedContentHandler a wrapped [ContentHandler] given via [XMLReader.getContentHandler]
 */
internal class CustomContentHandler(val wrappedContentHandler: ContentHandler) : ContentHandler {
  /** gives the [Attributes] given via [startElement] call */
  var lastAttributes: Attributes? = null

  override fun setDocumentLocator(locator: Locator?) {
    wrappedContentHandler.setDocumentLocator(locator)
  }

  override fun startDocument() {
    wrappedContentHandler.startDocument()
  }

  override fun endDocument() {
    wrappedContentHandler.endDocument()
  }

  override fun startPrefixMapping(prefix: String?, uri: String?) {
    wrappedContentHandler.startPrefixMapping(prefix, uri)
  }

  override fun endPrefixMapping(prefix: String?) {
    wrappedContentHandler.endPrefixMapping(prefix)
  }

  /**
   * The attributes are overwritten on every start tag and never cleared on end tags, so after a
   * nested element closes they still belong to the last element that was opened.
   */
  override fun startElement(uri: String?, localName: String?, qName: String?, atts: Attributes?) {
    lastAttributes = atts
    wrappedContentHandler.startElement(uri, localName, qName, atts)
  }

  override fun endElement(uri: String?, localName: String?, qName: String?) {
    wrappedContentHandler.endElement(uri, localName, qName)
  }

  override fun characters(ch: CharArray?, start: Int, length: Int) {
    wrappedContentHandler.characters(ch, start, length)
  }

  override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {
    wrappedContentHandler.ignorableWhitespace(ch, start, length)
  }

  override fun processingInstruction(target: String?, data: String?) {
    wrappedContentHandler.processingInstruction(target, data)
  }

  override fun skippedEntity(name: String?) {
    wrappedContentHandler.skippedEntity(name)
  }
}
