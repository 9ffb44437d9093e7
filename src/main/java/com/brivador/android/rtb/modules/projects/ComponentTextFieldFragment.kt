/*
 * Shows a header label and a main text view with a hint. The three strings are also kept in
 * fields, so setters called before the views exist still apply once onCreateView runs. The fields
 * also go through the saved-state bundle on recreation. The getters read the views, not the
 * fields.
 */
package com.brivador.android.rtb.modules.projects

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.BrivaDorFragment

//this fragment is the custom textfield fragment. It allows the activity to set the action when the txtfield is pressed.
class ComponentTextFieldFragment: BrivaDorFragment() {
    /**
     * Null until onCreateView; until then the setters' safe calls only update the backing fields.
     */
    private var headerTextView: TextView? = null
    private var mainTextView: TextView? = null

    /**
     * Backing copies that onCreateView applies to the views and that onSaveInstanceState stores.
     */
    private var headerText: String? = null
    private var mainTextHint: String? = null
    private var mainText: String? = null

    private val SAVEINSTANCEKEY_HEADERTEXT = "headerText"
    private val SAVEINSTANCEKEY_MAINTEXT = "mainText"
    private val SAVEINSTANCEKEY_MAINTEXTHINT = "mainTextHint"

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        //load views
        view = super.onCreateView(R.layout.component_text_field_fragment,  inflater, container)

        // Values from a recreated fragment's bundle replace whatever the fields held.
        if (savedInstanceState != null) {
            headerText = savedInstanceState.getString(SAVEINSTANCEKEY_HEADERTEXT)
            mainText = savedInstanceState.getString(SAVEINSTANCEKEY_MAINTEXT)
            mainTextHint = savedInstanceState.getString(SAVEINSTANCEKEY_MAINTEXTHINT)
        }

        //get references to views
        headerTextView = view.findViewById(R.id.componentTextFieldFragmentHeaderTextView)
        mainTextView = view.findViewById(R.id.componentTextFieldFragmentMainTextView)

        //set text
        headerTextView?.text = headerText
        // A TextView shows the hint only while its text is empty.
        mainTextView?.hint = mainTextHint
        mainTextView?.text = mainText

        return view
    }

    /**
     * Keys must match the ones read in onCreateView.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Saves the fields, so only text set through the setters survives; text changed on the
        // view any other way is not kept.
        savedInstanceState.putString(SAVEINSTANCEKEY_HEADERTEXT, headerText)
        savedInstanceState.putString(SAVEINSTANCEKEY_MAINTEXT, mainText)
        savedInstanceState.putString(SAVEINSTANCEKEY_MAINTEXTHINT, mainTextHint)

        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Before onCreateView the view is null, and calling toString on null returns the string "null"
     * rather than "".
     */
    fun getHeaderText(): String {
        return headerTextView?.text.toString()
    }

    fun getMainText(): String {
        return mainTextView?.text.toString()
    }

    fun setHeaderText(text: String) {
        headerText = text
        headerTextView?.text = text
    }

    fun setMainText(text: String) {
        mainText = text
        mainTextView?.text = text
    }

    fun setMainTextHint(hint: String) {
        mainTextHint = hint
        mainTextView?.hint = hint
    }

    /**
     * Zero resource ids clear all four compound drawables on the main view. This is not saved, so
     * it must be called again after the view is recreated.
     */
    fun hideArrow() {
        mainTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * Lets the host attach its own listeners, such as a click action; null before onCreateView.
     */
    fun getMainTextView(): TextView? {
        return mainTextView
    }
}
