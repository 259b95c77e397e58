package com.tortador.megacom.streaming.presentation.ui.authdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment

/**
 * The registration tab of the sign-in screen: static text only, so it has no presenter.
 */
class WhyRegFragment : BaseMvpFragment() {

    companion object {
        fun newInstance() = WhyRegFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_why_reg, container, false)
    }
}
