package com.brivador.android.rtb.modules.database

/**
 * An annotation based warning which signifies that the API should
 * be used sparingly or at your own risk.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DelicateApi
