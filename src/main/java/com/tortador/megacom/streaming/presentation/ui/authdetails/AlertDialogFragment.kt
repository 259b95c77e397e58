/*
 * Shows a message in a themed alert dialog whose only button dismisses it. newInstance stores the
 * text in the arguments bundle under MESSAGE, onCreate reads it back into message, and
 * onCreateDialog writes it into the msg view of the inflated layout. The arguments must therefore
 * be set before the fragment is created, which newInstance does.
 */
package com.tortador.megacom.streaming.presentation.ui.authdetails

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.widget.TextView

import com.tortador.megacom.streaming.R

class AlertDialogFragment : DialogFragment() {
    private var message: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // If the bundle has no value for the key, message stays null and the dialog shows
            // empty text.
            message = arguments!!.getString(MESSAGE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var builder: AlertDialog.Builder? = null
        // With no host activity there is no inflater, so the method throws instead of building a
        // dialog.
        if (activity != null) {
            val inflater = activity!!.layoutInflater
            val view = inflater.inflate(R.layout.view_alert_dialog, null)
            val msg = view.findViewById<TextView>(R.id.msg)
            msg.text = message
            builder = AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                    .setView(view)
                    .setPositiveButton(R.string.alert_positive) { _, _ -> dismiss() }
        } else throw NullPointerException()
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(msg: String): AlertDialogFragment {
            val dialog = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putString(MESSAGE, msg)
            dialog.arguments = bundle
            return dialog
        }
    }
}

/**
 * Key shared by newInstance and onCreate for the message argument.
 */
private const val MESSAGE: String = "message"
