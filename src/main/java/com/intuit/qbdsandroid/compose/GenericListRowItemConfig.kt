/*
 * Holds every text, icon, image, badge, divider and swipe setting that a list row needs, and
 * assembles them through a mutable Builder whose defaults are empty strings, null icons, no badges
 * and a shown divider. Callers set builder fields, often through the top-level helpers that apply
 * a lambda to a fresh builder, and then call build with the row title. Two conflicts are settled
 * while building: the deprecated swipeData setter fills either the start or the end slot, and a
 * left icon clears any row image. Equality, hashing and the string form use most fields but leave
 * out modifier and swipeData.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.ui.Modifier
import com.intuit.qbdsandroid.datamodel.SwipeData
import java.util.Objects

/**
 * Configuration class which maintains data which is required to create a [GenericListRowItem]
 * @param title
 * @param modifier
 * @param superTitle
 * @param subTitle
 * @param subTitle2
 * @param detail
 * @param subDetail
 * @param subDetail2
 * @param badges
 * @param listRowImage
 * @param leftIcon
 * @param leftIconContentDescription
 * @param iconFirst : Drawable resource
 * @param iconFirstContentDescription
 * @param iconSecond : Drawable resource
 * @param iconSecondContentDescription
 * @param iconThird : Drawable resource
 * @param iconThirdContentDescription
 * @param iconFourth : Drawable resource
 * @param iconFourthContentDescription
 * @param subtitleStatusIcon
 * @param shouldShowDivider
 * @param textCustomizers
 * @param swipeFromStartData
 * @param swipeFromEndData
 */
