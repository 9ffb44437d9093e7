package com.intuit.spc.authorization.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.intuit.spc.authorization.databinding.LegalWebviewBinding

/**
 * Shows the legal page whose address [DefensiveURLSpan] passes under [DefensiveURLSpan.ARG_URL].
 */
class LegalWebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LegalWebviewBinding.inflate(inflater, container, false)
        requireArguments().getString(DefensiveURLSpan.ARG_URL)?.let { binding.legalWebView.loadUrl(it) }
        return binding.root
    }
}
