package com.brivador.android.rtb.modules.flags

/**
 * Private top-level constants, so only code in this file sees these names.
 */
private const val TABLE_NAME = "flags"
private const val MAPPING_TABLE_NAME = "flags_map"
