package com.brivador.android.rtb.modules.users

/**
 * This is a public top-level constant, so other files can read this duplicate-name attempt cap.
 */
const val MAX_DUPLICATE_NAME_ATTEMPTS = 5