class GenericListRowItemConfig(
    var title: String,
    var modifier: Modifier,
    var superTitle: String,
    var subTitle: String,
    var subTitle2: String,
    var detail: String,
    var subDetail: String,
    var subDetail2: String,
    var badges: List<ListBadge>,
    var listRowImage: ListRowImage?,
    var leftIcon: Int?,
    var leftIconContentDescription: Int?,
    var iconFirst: Int?,
    var iconFirstContentDescription: Int?,
    var iconSecond: Int?,
    var iconSecondContentDescription: Int?,
    var iconThird: Int?,
    var iconThirdContentDescription: Int?,
    var iconFourth: Int?,
    var iconFourthContentDescription: Int?,
    var shouldShowDivider: Boolean,
    var textCustomizers: List<TextCustomizationOptions?>,
    var subtitleStatusIcon: StatusIcon?,
    @Deprecated(
        "you will need to specify swipe data by using " +
                "swipeFromStartData or/and swipeFromEndData",
        ReplaceWith("swipeFromEndData")
    )
    var swipeData: SwipeData?,
    var swipeFromStartData: SwipeData?,
    var swipeFromEndData: SwipeData?
) {

    /**
     * @constructor create empty Builder for [GenericListRowItem]
     */
    class Builder {
        /**
         * Icon and content description fields hold Int resource ids, and the KDoc marks the four
         * numbered icons as drawables; each defaults to null and build passes it through
         * unchanged.
         */
        var leftIcon: Int? = null
        var leftIconContentDescription: Int? = null
        var iconFirst: Int? = null
        var iconFirstContentDescription: Int? = null
        var iconSecond: Int? = null
        var iconSecondContentDescription: Int? = null
        var iconThird: Int? = null
        var iconThirdContentDescription: Int? = null
        var iconFourth: Int? = null
        var iconFourthContentDescription: Int? = null
        /**
         * Ends up null in the built config whenever leftIcon is non-null, because build clears it.
         */
        var listRowImage: ListRowImage? = null
        var subtitleStatusIcon: StatusIcon? = null
        var badges: List<ListBadge> = listOf()
        /**
         * The divider is on unless a caller turns it off.
         */
        var shouldShowDivider: Boolean = true
        /**
         * Text fields default to empty strings rather than null, so the config never carries a
         * null text.
         */
        var superTitle: String = ""
        var subTitle: String = ""
        var subTitle2: String = ""
        var detail: String = ""
        var subDetail: String = ""
        var subDetail2: String = ""
        /**
         * These slots can also be written by the swipeData setter, so whichever assignment runs
         * last decides the value.
         */
        var swipeFromStartData: SwipeData? = null
        var swipeFromEndData: SwipeData? = null
        /**
         * Defaults to the empty Modifier companion; it is left out of equals, hashCode and
         * toString.
         */
        var modifier: Modifier = Modifier
        var textCustomizers: List<TextCustomizationOptions?> = emptyList()

        /**
         * Specify which swipe actions/callbacks will be enabled when swiping from the start
         * or end of the list row
         */
        @Deprecated(
            "you will need to specify swipe data by using " +
                    "swipeFromStartData or/and swipeFromEndData",
            ReplaceWith("swipeFromEndData")
        )
        /**
         * Assigning this copies the value into one of the two newer swipe slots, so rows built by
         * older callers still end up with start or end swipe data.
         */
        var swipeData: SwipeData? = null
            set(value) {
                // A null assignment skips the routing and leaves both slots as they were, but it
                // still clears this field.
                value?.apply {
                    // For example, data with isSwipeFromStart true replaces swipeFromStartData and
                    // leaves swipeFromEndData untouched; false does the reverse.
                    if (isSwipeFromStart) {
                        swipeFromStartData = this
                    } else {
                        swipeFromEndData = this
                    }
                }
                // Stored so that build can still pass the deprecated value on to the config.
                field = value
            }

        /**
         * Copies the builder's current field values into a new config, using rowTitle as the
         * title; the builder stays usable afterwards.
         */
        fun build(rowTitle: String): GenericListRowItemConfig {
            // This writes to the builder itself, so a second build from the same builder also has
            // no image unless listRowImage is set again.
            if (leftIcon != null) {
                listRowImage = null // icon has priority over image
            }
            // The config receives references to the builder's lists and objects rather than
            // copies.
            return GenericListRowItemConfig(
                title = rowTitle,
                modifier = modifier,
                superTitle = superTitle,
                subTitle = subTitle,
                subTitle2 = subTitle2,
                subDetail = subDetail,
                detail = detail,
                subDetail2 = subDetail2,
                badges = badges,
                listRowImage = listRowImage,
                leftIcon = leftIcon,
                leftIconContentDescription = leftIconContentDescription,
                iconFirst = iconFirst,
                iconFirstContentDescription = iconFirstContentDescription,
                iconSecond = iconSecond,
                iconSecondContentDescription = iconSecondContentDescription,
                iconThird = iconThird,
                iconThirdContentDescription = iconThirdContentDescription,
                iconFourth = iconFourth,
                iconFourthContentDescription = iconFourthContentDescription,
                shouldShowDivider = shouldShowDivider,
                textCustomizers = textCustomizers,
                subtitleStatusIcon = subtitleStatusIcon,
                swipeData = swipeData,
                swipeFromStartData = swipeFromStartData,
                swipeFromEndData = swipeFromEndData
            )
        }
    }

    /**
     * Null optional fields print as empty strings, and the status icon prints only by its name.
     * For example, a row with no left icon shows "leftIcon=" with nothing after it.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("title=").append(title)
            .append(", superTitle=").append(superTitle)
            .append(", subTitle=").append(subTitle)
            .append(", subTitle2=").append(subTitle2)
            .append(",detail=").append(detail)
            .append(", subDetail=").append(subDetail)
            .append(", subDetail2=").append(subDetail2)
            .append(", badges=").append(badges)
            .append(", listRowImage=").append((listRowImage ?: ""))
            .append(", leftIcon=").append((leftIcon ?: ""))
            .append(", leftIconContentDescription=").append((leftIconContentDescription ?: ""))
            .append(", iconFirst=").append((iconFirst ?: ""))
            .append(", iconFirstContentDescription=").append((iconFirstContentDescription ?: ""))
            .append(", iconSecond=").append((iconSecond ?: ""))
            .append(", iconSecondContentDescription=").append((iconSecondContentDescription ?: ""))
            .append(", iconThird=").append((iconThird ?: ""))
            .append(", iconThirdContentDescription=").append((iconThirdContentDescription ?: ""))
            .append(", iconFourth=").append((iconFourth ?: ""))
            .append(", iconFourthContentDescription=").append((iconFourthContentDescription ?: ""))
            .append(", showDivider=").append(shouldShowDivider)
            .append(", textCustomizers=").append(textCustomizers)
            .append(", swipeFromStartData=").append(swipeFromStartData ?: "")
            .append(", swipeFromEndData=").append(swipeFromEndData ?: "")
            .append(", statusIcon=").append(subtitleStatusIcon?.name ?: "")
        return buffer.toString()
    }

    /**
     * Compares the same fields that hashCode hashes, so two configs that differ only in modifier
     * or swipeData are equal. The lists are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is GenericListRowItemConfig && title == other.title && superTitle == other.superTitle &&
                subTitle == other.subTitle && subTitle2 == other.subTitle2 && detail == other.detail &&
                subDetail == other.subDetail && subDetail2 == other.subDetail2 && badges == other.badges &&
                listRowImage == other.listRowImage && leftIcon == other.leftIcon &&
                leftIconContentDescription == other.leftIconContentDescription &&
                iconFirst == other.iconFirst && iconFirstContentDescription == other.iconFirstContentDescription &&
                iconSecond == other.iconSecond && iconSecondContentDescription == other.iconSecondContentDescription &&
                iconThird == other.iconThird && iconThirdContentDescription == other.iconThirdContentDescription &&
                iconFourth == other.iconFourth && iconFourthContentDescription == other.iconFourthContentDescription &&
                shouldShowDivider == other.shouldShowDivider && textCustomizers == other.textCustomizers &&
                subtitleStatusIcon == other.subtitleStatusIcon &&
                swipeFromStartData == other.swipeFromStartData && swipeFromEndData == other.swipeFromEndData
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps equal configs at equal hash
     * codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            title,
            superTitle,
            subTitle,
            subTitle2,
            detail,
            subDetail,
            subDetail2,
            badges,
            listRowImage,
            leftIcon,
            leftIconContentDescription,
            iconFirst,
            iconFirstContentDescription,
            iconSecond,
            iconSecondContentDescription,
            iconThird,
            iconThirdContentDescription,
            iconFourth,
            iconFourthContentDescription,
            shouldShowDivider,
            textCustomizers,
            subtitleStatusIcon,
            swipeFromStartData,
            swipeFromEndData
        )
    }
}

/**
 * For example, genericListRowImgItemConfig("Invoice") { subTitle = "Due" } gives a config with
 * that title and subtitle and every other field at the builder default.
 */
fun genericListRowImgItemConfig(
    title: String,
    initializer: GenericListRowItemConfig.Builder.() -> Unit = {}
) = GenericListRowItemConfig.Builder().apply(initializer).build(title)

/**
 * Runs the lambda on a new ListRowImage.Builder, then builds with the given URL and content
 * description.
 */
fun listRowImage(
    imgUrl: String,
    imgContentDescription: Int,
    initializer: ListRowImage.Builder.() -> Unit = {}
) = ListRowImage.Builder().apply(initializer).build(imgUrl, imgContentDescription)

/**
 * Runs the lambda on a new ListBadge.Builder, then builds the badge with badgeText.
 */
fun listBadge(
    badgeText: String,
    initializer: ListBadge.Builder.() -> Unit = {}
) = ListBadge.Builder().apply(initializer).build(badgeText)
