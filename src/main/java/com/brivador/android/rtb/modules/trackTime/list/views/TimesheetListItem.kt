/*
 * Marker interface that lets headers, filters and permission rows share one list type.
 */
package com.brivador.android.rtb.modules.trackTime.list.views

interface TimesheetListItem
