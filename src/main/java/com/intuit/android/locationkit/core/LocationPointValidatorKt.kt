package com.intuit.android.locationkit.core
