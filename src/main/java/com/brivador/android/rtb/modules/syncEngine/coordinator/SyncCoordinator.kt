package com.brivador.android.rtb.modules.syncEngine.coordinator
