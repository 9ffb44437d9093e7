package com.brivador.android.rtb.modules.analyticsEngine

import com.segment.analytics.Traits

/** The device locale sent with the user's traits. */
fun Traits.putLocale(locale: String): Traits = putValue("locale", locale)

/** The platform the events come from. */
fun Traits.putPlatform(platform: String): Traits = putValue("platform", platform)

/** The company's realm id; "0" when none is known. */
fun Traits.putOIIRealmID(realmId: String): Traits = putValue("oii_realm_id", realmId)
