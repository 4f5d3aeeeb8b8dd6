// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_register.xml.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import raldeza.asoft.com.raldeza.R

/**
 * Each accessor here calls findViewById on every read and throws NullPointerException through !!
 * at once when the id is missing from the activity's current layout. The plugin's generated
 * activity accessors instead cache each view they find and hand back null for a missing id.
 */
val Activity.toolbar_heading: TextView get() = findViewById<TextView>(R.id.toolbar_heading)!!
val Activity.back_button: ImageView get() = findViewById<ImageView>(R.id.back_button)!!
val Activity.avatar_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.avatar_rv)!!
val Activity.continueButton: MaterialButton get() = findViewById<MaterialButton>(R.id.continueButton)!!
val Activity.firstNameField: EditText get() = findViewById<EditText>(R.id.firstNameField)!!
val Activity.lastNameField: EditText get() = findViewById<EditText>(R.id.lastNameField)!!
val Activity.emailField: EditText get() = findViewById<EditText>(R.id.emailField)!!
val Activity.passwordField: EditText get() = findViewById<EditText>(R.id.passwordField)!!
val Activity.phoneField: EditText get() = findViewById<EditText>(R.id.phoneField)!!
val Activity.alreadyHaveAccount: TextView get() = findViewById<TextView>(R.id.alreadyHaveAccount)!!
val Activity.register_continue: MaterialButton get() = findViewById<MaterialButton>(R.id.register_continue)!!
val Activity.register_name: EditText get() = findViewById<EditText>(R.id.register_name)!!
val Activity.register_email: EditText get() = findViewById<EditText>(R.id.register_email)!!
val Activity.register_pincode: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.register_pincode)!!
val Activity.pincode_area: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.pincode_area)!!
val Activity.constituent_assembly: AutoCompleteTextView get() = findViewById<AutoCompleteTextView>(R.id.constituent_assembly)!!
val Activity.progress_bar_verify: ProgressBar get() = findViewById<ProgressBar>(R.id.progress_bar_verify)!!
val Activity.terms_conditions: TextView get() = findViewById<TextView>(R.id.terms_conditions)!!
val Activity.privacy_policy: TextView get() = findViewById<TextView>(R.id.privacy_policy)!!
