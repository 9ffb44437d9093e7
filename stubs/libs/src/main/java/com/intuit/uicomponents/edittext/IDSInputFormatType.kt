// Stand-in for the IDS component library: how a text input formats what is typed (none: as typed).
package com.intuit.uicomponents.edittext

enum class IDSInputFormatType { none }
