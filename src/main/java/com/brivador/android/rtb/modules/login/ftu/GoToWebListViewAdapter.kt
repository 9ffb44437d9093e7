package com.brivador.android.rtb.modules.login.ftu

import android.content.Context
import android.widget.ArrayAdapter

/** The rows of the go-to-web list: one line of text per feature that is managed on the web. */
class GoToWebListViewAdapter(context: Context, items: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)
