/*
 * Two-step phone sign-in page. In the first step the user enters a number and either requests an
 * SMS or says they already have a password. In the second step they enter the code and log in.
 * Each text edit is copied into the presenter's msisdn and code fields, and each button tap calls
 * a presenter method. The presenter drives the screen back through the step, loading, alert,
 * snackbar and setResultOk methods.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.arellomobile.mvp.presenter.InjectPresenter
import com.tortador.megacom.streaming.R
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsFragmentPresenter
import com.tortador.megacom.streaming.presentation.mvp.authdetails.AuthDetailsFragmentView
import com.tortador.megacom.streaming.presentation.ui.global.BaseMvpFragment
import kotlinx.android.synthetic.main.fragment_auth.view.*

class AuthFragment : BaseMvpFragment(), AuthDetailsFragmentView {

    @InjectPresenter
    lateinit var presenter: AuthDetailsFragmentPresenter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Listeners are attached in onViewCreated, because the view exists only after this method
        // returns.
        return inflater.inflate(R.layout.fragment_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each change copies the whole current text, so the presenter always holds the latest
        // value.
        this.view!!.number.afterTextChanged {
            presenter.msisdn = it
        }

        this.view!!.sms_code.afterTextChanged {
            presenter.code = it
        }

        this.view!!.get_sms.setOnClickListener { presenter.getPassword() }
        this.view!!.already_have.setOnClickListener { presenter.alreadyHavePassword() }
        this.view!!.login.setOnClickListener { presenter.login() }
        this.view!!.go_back.setOnClickListener { presenter.goBack() }
    }

    override fun showAlert(text: String) {
        // The dialog is added to this fragment's manager under the tag "dialog".
        AlertDialogFragment.newInstance(text).show(fragmentManager, "dialog")
    }

    override fun showSnackbar(text: String) {
        // Throws if called while the fragment has no view, for example after onDestroyView.
        if (view != null) {
            Snackbar.make(view!!, text, Snackbar.LENGTH_LONG).show()
        } else throw NullPointerException()
    }

    override fun showFirstStep() {
        // Shows the number panel, hides the code panel and makes the number editable again.
        view!!.number.isEnabled = true
        view!!.first_step.visibility = View.VISIBLE
        view!!.second_step.visibility = View.GONE
    }

    override fun showSecondStep() {
        // Disabling the field keeps msisdn from changing while the code is entered.
        view!!.number.isEnabled = false
        view!!.first_step.visibility = View.GONE
        view!!.second_step.visibility = View.VISIBLE
    }

    override fun showLoading() {
        view!!.progress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view!!.progress.visibility = View.GONE
    }

    override fun setResultOk() {
        if (activity != null) {
            // Sets RESULT_OK on the host activity for whoever started it, and throws if the
            // fragment is detached.
            activity!!.setResult(Activity.RESULT_OK)
        } else throw NullPointerException()
    }

    /**
     * Extension function to simplify setting an afterTextChanged action to EditText components.
     */
    private fun EditText.afterTextChanged(function: (String) -> Unit) {
        // The callback runs from onTextChanged on every edit and receives the full text as a
        // String. The afterTextChanged override does nothing.
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                function.invoke(s.toString())
            }
        })
    }

    companion object {
        /**
         * Takes no arguments, because all the page's state lives in the presenter.
         */
        fun newInstance(): AuthFragment {
            return AuthFragment()
        }
    }
}
