/*
 * Builder-style factory that creates a ClickableItem.Builder, lets the optional initializer change
 * its content or onClick, then builds the item.
 */
@file:JvmName("ClickableItemKt")

package com.intuit.qbdsandroid.datamodel

fun <Data : Any> clickableItem(
    content: Data,
    onClick: () -> Unit,
    initializer: ClickableItem.Builder<Data>.() -> Unit = {},
): ClickableItem<Data> {
    val builder = ClickableItem.Builder(
        content = content,
        onClick = onClick,
    )

    initializer(builder)

    return builder.build()
}
