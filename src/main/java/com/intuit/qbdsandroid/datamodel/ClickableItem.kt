package com.intuit.qbdsandroid.datamodel

import java.util.Objects

/**
 * An item with content and a click action.
 *
 * Equality and hashing only consider the content.
 */
class ClickableItem<Data : Any>(val content: Data, val onClick: () -> Unit) {
    /**
     * Hashes only content, matching equals; items with equal content but different onClick compare
     * equal.
     */
    override fun hashCode(): Int {
        return Objects.hash(content)
    }

    override fun equals(other: Any?): Boolean =
        other is ClickableItem<*> && content == other.content

    override fun toString(): String {
        return "content=${content}"
    }

    class Builder<Data : Any>(var content: Data, var onClick: () -> Unit) {

        fun build() = ClickableItem(content, onClick)
    }
}
