package com.brivador.android.rtb.modules.database

/**
 * UPGRADE NOTES:
 * - Increment DATABASE_VERSION whenever any DB related things change
 */
