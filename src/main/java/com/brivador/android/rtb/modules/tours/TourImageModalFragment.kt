/*
 * Shows an image modal tour inside a fragment. onCreate takes the TourImageModal from the
 * arguments, onCreateView inflates the binding, and onViewCreated copies the modal's title,
 * message, primary button text and image into the views. The arguments must hold the modal under
 * the key "tour", because both lateinit fields are read in onViewCreated.
 */
package com.brivador.android.rtb.modules.tours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.brivador.android.hammerhead.databinding.TourImageModalFragmentBinding
import com.brivador.android.modules.navigation.BrivaDorFragment

class TourImageModalFragment : BrivaDorFragment() {

    private lateinit var binding: TourImageModalFragmentBinding
    private lateinit var tourImageModal: TourImageModal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            tourImageModal = arguments?.getSerializable("tour") as TourImageModal
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = TourImageModalFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tourImageModalTitle.text = tourImageModal.title
        binding.tourImageModalMessage.text = tourImageModal.message
        binding.tourImageModalButton.text = tourImageModal.primaryButtonText
        context?.let{
            // getIdentifier returns 0 when drawableName is not a drawable in the activity's
            // package, and getDrawable then throws Resources.NotFoundException.
            binding.tourImageModalImage.setImageDrawable(ContextCompat.getDrawable(it, resources.getIdentifier(tourImageModal.drawableName, "drawable", activity?.packageName)))
        }
        binding.tourImageModalButton.setOnClickListener {
            // The button finishes the whole host activity, not only this fragment.
            activity?.finish()
        }
    }

}
