/*
 * Shows the signed-in user's profile and daily exam results, lets the user edit name, email and
 * pincode, and changes the mobile number through a two-step SMS code check. All handlers are wired
 * in onViewCreated. Each request builds a Retrofit service with the temporary token from
 * PreferenceManager, runs it through NetworkService, and shows or hides sections of one layout
 * (profile_ly, profile_edit_ly, updateMobile_ly, otp_verify_ly) from its listener. getProfile runs
 * on every onResume and fills the cached fields that seed the edit form. A number change goes
 * sendOtp, then updatePhone, then generateToken, then getProfile, with register_mobile_num and
 * sms_otp carried between handlers.
 */
package raldeza.asoft.com.raldeza.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.mukesh.OtpView
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.model.GenerateKeyResponse
import raldeza.asoft.com.raldeza.model.GetProfileResponse
import raldeza.asoft.com.raldeza.model.NewLoginResponse
import raldeza.asoft.com.raldeza.model.PscUser
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

/**
 * The fragment keeps its state in plain fields, so a value set by one click handler is read by
 * later handlers and network callbacks.
 */
class MyAccountFragment : Fragment() {
    /**
     * first_name, last_name and email are cached by getProfile and copied into the edit form when
     * edit_profile is tapped. They start empty, so the form is blank if it is opened before the
     * first profile reply.
     */
    var first_name: String = ""
    var last_name: String = ""
    var email: String = ""
    /**
     * Overwritten only when the profile reply carries a non-null pincode, so an earlier value is
     * otherwise kept.
     */
    var pincode = ""
    /**
     * Built by sms_send as the country code with plus followed by the typed digits, e.g. "+91" and
     * "9876543210" give "+919876543210". request_again and verify_otp reuse it unchanged.
     */
    var register_mobile_num = ""
    /**
     * Set only when the OtpView reports a complete code. request_again clears it together with the
     * view.
     */
    var sms_otp: String = ""
    /**
     * Inflates without attaching to the container, because the fragment manager adds the view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_account, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MainActivity's header and bottom navigation are hidden while this screen is up. onResume
        // hides them again and onDestroyView restores them.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.my_account)

        // Back starts a new MainActivity and finishes the current one instead of popping the
        // fragment.
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, MainActivity::class.java))
                it.finish()
            }
        }
        // Switches to the edit section and pre-fills it from the cached fields. The continueButton
        // listener is set again on each tap, and each call replaces the previous listener.
        requireView().findViewById<TextView>(R.id.edit_profile).setOnClickListener {
            activity?.let {
                requireView().findViewById<FrameLayout>(R.id.profile_ly).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.profile_edit_ly).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.toolbar_heading).setText("Edit profile")
                requireView().findViewById<TextInputEditText>(R.id.firstName).setText(first_name)
                requireView().findViewById<TextInputEditText>(R.id.lastName).setText(last_name)
                requireView().findViewById<TextInputEditText>(R.id.profileEmail).setText(email)
                requireView().findViewById<TextInputEditText>(R.id.profilePincode).setText(pincode)

                requireView().findViewById<TextView>(R.id.continueButton).setOnClickListener {


                // The form fields are read at click time, together with the stored user id, and
                // sent with the temporary token.
                val api = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).getTempToken())
                val call = api.updateProfile(requireView().findViewById<TextInputEditText>(R.id.firstName).text.toString(),requireView().findViewById<TextInputEditText>(R.id.lastName).text.toString(),PreferenceManager(context).getUserId(),requireView().findViewById<TextInputEditText>(R.id.profilePincode).text.toString(),requireView().findViewById<TextInputEditText>(R.id.profileEmail).text.toString())
                NetworkService(object : ResponseListener<NewLoginResponse> {
                    override fun onResponse(response: NewLoginResponse) {
                        // On success the returned user is stored, the profile section comes back
                        // and the profile is reloaded. The new name is then copied into this
                        // screen's header and MainActivity's navigation header.
                        if (response.status && context != null) {
                            PreferenceManager(context).setUser(response.data)
                            requireView().findViewById<FrameLayout>(R.id.profile_ly).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.profile_edit_ly).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.my_account)
                            // The reload refreshes first_name, last_name, email and pincode, so
                            // the next edit starts from the saved values.
                            getProfile(context,PreferenceManager(context).getUser().pscPhone)
                            requireView().findViewById<TextView>(R.id.navigationUserName).setText(""+requireView().findViewById<TextInputEditText>(R.id.firstName).text+" "+requireView().findViewById<TextInputEditText>(R.id.lastName).text)

                            // The greeting and the navigation name are built from the edit fields,
                            // not from the reply. Only the email comes from response.data.
                            MainActivity.usernames.setText("Hi "+requireView().findViewById<TextInputEditText>(R.id.firstName).text+" "+requireView().findViewById<TextInputEditText>(R.id.lastName).text)
                            MainActivity.nav_views.getHeaderView(0).findViewById<TextView>(R.id.navigationUserName).setText(""+requireView().findViewById<TextInputEditText>(R.id.firstName).text+" "+requireView().findViewById<TextInputEditText>(R.id.lastName).text)
                            MainActivity.nav_views.getHeaderView(0).findViewById<TextView>(R.id.navigationEmail).setText(response.data.pscEmail)
                        }
                    }

                    // A network failure only shows a toast, and the edit section stays open so the
                    // user can press continue again.
                    override fun onFailure(message: String) {
                        if (context != null) {
                            Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                        }
                    }
                }).execute(call)

            }


            }
        }


        // Opens number entry with send disabled. The text watcher below re-enables it once
        // something is typed.
        requireView().findViewById<TextView>(R.id.updateMobile).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.updateMobile_ly).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.profile_ly).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.otp_verify_ly).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sms_send).setEnabled(false)
            requireView().findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.disabled_bknd)


        }

        // The send button is only enabled while a number has been typed
        requireView().findViewById<EditText>(R.id.new_mobile).addTextChangedListener(object : TextWatcher {
            // Required by TextWatcher; nothing is done before a change.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Only the length is checked, so a single character enables send and clearing the
            // field disables it again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.length != 0) {
                    requireView().findViewById<TextView>(R.id.sms_send).setEnabled(true)
                requireView().findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.sky_blue_border)

                } else {
                    requireView().findViewById<TextView>(R.id.sms_send).setEnabled(false)
                    requireView().findViewById<TextView>(R.id.sms_send).setBackgroundResource(R.drawable.disabled_bknd)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Sends an SMS code to the chosen country code plus the typed number and, on success,
        // moves to the code-entry section.
        requireView().findViewById<TextView>(R.id.sms_send).setOnClickListener {

            // The empty check repeats the watcher's rule and shows a toast instead of making a
            // request.
            if(!requireView().findViewById<EditText>(R.id.new_mobile).text.toString().equals(""))
            {
                val code =  requireView().findViewById<CountryCodePicker>(R.id.ccp1).getSelectedCountryCodeWithPlus()
                register_mobile_num = (code+ requireView().findViewById<EditText>(R.id.new_mobile).text).toString()
                // Send is swapped for a spinner while the request runs. Both onResponse and
                // onFailure swap them back.
                requireView().findViewById<TextView>(R.id.sms_send).visibility =View.GONE
                requireView().findViewById<ProgressBar>(R.id.progress_bar_accept).visibility = View.VISIBLE
                val apii = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).getTempToken())
                val cal = apii.sendOtp(PreferenceManager(context).getUserId(),register_mobile_num)
                NetworkService(object : ResponseListener<GeneralResponse> {
                    override fun onResponse(response: GeneralResponse) {
                        // A null context means the fragment is no longer attached, so the reply's
                        // UI changes are skipped.
                        if (context != null) {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_accept).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.sms_send).visibility = View.VISIBLE
                            if (response.status) {
                                // On a true status only the code-entry section stays visible,
                                // showing the number through the verification_txt format. A false
                                // status shows the server message and leaves number entry open.
                                requireView().findViewById<LinearLayout>(R.id.otp_verify_ly).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.verifiction_num).setText(String.format(requireContext().getResources().getString(R.string.verification_txt), register_mobile_num))
                                requireView().findViewById<RelativeLayout>(R.id.updateMobile_ly).visibility = View.GONE
                                requireView().findViewById<FrameLayout>(R.id.profile_ly).visibility = View.GONE

                            } else {
                                Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                            }
                        }
                    }

                    // A network failure restores the send button without a message.
                    override fun onFailure(message: String) {
                        if (context != null) {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_accept).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.sms_send).visibility = View.VISIBLE
                        }
                    }
                }).execute(cal)
                }else {
                if (context != null) {
                    Cons.ShowToast(context, "Please Fill Phone Number", Cons.MessageStatus.FAILED)

                }
            }

        }



        // The completion listener fires once every digit box is filled, and only then is sms_otp
        // set.
        requireView().findViewById<OtpView>(R.id.otp_view).setOtpCompletionListener{
            sms_otp = it
            Log.d("onOtpCompleted=>", it)
        }


        // Verifies the entered code against register_mobile_num and, on success, refreshes the
        // token and profile for the new number.
        requireView().findViewById<TextView>(R.id.verify_otp).setOnClickListener {

            // An empty value means no full code has been entered since the screen opened or the
            // last resend.
            if (sms_otp.equals("")) {
                Cons.ShowToast(context, getString(R.string.enter_otp), Cons.MessageStatus.FAILED)

            } else {

                // Closes the keyboard using the fragment root's window token before the spinner
                // replaces the verify button.
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.VISIBLE
                val apii = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).getTempToken())
                // Sends the user id, the exact number the code was sent to and the completed code.
                val cal = apii.updatePhone(PreferenceManager(context).getUserId(),register_mobile_num,sms_otp)
                NetworkService(object : ResponseListener<GeneralResponse> {
                    override fun onResponse(response: GeneralResponse) {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.VISIBLE
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.GONE
                            if (response.status) {

                                // The new number is set on the user object from getUser before
                                // generateToken runs.
                                PreferenceManager(context).getUser().pscPhone=register_mobile_num
                                // generateToken fetches a token for the new number, stores it and
                                // then reloads the profile with that number.
                                generateToken(register_mobile_num!!)

                                // Returns to the profile section, closing number entry and code
                                // entry.
                                requireView().findViewById<RelativeLayout>(R.id.updateMobile_ly).visibility = View.GONE
                                requireView().findViewById<FrameLayout>(R.id.profile_ly).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.otp_verify_ly).visibility = View.GONE

                            } else {
                                Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                            }
                        }

                    }

                    // On network failure the verify button comes back and the message is shown, so
                    // the same code can be sent again.
                    override fun onFailure(message: String) {
                        if (context != null) {
                            requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.VISIBLE
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.GONE
                            Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
                        }
                    }
                }).execute(cal)

            }


        }

        // Resends the code to the same register_mobile_num. The view and sms_otp are cleared, so
        // verify_otp refuses until a new full code is entered.
        requireView().findViewById<TextView>(R.id.request_again).setOnClickListener {
            requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.VISIBLE
            requireView().findViewById<OtpView>(R.id.otp_view).setText("")
            sms_otp = ""
            val apii = RetrofitClient.createServiceNew(APIInterface::class.java,PreferenceManager(context).getTempToken())
            val cal = apii.sendOtp(PreferenceManager(context).getUserId(),register_mobile_num)
            NetworkService(object : ResponseListener<GeneralResponse> {
                override fun onResponse(response: GeneralResponse) {
                    if (context != null) {
                        requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.VISIBLE
                        // Both branches leave the spinner hidden and verify visible. A false
                        // status also shows the server message, and code entry stays open either
                        // way.
                        if (response.status) {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.VISIBLE

                        } else {
                            Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                        }
                    }

                }

                // A network failure only restores the verify button, with no message.
                override fun onFailure(message: String) {
                    if (context != null) {
                        requireView().findViewById<ProgressBar>(R.id.progress_bar_verify).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.verify_otp).visibility = View.VISIBLE
                    }
                }
            }).execute(cal)
        }



    }

    // Stores a fresh temporary token for the number, then reloads the profile with it
   internal fun generateToken(username:String)
    {
        // Uses createService, not createServiceNew, so this request carries no temporary token;
        // its reply supplies the new one.
        val call = RetrofitClient.createService(APIInterface::class.java).generate(username!!)
        NetworkService(object : ResponseListener<GenerateKeyResponse> {
            override fun onResponse(response: GenerateKeyResponse) {
                if (response!!.status) {
                    // The token must be stored before getProfile, because getProfile reads it back
                    // through getTempToken for its own request.
                    PreferenceManager(context).setTempToken(response.user_key)
                    getProfile(context,username!!)

                }
            }

            // A failure is ignored, so neither the token nor the profile is refreshed.
            override fun onFailure(message: String) {


            }
        }).execute(call)
    }


    /**
     * Runs on each resume, including the first show, so the screen reloads whenever the user comes
     * back to it.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // The phone stored with the user is the lookup key for the reload.
        getProfile(context, PreferenceManager(context).getUser().pscPhone)
    }

    /**
     * Shows a progress dialog, requests the profile by user id and username with the stored token,
     * and hides the dialog on either outcome. It then updates the header texts, the cached edit
     * fields, the stored user and the exam and rank cards.
     */
    internal fun getProfile(context: Context?, username: String?) {
        showProgress()
        val call =
            RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).getTempToken())
                .getProfile(PreferenceManager(context).getUserId(), username)
        NetworkService(object : ResponseListener<GetProfileResponse> {
            override fun onResponse(response: GetProfileResponse) {
                hideProgress()
                // UI updates run only for a true status while the fragment is still attached;
                // otherwise the reply is dropped after the dialog closes.
                if (response!!.status && this@MyAccountFragment.context != null) {

                    if (response.data.getUser() != null) {
                        requireView().findViewById<TextView>(R.id.navigationUserName).setText(response.data.getUser().pscFirstName + " " + response.data.getUser().pscLastName)


                        // These cached values seed the edit form the next time edit_profile is
                        // tapped.
                        first_name = response!!.data!!.getUser().pscFirstName
                        last_name = response!!.data!!.getUser().pscLastName
                        email = response.data.getUser().pscEmail
                        if (response.data.getUser().pincode != null) {
                            pincode = response.data.getUser().pincode.toString()
                        }
                       requireView().findViewById<TextView>(R.id.navigationEmail).setText(response.data.getUser().pscEmail)
                        requireView().findViewById<TextView>(R.id.navigationMobile).setText(response.data.getUser().pscPhone)

                        // A fresh PscUser with these six fields replaces the stored user. The user
                        // id and premium flag are converted to strings.
                        val user = PscUser()
                        user.pscUserId = response.data.getUser().pscUserId.toString()
                        user.pscEmail = response.data.getUser().pscEmail
                        user.pscFirstName = response.data.getUser().pscFirstName
                        user.pscLastName = response.data.getUser().pscLastName
                        user.pscPhone = response.data.getUser().pscPhone
                        user.pscPremiumMember = response.data.getUser().pscPremiumMember.toString()
                        PreferenceManager(context).setUser(user)


                    }
                    // With a daily exam the date, time and mark are shown and the score layout
                    // appears; without one it is hidden.
                    if (response.data.dailyExam != null) {
                        requireView().findViewById<TextView>(R.id.dateTextView).setText(response.data.dailyExam.pscExamDate)
                        requireView().findViewById<TextView>(R.id.timeTextView).setText(response.data.dailyExam.pscExamTime)
                        requireView().findViewById<TextView>(R.id.reportProgressText).setText(response.data.dailyExam.pscDailyExamMark)
                        // The mark is shown as text and also parsed with toInt for the bar, e.g.
                        // "72" fills the progress bar to 72.
                        requireView().findViewById<ProgressBar>(R.id.reportProgress).setProgress(response.data.dailyExam.pscDailyExamMark.toInt());
                     requireView().findViewById<ConstraintLayout>(R.id.score_layout).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<ConstraintLayout>(R.id.score_layout).visibility = View.GONE
                    }
                    // The rank card is shown for any rank other than the empty string, and hidden
                    // for the empty string.
                    if(!response.data.dailyExamRank.equals("")) {
                        requireView().findViewById<CardView>(R.id.result_layout).visibility = View.VISIBLE

                        requireView().findViewById<TextView>(R.id.userRank).setText(response.data.dailyExamRank)
                    }else{
                        requireView().findViewById<CardView>(R.id.result_layout).visibility = View.GONE
                    }

                }


            }

            // On failure only the dialog is closed, and the screen keeps whatever it showed
            // before.
            override fun onFailure(message: String) {
                hideProgress()
            }
        }).execute(call)


    }
    /**
     * Both helpers pass the fragment's current context to AppProgressDialog, so show and dismiss
     * refer to the same host.
     */
    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * Brings back the header and navigation hidden in onViewCreated and onResume, so other screens
     * get them back when this view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
