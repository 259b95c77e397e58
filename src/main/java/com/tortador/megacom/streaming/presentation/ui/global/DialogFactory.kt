/*
 * Builds the app's AlertDialogs from custom layouts: an authorization prompt, a one-button
 * message, a playlist-name input and a non-cancelable loading dialog. Each builder inflates its
 * own view and returns the dialog without showing it, so callers decide when to show it. Buttons
 * that only close a dialog call cancel, which also fires any cancel listener a caller sets.
 */
package com.tortador.megacom.streaming.presentation.ui.global

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import com.tortador.megacom.streaming.R

object DialogFactory {

    fun needAuthDialogForAnyAction(context: Context, listener: DialogInterface.OnClickListener): AlertDialog {
        val text = context.getString(R.string.need_auth_2)
        return alertDialog(context, listener, text)
    }

    private fun alertDialog(context: Context, listener: DialogInterface.OnClickListener, text: String): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        // The title is always the auth title, so this helper fits authorization prompts only.
        view.findViewById<TextView>(common.player.R.id.title).text = context.getString(R.string.auth_title)
        view.findViewById<TextView>(R.id.msg).text = text

        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(view)
                .setPositiveButton(R.string.need_auth_ok, listener)
                .setNegativeButton(R.string.need_auth_cancel) { dialog, _ -> dialog.cancel() }
                .create()
    }

    fun simpleDialog(context: Context, text: String): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        view.findViewById<TextView>(R.id.msg).text = text

        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(view)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.cancel()
                }
                .create()
    }

    fun addNewPlaylistDialog(context: Context, listener: (String) -> Unit): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.view_new_playlist, null)
        // The input is read only when OK is pressed, so the listener receives whatever was typed
        // at that moment, possibly nothing.
        val nameInput = view.findViewById<EditText>(kg.megacom.music.R.id.name)

        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(view)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    listener(nameInput.text.toString())
                    dialog.cancel()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
                .create()
    }

    /**
     * Cancelable is off, so the back button cannot dismiss it, and the owner must dismiss it, as
     * BaseMvpActivity.hide does.
     */
    fun progress(context: Context): AlertDialog = AlertDialog.Builder(context)
            .setView(R.layout.view_loading)
            .setCancelable(false)
            .create()

}
