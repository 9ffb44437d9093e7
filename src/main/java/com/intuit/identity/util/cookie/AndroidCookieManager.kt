package com.intuit.identity.util.cookie

/**
 * [CookieManager] backed by the system web view's [android.webkit.CookieManager].
 */
class AndroidCookieManager : CookieManager {
    override fun setCookies(domain: String, setCookies: List<String>) {
        val webCookieManager = android.webkit.CookieManager.getInstance()
        setCookies.forEach { webCookieManager.setCookie(domain, it) }
        webCookieManager.flush()
    }
}
