/*
 * Runs the sign-up screen, which offers two separate registration paths in one layout. In one
 * path, the user picks a pincode, an area and a constituent assembly from server-filled
 * autocomplete lists, and also an avatar. register_continue then posts these with the phone number
 * passed in by the caller; on success it fetches a key for the returned phone, stores the user and
 * opens InstructionActivity. In the other path, continueButton checks the email and phone with the
 * server, an OTP dialog with a 60-second resend timer collects the code, and registerAccount posts
 * the full form. Every request runs through NetworkService with a ResponseListener, whose
 * callbacks update the views and fields of this activity.
 */
package raldeza.asoft.com.raldeza.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Patterns
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.facebook.FacebookSdk
import com.facebook.accountkit.AccountKit
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.huxq17.download.DownloadProvider
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.AvatarAdapter
import raldeza.asoft.com.raldeza.adapter.CustomPincodeAdapter
import raldeza.asoft.com.raldeza.adapter.CustomPincodeAreaAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.AreaResponse
import raldeza.asoft.com.raldeza.model.Assembly
import raldeza.asoft.com.raldeza.model.AssemblyResponse
import raldeza.asoft.com.raldeza.model.GenerateKeyResponse
import raldeza.asoft.com.raldeza.model.NewRegisterData
import raldeza.asoft.com.raldeza.model.NewRegisterResponse
import raldeza.asoft.com.raldeza.model.PinCodeResponse
import raldeza.asoft.com.raldeza.model.PscUser
import raldeza.asoft.com.raldeza.model.RegisterResponse
import raldeza.asoft.com.raldeza.model.UservalidationResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppCompatActivity() {

    // Holds the temp token and the saved user. It is set first in onCreate because generateToken
    // and the response callbacks write through it.
    private lateinit var prefManager: PreferenceManager
    private var storedVerificationId: String? = null
    // ANDROID_ID of the device, read in onCreate and sent as device_id with both registration
    // requests.
    private var device_id: String = ""
    // Assigned only in UserChekValidation(). ShowDialog and the OTP verify handler read it, and
    // they are reached only after that call, so it is set by then.
    lateinit var countrycodepicker: CountryCodePicker
    private val APP_REQUEST_CODE = 99
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    // Resend countdown for the OTP dialog. It is created in ShowDialog, so onDestroy and
    // ShowDialog check isInitialized before cancelling it.
    lateinit var cTimer: CountDownTimer
    // The OTP dialog currently shown, kept so that a new dialog or onDestroy can dismiss it.
    private var otpDialog: Dialog? = null

    // Drawables shown by AvatarAdapter. Each entry's index matches the file name chosen in the
    // click listener in onCreate; for example, index 2 gives avatar3.png.
    var avatarImg: Array<Int> = arrayOf(
        R.drawable.avatar1,
        R.drawable.avatar2,
        R.drawable.avatar3,
        R.drawable.avatar4,
        R.drawable.avatar5,
        R.drawable.avatar6
    )
    lateinit var addonAdapter: AvatarAdapter

    // Phone number from the launching intent. It is used for the startup key request, the area and
    // assembly lookups, and registerWithOtp.
    private var phone_number: String = ""
    private var name: String = ""
    private var email: String = ""
    private var pincode: String = ""
    // Area picked from the pincode_area dropdown. Only its item click sets it, and it is reset to
    // empty whenever a new pincode is picked.
    private var pincodeAreaVal: String = ""
    // Set only by picking an item from constituent_assembly. Typing a name without picking it
    // leaves this empty, and register_continue then refuses.
    private var constituentAssembly: String = ""
    // Sent as the avatar with registerWithOtp. It stays avatar1.png until an avatar is tapped.
    private var avatar: String = "avatar1.png"

    // pincodeList, pincodeArea and assemblyName back the autocomplete adapters. Each is cleared
    // and refilled only when its response brings a non-empty list.
    private val pincodeList: ArrayList<String> = ArrayList()
    private val pincodeDistrict: ArrayList<String> = ArrayList()
    private val pincodeTaluk: ArrayList<String> = ArrayList()
    private val pincodeArea: ArrayList<String> = ArrayList()
    private val assemblyName: ArrayList<String> = ArrayList()
    // Full assembly records from the last non-empty assembly response; only their names are shown
    // in the dropdown.
    private var assembly: List<Assembly>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)


        // Created before generateToken() so that the token callback can store into it.
        prefManager = PreferenceManager(this)
        // The OTP sign-up passes a "phone" extra; the login screen's sign-up link passes none ("").
        phone_number = intent.getStringExtra("phone") ?: ""
        device_id = Settings.Secure.getString(
            applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        toolbar_heading.setText(R.string.registration)

        // These three requests start together and may finish in any order. getAssembly reads the
        // temp token from preferences when it builds its request, so it uses whatever token is
        // stored at that moment.
        generateToken()
        getPincodeList()
        getAssembly()

        // The toolbar back button and the system back key both open LoginActivity and finish this
        // screen.
        back_button.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java);
            startActivity(intent)
            finish();
        }


        // Horizontal row of the six avatars. Taps are reported through the RecyclerTouchListener
        // added below.
        avatar_rv.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        addonAdapter = AvatarAdapter(this, avatarImg)
        avatar_rv.setItemAnimator(DefaultItemAnimator())
        avatar_rv.setAdapter(addonAdapter)


        // Starts the Facebook SDK. The Account Kit token check below only prints which case
        // applies and changes no state.
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        if (AccountKit.getCurrentAccessToken() != null) {
            println("Handle Returning User")
        } else {
            println("Handle new or logged out user")
        }

        // Form for the OTP path. Fields are checked in the order first name, last name, email,
        // phone, password, and only the first empty one is reported. A filled email must then
        // match Patterns.EMAIL_ADDRESS before UserChekValidation() asks the server. The local
        // email shadows the field of the same name, which this path leaves unchanged.
        continueButton.setOnClickListener { v ->
            val Fname = firstNameField.getText().toString()
            val Lname = lastNameField.getText().toString()
            val email = emailField.getText().toString()
            val password = passwordField.getText().toString()
            val phone = phoneField.getText().toString()

            if (Fname.isEmpty()) {
                Cons.ShowToast(this, "Please Enter User Name", Cons.MessageStatus.FAILED)
            } else if (Lname.isEmpty()) {
                Cons.ShowToast(this, "Please Enter Last Name", Cons.MessageStatus.FAILED)
            } else if (email.isEmpty()) {
                Cons.ShowToast(this, "Please Enter Email", Cons.MessageStatus.FAILED)
            } else if (phone.isEmpty()) {
                Cons.ShowToast(this, "Please Enter Phone", Cons.MessageStatus.FAILED)
            } else if (password.isEmpty()) {
                Cons.ShowToast(this, "Please Enter Password", Cons.MessageStatus.FAILED)
            } else if (email.isValidEmail()) {

                UserChekValidation()
            } else {
                Cons.ShowToast(this, "Enter Valid Email Address", Cons.MessageStatus.FAILED)
            }
        }

        // Leaves for LoginActivity and finishes, like the back button.
        alreadyHaveAccount.setOnClickListener { view ->
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }


        // Maps tap positions 0 to 5 to avatar file names. Any other position, such as -1 when the
        // child has no adapter position, leaves avatar as it was.
        val listener = object : ClickListener {
            override fun onClick(view: View?, position: Int) {
                when (position) {
                    0 -> avatar = "avatar1.png"
                    1 -> avatar = "avatar2.png"
                    2 -> avatar = "avatar3.png"
                    3 -> avatar = "avatar4.png"
                    4 -> avatar = "avatar5.png"
                    5 -> avatar = "avatar6.png"
                }
            }

            // Long presses reach here but change nothing.
            override fun onLongClick(view: View?, position: Int) {

            }
        }

        avatar_rv.addOnItemTouchListener(RecyclerTouchListener(this, avatar_rv, listener))


        // Form for the pincode path. The fields are read into name, email and pincode first. This
        // means pincode ends up as the text in register_pincode at click time, replacing the value
        // set by picking from the list.
        register_continue.setOnClickListener {
            name = register_name.text.toString()
            email = register_email.text.toString()
            pincode = register_pincode.text.toString()

            // The general message appears only when all three are empty. Otherwise the first
            // missing value is flagged: name and email as field errors, the dropdown choices as
            // toasts.
            if (name == "" && email == "" && pincode == "") {
                Cons.ShowToast(this, "Please fill all details", Cons.MessageStatus.FAILED)
            } else if (name == "") {
                register_name.error = "Enter name"
            } else if (email == "") {
                register_email.error = "Enter email"
            } else if (register_pincode.text.toString() == "") {
                Toast.makeText(this, "Select Pincode from dropbox", Toast.LENGTH_SHORT).show()
            } else if (pincodeAreaVal == "") {
                Toast.makeText(this, "Select Pincode Area from dropbox", Toast.LENGTH_SHORT)
                    .show()
            } else if (constituentAssembly == "") {
                Toast.makeText(
                    this,
                    "Select Constituent Assembly from dropbox",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The button is hidden while the request runs, and both callbacks bring it back.
                register_continue.setVisibility(View.GONE)
                progress_bar_verify.setVisibility(View.VISIBLE)
                // The app's own versionName is read through DownloadProvider.context and sent as
                // the last argument of registerWithOtp. Flags 0 ask for no extra sections of
                // package info.
                val manager: PackageManager =
                    DownloadProvider.context.getPackageManager()
                val info: PackageInfo = manager.getPackageInfo(
                    DownloadProvider.context.getPackageName(),
                    0
                )

                val apiService =
                    RetrofitClient.createService(APIInterface::class.java).registerWithOtp(
                        name, email, phone_number, pincode, pincodeAreaVal,
                        constituentAssembly, device_id, avatar, info.versionName
                    )
                // On success, the returned data list goes to generateToken(list), which fetches a
                // key for the first entry's phone before saving the user and leaving. A failed
                // status only shows the server message.
                NetworkService(object : ResponseListener<NewRegisterResponse> {
                    override fun onResponse(response: NewRegisterResponse) {
                        register_continue.setVisibility(View.VISIBLE)
                        progress_bar_verify.setVisibility(View.GONE)
                        if (response.status) {

                            Cons.ShowToast(
                                this@RegisterActivity,
                                response.message,
                                Cons.MessageStatus.SUCCESS
                            )
                            val registeredUser = response.data
                            generateToken(registeredUser)
                        } else {
                            Cons.ShowToast(
                                this@RegisterActivity,
                                response.message,
                                Cons.MessageStatus.FAILED
                            )
                        }


                    }

                    override fun onFailure(message: String) {
                        register_continue.setVisibility(View.VISIBLE)
                        progress_bar_verify.setVisibility(View.GONE)
                        Cons.ShowToast(
                            this@RegisterActivity,
                            message,
                            Cons.MessageStatus.FAILED
                        )
                    }
                }).execute(apiService)
            }
        }


        // PrivacyAndTermsActivity receives id "1" for the terms and "2" for the privacy policy
        // below.
        terms_conditions.setOnClickListener {

            val intent = Intent(this, PrivacyAndTermsActivity::class.java)
            intent.putExtra("id", "1")
            startActivity(intent)
        }

        privacy_policy.setOnClickListener {
            val intent = Intent(this, PrivacyAndTermsActivity::class.java)
            intent.putExtra("id", "2")
            startActivity(intent)
        }

    }


    // Turns raw touches on a RecyclerView into ClickListener calls. A single tap gives onClick and
    // a long press gives onLongClick, each with the adapter position of the child under the
    // finger.
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector
        /**
         * Sees each touch before the RecyclerView does. onClick fires only when a child is under
         * the point and the gesture detector reports a completed tap.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false never claims the gesture, so scrolling and the children's own touch
            // handling go on as usual.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        init {
            gestureDetector =
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true makes gestureDetector.onTouchEvent return true on the up
                    // event of a tap, which is the signal onInterceptTouchEvent waits for.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    // Fires once the press is held; the child is looked up again at the press
                    // point.
                    override fun onLongPress(e: MotionEvent) {
                        val child = recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && clickListener != null) {
                            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                        }
                    }
                })
        }
    }


    override fun onResume() {
        super.onResume()
    }

    // Dismisses the OTP dialog and stops the countdown so neither outlives the activity. The timer
    // is cancelled only if ShowDialog ever created it.
    override fun onDestroy() {
        otpDialog?.dismiss()
        if (::cTimer.isInitialized) cTimer.cancel()
        super.onDestroy()
    }


    // Fetches the pincode list without a token and sets up register_pincode as an autocomplete.
    // The anonymous object serves as both the response listener and the dropdown's item listener,
    // so a pincode pick is handled inside it.
    private fun getPincodeList() {
        val apiService =
            RetrofitClient.createService(APIInterface::class.java).getPincodeList()
        NetworkService(object : ResponseListener<PinCodeResponse>, AdapterView.OnItemClickListener {
            override fun onResponse(response: PinCodeResponse) {
                if (response.status) {
                    val pincodeResponse = response.data
                    // An empty list leaves the previous adapter and entries in place.
                    if (pincodeResponse.pincode.size > 0) {
                        pincodeList.clear()
                        for (i in 0 until pincodeResponse.pincode.size) {
                            pincodeList.add(pincodeResponse.pincode.get(i).pincode)
                        }
                        // Suggestions appear after one typed character.
                        register_pincode.setThreshold(1)

                        val adapter: CustomPincodeAdapter = CustomPincodeAdapter(
                            this@RegisterActivity,
                            R.layout.pincode_assembly,
                            pincodeList
                        )

                        register_pincode.setAdapter(adapter)
                        register_pincode.setOnItemClickListener(this)
                    }
                } else {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }

            override fun onItemClick(
                parent: AdapterView<*>?, view: View?, position: Int,
                id: Long
            ) {

                pincode = parent!!.getItemAtPosition(position).toString()
                // Picking a new pincode clears the area text and the chosen area, so an area from
                // the old pincode cannot pass the register_continue check. The area list is then
                // reloaded for the new pincode.
                pincode_area.setText("")
                pincodeAreaVal = ""
                getArea(pincode)
            }

        }).execute(apiService)
    }

    // Loads the areas for one pincode using the temp token and phone_number, and sets up
    // pincode_area the same way as the pincode list. It is called each time a pincode is picked.
    private fun getArea(pincode: String) {


        val apiService =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).getTempToken()
            ).getArea(pincode, phone_number)
        NetworkService(object : ResponseListener<AreaResponse>, AdapterView.OnItemClickListener {
            override fun onResponse(response: AreaResponse) {
                if (response.status) {
                    val pincodeResponse = response.data
                    if (pincodeResponse.pincode_place.size > 0) {
                        pincodeArea.clear()
                        for (i in 0 until pincodeResponse.pincode_place.size) {
                            pincodeArea.add(pincodeResponse.pincode_place.get(i).name)
                        }


                        val adapter: CustomPincodeAreaAdapter = CustomPincodeAreaAdapter(
                            this@RegisterActivity,
                            R.layout.pincode_assembly,
                            pincodeArea
                        )

                        // Threshold 0, together with the touch listener below, lets the whole list
                        // open without any typing.
                        pincode_area.setThreshold(0)
                        pincode_area.setAdapter(adapter)
                        pincode_area.setOnItemClickListener(this)
                        // Show all areas on touch and keep the soft keyboard hidden
                        pincode_area.setOnTouchListener(object : View.OnTouchListener{
                            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                                pincode_area.showDropDown()
                                val view =getCurrentFocus()
                                if (view != null) {
                                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
                                }

                                // Returning false lets the field still handle the touch in its
                                // usual way after the dropdown opens.
                                return false
                            }

                        })
                    }
                } else {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }

            override fun onItemClick(
                parent: AdapterView<*>?, view: View?, position: Int,
                id: Long
            ) {

                // Only a picked item sets pincodeAreaVal; typing in the field does not.
                pincodeAreaVal = parent!!.getItemAtPosition(position).toString()
            }

        }).execute(apiService)
    }

    // Loads the constituent assemblies for phone_number with the temp token. It sets up
    // constituent_assembly as an autocomplete with threshold 1, reusing the area adapter class for
    // the names.
    private fun getAssembly() {


        val apiService =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(this).getTempToken()
            ).getAssembly(phone_number)
        NetworkService(object : ResponseListener<AssemblyResponse>, AdapterView.OnItemClickListener {
            override fun onResponse(response: AssemblyResponse) {
                if (response.status) {
                    val assemblyResponse = response.data
                    if (assemblyResponse.assembly.size > 0) {
                        assembly = assemblyResponse.assembly
                        assemblyName.clear()
                        for (i in 0 until assemblyResponse.assembly.size) {
                            assemblyName.add(assemblyResponse.assembly.get(i).assembly_name)
                        }


                        val adapter: CustomPincodeAreaAdapter = CustomPincodeAreaAdapter(
                            this@RegisterActivity,
                            R.layout.pincode_assembly,
                            assemblyName
                        )

                        constituent_assembly.setThreshold(1)
                        constituent_assembly.setAdapter(adapter)
                        constituent_assembly.setOnItemClickListener(this)
                    }
                } else {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }

            override fun onItemClick(
                parent: AdapterView<*>?, view: View?, position: Int,
                id: Long
            ) {

                constituentAssembly = parent!!.getItemAtPosition(position).toString()
            }

        }).execute(apiService)
    }

    // Sends the OTP path's form. postData must hold first_name, last_name, email_id, mobile,
    // password and otp, as built in the verify handler; a missing key is passed as null. A
    // progress dialog covers the request, and both callbacks dismiss it.
    fun registerAccount(postData: HashMap<String, String>) {
        showProgress()


        val apiService =
            RetrofitClient.createService(APIInterface::class.java)
                .register(postData["first_name"],
                    postData["last_name"],
                    postData["email_id"],
                    postData["mobile"],
                    postData["password"], postData["otp"], device_id)
        NetworkService(object : ResponseListener<RegisterResponse> {
            override fun onResponse(response: RegisterResponse) {
                hideProgress()
                if (response.status) {

                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.SUCCESS
                    )
                    val registeredUser = response.data
                    // Only the first record is used. A null or empty list leaves the user on this
                    // screen after the success toast.
                    if (registeredUser != null && registeredUser.size > 0) {
                        val registerData = registeredUser[0]
                        val psc_user = PscUser()
                        psc_user.pscUserId = registerData.userId.toString()
                        psc_user.pscEmail = registerData.pscEmail
                        psc_user.pscFirstName = registerData.pscFirstName
                        psc_user.pscLastName = registerData.pscLastName
                        psc_user.pscPhone = registerData.pscPhone
                        psc_user.pscPremiumMember = registerData.pscPremiumMember.toString()

                        // The user is saved before InstructionActivity starts. That screen
                        // receives the record's video title and URL as vdo_tittle and vdo_url.
                        prefManager.setUser(psc_user);
                        val intent =
                            Intent(this@RegisterActivity, InstructionActivity::class.java)
                        intent.putExtra("vdo_tittle", registerData.title)
                        intent.putExtra("vdo_url", registerData.videoUrl)
                        startActivity(intent)
                        finish()


                    }
                } else {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }

        }).execute(apiService)
    }


    // Second step of the pincode path. It asks for a key for the phone of the first record from
    // registerWithOtp and stores it as the temp token. It then saves that record as the current
    // user, logs the sign-up to Firebase Analytics and the Facebook event logger, and opens
    // InstructionActivity with a fade.
    fun generateToken(registerData: List<NewRegisterData>) {
        // An empty list sends no request, so the user stays on the form after the success toast.
        if (registerData.isEmpty()) return
        // The phone value is turned into a string by concatenation before it is sent.
        val apiService =
            RetrofitClient.createService(APIInterface::class.java).generate("" + registerData.get(0).pscPhone)
        NetworkService(object : ResponseListener<GenerateKeyResponse> {
            override fun onResponse(response: GenerateKeyResponse) {
                // A failed status changes nothing and shows nothing; only onFailure shows a toast.
                if (response.status) {
                    prefManager.setTempToken(response.user_key)
                    if (registerData.size > 0) {
                        val registerData = registerData[0]
                        // Unlike registerAccount, this record sets no last name.
                        val psc_user = PscUser()
                        psc_user.pscUserId = registerData.userId.toString()
                        psc_user.pscEmail = registerData.pscEmail
                        psc_user.pscFirstName = registerData.pscFirstName
                        psc_user.pscPhone = registerData.pscPhone
                        psc_user.pscPremiumMember = registerData.pscPremiumMember.toString()
                        prefManager.setUser(psc_user);


                        firebaseAnalytics = Firebase.analytics

                        firebaseAnalytics.logEvent("user_signups") {
                            param("LASAGU_USER", "1")
                        }

                        val parameters = Bundle()
                        // fb_content carries the new user's first name.
                        parameters.putString("fb_content",registerData.pscFirstName)
                        AppEventsLogger.newLogger(this@RegisterActivity).logEvent("fb_mobile_complete_registration", parameters);

                        val intent =
                            Intent(this@RegisterActivity, InstructionActivity::class.java)
                        intent.putExtra("vdo_tittle", registerData.title)
                        intent.putExtra("vdo_url", registerData.videoUrl)
                        startActivity(intent)
                        // The fade is applied straight after startActivity so that it affects this
                        // transition.
                        Animatoo.animateFade(this@RegisterActivity)
                        finish()

                    }
                }
            }

            override fun onFailure(message: String) {
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }
        }).execute(apiService)
    }


    // Runs at startup with phone_number from the intent and stores the returned key as the temp
    // token. A failed status or a network failure is dropped without any message.
    private fun generateToken() {
        val apiService =
            RetrofitClient.createService(APIInterface::class.java).generate(phone_number)
        NetworkService(object : ResponseListener<GenerateKeyResponse> {
            override fun onResponse(response: GenerateKeyResponse) {
                if (response.status) {
                    prefManager.setTempToken(response.user_key)

                }
            }

            override fun onFailure(message: String) {
            }
        }).execute(apiService)
    }


    // Each showProgress is matched by hideProgress, either in a response callback or, on the
    // validation success path, inside ShowDialog.
    private fun showProgress() {
        AppProgressDialog.show(this)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(this)
    }


    // Empty strings are rejected before the pattern is tried.
    private fun String.isValidEmail(): Boolean =
        this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()


    // Builds the phone from "+", the selected country code and the typed digits with no separator;
    // for example, code 91 and 9876543210 give +919876543210. It sends this with the email for a
    // server check.
    private fun UserChekValidation() {
        val dataString = java.util.HashMap<String, String>()
        countrycodepicker = findViewById(R.id.countrycodepicker);
        val phoneNumber = "+" + countrycodepicker.getSelectedCountryCode() + phoneField.getText()
        dataString["email_id"] = emailField.getText().toString()
        dataString["mobile"] = phoneNumber
        UserChekValidation(dataString);
    }


    // Leaves the progress dialog up on success because ShowDialog hides it; every other path hides
    // it here before showing the message.
    private fun UserChekValidation(postDataString: HashMap<String, String>) {
        showProgress()
        val apiService =
            RetrofitClient.createService(APIInterface::class.java).uservalidation(
                postDataString["email_id"], postDataString["mobile"]
            )
        NetworkService(object : ResponseListener<UservalidationResponse> {
            override fun onResponse(response: UservalidationResponse) {
                if (response.status) {
                    ShowDialog();
                } else {
                    hideProgress()
                    Cons.ShowToast(
                        this@RegisterActivity,
                        response.message,
                        Cons.MessageStatus.FAILED
                    )
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(
                    this@RegisterActivity,
                    message,
                    Cons.MessageStatus.FAILED
                )
            }

        }).execute(apiService)
    }

    // Builds a new full-screen OTP dialog each time the server accepts the email and phone. Any
    // earlier dialog and countdown are closed first, so a successful resend replaces the open
    // dialog with a fresh one and a fresh timer.
    private fun ShowDialog() {

        hideProgress()
        otpDialog?.dismiss()
        if (::cTimer.isInitialized) cTimer.cancel()
        val dialog =
            Dialog(
                this,
                android.R.style.Theme_Translucent_NoTitleBar
            )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.otp_validation)
        // The window attributes are copied and set to MATCH_PARENT in both directions so the
        // translucent dialog covers the screen.
        val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
        params.copyFrom(dialog.getWindow()?.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow()?.attributes = params

        val verifyOtp = dialog.findViewById(R.id.verifyOtp) as Button

        val et_otp = dialog.findViewById(R.id.edit_otp) as EditText

        val timer_text = dialog.findViewById(R.id.timer_text) as TextView

        val mobile_no = dialog.findViewById(R.id.otp_mobile_num) as TextView

        val resend_otp = dialog.findViewById(R.id.resend_otp) as TextView
        // Display form of the number, with a space after the code; the requests use the form
        // without it.
        val phoneNumber = "+" + countrycodepicker.getSelectedCountryCode() + " " + phoneField.getText()

        mobile_no.setText(phoneNumber)

        // Counts 60 seconds in 1-second ticks. Resend is set unclickable and grey on each tick and
        // is enabled again in onFinish.
        cTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend_otp.setClickable(false)
                resend_otp.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.gray_300))
                // Shows the whole seconds left after "00:"; for example, 59000 ms gives 00:59 and
                // 9000 ms gives 00:9.
                timer_text.setText("Didnt get OTP 00:" + millisUntilFinished / 1000)
            }

            override fun onFinish() {
                timer_text.setText("Didnt get OTP 00:00")
                resend_otp.setClickable(true)
                resend_otp.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.colorPrimaryDark))
            }
        }

        (cTimer as CountDownTimer).start()

        // A resend restarts the countdown and repeats the server check, which on success opens a
        // new dialog through ShowDialog.
        resend_otp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (cTimer as CountDownTimer).start()
                UserChekValidation()
            }
        })


        // An empty OTP is refused with a toast. Any other text is sent through registerAccount
        // together with the form fields, which are read again from the screen at tap time.
        verifyOtp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val editOtp = et_otp.getText().toString()
                if (editOtp.isEmpty()) {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        "Please Enter OTP Number",
                        Cons.MessageStatus.FAILED
                    )
                } else if (editOtp.length < 0) {
                    Cons.ShowToast(
                        this@RegisterActivity,
                        "Invalid OTP",
                        Cons.MessageStatus.FAILED
                    )

                } else {
                    // Built the same way as in UserChekValidation(), so it has the same format as
                    // the number that was checked.
                    var phoneNumberOTP =
                        "+" + countrycodepicker.getSelectedCountryCode() + phoneField.getText()
                    val fName = firstNameField.getText().toString()
                    val lName = lastNameField.getText().toString()
                    val pass = passwordField.getText().toString()

                    val dataStringForRegisterAccount = java.util.HashMap<String, String>()
                    dataStringForRegisterAccount["first_name"] = fName
                    dataStringForRegisterAccount["last_name"] = lName
                    dataStringForRegisterAccount["email_id"] = emailField.getText().toString()
                    dataStringForRegisterAccount["mobile"] = phoneNumberOTP
                    dataStringForRegisterAccount["password"] = pass
                    dataStringForRegisterAccount["otp"] = editOtp
                    registerAccount(dataStringForRegisterAccount)
                }


            }
        })
        // Kept so the next ShowDialog call or onDestroy can dismiss it.
        otpDialog = dialog
        dialog.show()
    }
    // Instead of the default back behaviour, a fresh LoginActivity is started and this screen
    // finishes.
    override fun onBackPressed() {
        val intent = Intent(this, LoginActivity::class.java);
        startActivity(intent)
        finish()
    }
}
