/*
 * Turns an authenticator's AAGUID string into a provider name that can be shown to the user. The
 * lookup uses one fixed map and falls back to a generic label when it finds nothing.
 */
package com.intuit.identity.fido

object PasskeyProvider {
    /**
     * Keys are lowercase, hyphenated UUID text, and lookup is an exact string match. An uppercase
     * or unhyphenated AAGUID therefore misses and gets the fallback name. Several keys map to the
     * same name; Windows Hello, for example, has three.
     */
    private val aaguidMap = mapOf(
        "ea9b8d66-4d01-1d21-3ce4-b6b48cb575d4" to "Google Password Manager",
        "adce0002-35bc-c60a-648b-0b25f1f05503" to "Chrome on Mac",
        "08987058-cadc-4b81-b6e1-30de50dcbe96" to "Windows Hello",
        "9ddd1817-af5a-4672-a2b9-3e3dd95000a9" to "Windows Hello",
        "6028b017-b1d4-4c02-b4b3-afcdafc96bb2" to "Windows Hello",
        "dd4ec289-e01d-41c9-bb89-70fa845d4bf2" to "iCloud Keychain (Managed)",
        "531126d6-e717-415c-9320-3d9aa6981239" to "Dashlane",
        "bada5566-a7aa-401f-bd96-45619a55120d" to "1Password",
        "b84e4048-15dc-4dd0-8640-f4f60813c8af" to "NordPass",
        "0ea242b4-43c4-4a1b-8b17-dd6d0b6baec6" to "Keeper",
        "891494da-2c90-4d31-a9cd-4eab0aed1309" to "Sésame",
        "f3809540-7f14-49c1-a8b3-8f813b225541" to "Enpass",
        "b5397666-4885-aa6b-cebf-e52262a439a2" to "Chromium Browser",
        "771b48fd-d3d4-4f74-9232-fc157ab0507a" to "Edge on Mac",
        "39a5647e-1853-446c-a1f6-a79bae9f5bc7" to "IDmelon",
        "d548826e-79b4-db40-a3d8-11116f7e8349" to "Bitwarden",
        "fbfc3007-154e-4ecc-8c0b-6e020557d7bd" to "iCloud Keychain",
        "53414d53-554e-4700-0000-000000000000" to "Samsung Pass",
        "66a0ccb3-bd6a-191f-ee06-e375c50b9846" to "Thales Bio iOS SDK",
        "8836336a-f590-0921-301d-46427531eee6" to "Thales Bio Android SDK",
        "cd69adb5-3c7a-deb9-3177-6800ea6cb72a" to "Thales PIN Android SDK",
        "17290f1e-c212-34d0-1423-365d729f09d9" to "Thales PIN iOS SDK",
        "50726f74-6f6e-5061-7373-50726f746f6e" to "Proton Pass",
        "fdb141b2-5d84-443e-8a35-4698c205a502" to "KeePassXC",
        "cc45f64e-52a2-451b-831a-4edd8022a202" to "ToothPic Passkey Provider"
    )

    /**
     * A null or unknown aaguid returns "Passkey". For example,
     * "fbfc3007-154e-4ecc-8c0b-6e020557d7bd" returns "iCloud Keychain", while the same value in
     * uppercase returns "Passkey".
     */
    fun getDisplayName(aaguid: String?): String {
        return aaguidMap[aaguid] ?: "Passkey"
    }
}
