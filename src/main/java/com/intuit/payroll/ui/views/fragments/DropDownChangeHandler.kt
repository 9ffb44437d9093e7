package com.intuit.payroll.ui.views.fragments

private fun PaycheckDetailsFragment.onDropDownChanged(): (expanded: Boolean, category: String) -> Unit {
    // Expanding or collapsing a category only sends a tracking event.
    return { expanded: Boolean, category: String ->
        viewModel.trackDropDownEvent(expanded, category)
    }
}
