/*
 * Two TransparencyCardFragment extensions with empty bodies, so calling either does nothing.
 */
package com.brivador.android.rtb.components.card

fun TransparencyCardFragment.showNewStylesOfSyncCards() {

}

fun TransparencyCardFragment.showNewTrackTimeCards() {

}
