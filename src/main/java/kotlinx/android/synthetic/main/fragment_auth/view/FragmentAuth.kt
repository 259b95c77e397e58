/*
 * Typed lookups on the view inflated from the auth fragment layout. They are extensions on View,
 * so findViewById searches that view's subtree and works before the view is attached to an
 * activity. The layout holds two steps, first_step with the number and second_step with the SMS
 * code, plus a shared progress view.
 */
package kotlinx.android.synthetic.main.fragment_auth.view

import android.view.View
import android.widget.EditText
import com.tortador.megacom.streaming.R

/*
 * The views of R.layout.fragment_auth that AuthFragment reads,
 * looked up on the view inflated from it.
 */

val View.first_step: View
    get() = findViewById<View>(R.id.first_step)

/**
 * number and sms_code are EditTexts, so they hold editable input rather than display text.
 */
val View.number: EditText
    get() = findViewById<EditText>(R.id.number)

val View.get_sms: View
    get() = findViewById<View>(R.id.get_sms)

val View.already_have: View
    get() = findViewById<View>(R.id.already_have)

val View.second_step: View
    get() = findViewById<View>(R.id.second_step)

val View.sms_code: EditText
    get() = findViewById<EditText>(R.id.sms_code)

val View.login: View
    get() = findViewById<View>(R.id.login)

val View.go_back: View
    get() = findViewById<View>(R.id.go_back)

val View.progress: View
    get() = findViewById<View>(R.id.progress)
