// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_forgot_password.xml.
package kotlinx.android.synthetic.main.activity_forgot_password

import android.app.Activity
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import raldeza.asoft.com.raldeza.R

/**
 * Here every read repeats findViewById and a missing view throws; the plugin cached lookups and
 * yielded null.
 */
val Activity.forgotPasswordContinueButton: MaterialButton get() = findViewById<MaterialButton>(R.id.forgotPasswordContinueButton)!!
val Activity.emailInputField: TextInputEditText get() = findViewById<TextInputEditText>(R.id.emailInputField)!!
val Activity.passwordInputField: TextInputEditText get() = findViewById<TextInputEditText>(R.id.passwordInputField)!!
val Activity.otpInputField: TextInputEditText get() = findViewById<TextInputEditText>(R.id.otpInputField)!!
val Activity.otpInputLayout: TextInputLayout get() = findViewById<TextInputLayout>(R.id.otpInputLayout)!!
val Activity.passwordInputLayout: TextInputLayout get() = findViewById<TextInputLayout>(R.id.passwordInputLayout)!!
val Activity.alreadyHaveAccount: TextView get() = findViewById<TextView>(R.id.alreadyHaveAccount)!!
