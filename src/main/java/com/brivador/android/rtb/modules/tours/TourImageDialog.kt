/*
 * Shows a dismissible dialog with a title, message, button label and image, all supplied through
 * the fragment's arguments bundle. onCreate copies the arguments into fields, onCreateView
 * inflates the binding, and onViewCreated fills the views from those fields.
 */
package com.brivador.android.rtb.modules.tours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.brivador.android.hammerhead.databinding.TourImageDialogBinding

class TourImageDialog : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var buttonText: String? = null
    private var drawableName: String? = null
    private var packageName: String? = null

    private lateinit var binding: TourImageDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The expected keys are title, message, buttonText, drawableName and packageName. Without
        // arguments every field stays null, and the labels are set to null.
        arguments?.let {
            title = it.getString("title")
            message = it.getString("message")
            buttonText = it.getString("buttonText")
            drawableName = it.getString("drawableName")
            packageName = it.getString("packageName")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TourImageDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tourImageDialogTitle.text = title
        binding.tourImageDialogMessage.text = message
        binding.tourImageDialogButton.text = buttonText
        context?.let {
            // The image is looked up by name: getIdentifier finds the drawable resource called
            // drawableName within packageName.
            binding.tourImageDialogImage.setImageDrawable(
                ContextCompat.getDrawable(
                    it, resources.getIdentifier(
                        drawableName, "drawable",
                        packageName
                    )
                )
            )
        }

        // The button only closes the dialog and passes no result back.
        binding.tourImageDialogButton.setOnClickListener {
            dismiss()
        }
    }
}
