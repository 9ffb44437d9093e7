/*
 * Holds fixed string tags naming each part of a generic list row: left icon or image, four
 * numbered icons, title, subtitle and detail texts, badge and status icon. As const vals, every
 * reference compiles to the same literal.
 */
package com.intuit.qbdsandroid.compose

object GenericListItemTestTags {
	const val ICON_TEST_TAG_NAME = "leftIcon"
	const val IMG_TEST_TAG_NAME = "leftImg"
	const val ICONFIRST_TEST_TAG_NAME = "icon1"
	const val ICONSECOND_TEST_TAG_NAME = "icon2"
	const val ICONTHIRD_TEST_TAG_NAME = "icon3"
	const val ICONFOURTH_TEST_TAG_NAME = "icon4"
	const val TITLE_TEST_TAG_NAME = "title"
	const val SUBTITLE_TEST_TAG_NAME = "subTitle"
	const val DETAIL_TEST_TAG_NAME = "details"
	const val SUBDETAIL_TEST_TAG_NAME = "subDetails"
	const val SNDSUBTITLE_TEST_TAG_NAME = "secondSubTitle"
	const val SNDSUBDETAIL_TEST_TAG_NAME = "secondSubDetails"
	const val SUPERTITLE_TEST_TAG_NAME = "superTitle"
	const val BADGE_TEST_TAG_NAME = "listBadge"
	const val STATUS_ICON_TEST_TAG_NAME = "statusIcon"
}
