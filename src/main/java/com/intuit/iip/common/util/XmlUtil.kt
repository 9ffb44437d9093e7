package com.intuit.iip.common.util

import java.io.ByteArrayInputStream
import java.io.StringWriter
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Builds, writes and reads small XML documents over the platform's DOM.
 */
object XmlUtil {
    /** A new empty document filled in by [body]. */
    fun document(body: Document.() -> Unit): Document =
        DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().apply(body)

    /** Appends an element with the given attributes to this node; [body] fills it in. */
    fun Node.element(name: String, attributes: Map<String, String> = emptyMap(), body: (Element.() -> Unit)? = null): Element {
        val document = this as? Document ?: ownerDocument
        val element = document.createElement(name)
        attributes.forEach { (attributeName, value) -> element.setAttribute(attributeName, value) }
        appendChild(element)
        body?.invoke(element)
        return element
    }

    /** Appends [value] as text to this element. */
    fun Element.text(value: String) {
        appendChild(ownerDocument.createTextNode(value))
    }

    /** The element's text content. */
    val Element.text: String
        get() = textContent

    /** The first element of the document with this tag name, or null when there is none. */
    operator fun Document.get(name: String): Element? = getElementsByTagName(name).item(0) as? Element

    fun toXmlString(document: Document): String {
        val writer = StringWriter()
        TransformerFactory.newInstance().newTransformer().transform(DOMSource(document), StreamResult(writer))
        return writer.toString()
    }

    /** The bytes parsed as an XML document, or null when they are not well-formed XML. */
    fun ByteArray.toXmlDocument(): Document? = try {
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(ByteArrayInputStream(this))
    } catch (e: Exception) {
        null
    }
}
