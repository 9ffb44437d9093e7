package com.brivador.android.rtb.modules.settings

import com.brivador.android.rtb.components.BrivaDorObjectException

/**
 * A setting could not be read; callers treat it as the setting being absent.
 */
class BrivaDorSettingException(message: String) : BrivaDorObjectException(message)
