// Stand-in for the IDS component library: which mask a text input shows over what is typed (none: no mask).
package com.intuit.uicomponents.edittext

enum class IDSInputMaskType { none }
