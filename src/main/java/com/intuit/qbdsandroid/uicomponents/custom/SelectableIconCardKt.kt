package com.intuit.qbdsandroid.uicomponents.custom
