package com.intuit.coreui.uicomponents.custom
