/*
 * Shows a contact form that sends a subject and a message to the server, and keeps screenshots
 * blocked and MainActivity's header and bottom navigation hidden while it is open. Tapping send
 * checks both fields and then calls submitEnquiry. That builds a Retrofit call from the stored
 * temp token, user id and phone, and hands it to NetworkService with a listener. On success a new
 * MainActivity replaces the current one; on failure a toast appears and the form stays filled. The
 * header and navigation are static fields of MainActivity, so onViewCreated and onResume hide them
 * and onDestroyView shows them again and clears the secure flag.
 */
package raldeza.asoft.com.raldeza.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.GeneralResponse
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import retrofit2.Call

class ContactUsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Block screenshots and screen recording of this screen
        requireActivity().window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // The header and bar stay hidden until onDestroyView sets them visible again, because
        // MainActivity holds them statically.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.toolbar_heading)
            .setText(R.string.contact_us)
        // Back starts a fresh MainActivity and finishes the current activity rather than popping a
        // back stack; activity?.let does nothing if the fragment is already detached.
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.let{
                val intent = Intent(it, MainActivity::class.java)
                it.startActivity(intent)
                it.finish()
            }
        }
        requireView().findViewById<TextView>(R.id.sendMessage).setOnClickListener {
            // Only empty text is rejected, so input made only of spaces passes. The subject is
            // checked first, so with both fields empty only the subject toast appears.
            val subject = requireView().findViewById<EditText>(R.id.subject).getText().toString()
            val message = requireView().findViewById<EditText>(R.id.message).getText().toString()
            if (subject.isEmpty()) {
               Cons.ShowToast( context, "Please Enter Subject", Cons.MessageStatus.FAILED)
            } else if (message.isEmpty() ){
                Cons.ShowToast( context, "Please Enter Message", Cons.MessageStatus.FAILED)
            }else {
                // requireContext gives the non-null Context that submitEnquiry needs for
                // PreferenceManager and its toasts.
                submitEnquiry(requireContext(), subject, message)
            }
        }
    }

    /**
     * context1 is captured by the listener, so the toast and intent on reply use the context from
     * send time.
     */
    private fun submitEnquiry(context1: Context, subject: String, message: String) {
        showProgress()
        // Each value is read through a new PreferenceManager. The phone comes from the stored user
        // object's pscPhone.
        val call: Call<GeneralResponse>? =
            RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context1).tempToken)
                .submitEnquiry(PreferenceManager(context1).userId, PreferenceManager(context1).user.pscPhone, subject, message)
        NetworkService(object : ResponseListener<GeneralResponse> {
            override fun onResponse(t: GeneralResponse) {
                // The progress dialog is dismissed in both outcomes, before the toast on success
                // and after it on failure.
                hideProgress()
                Cons.ShowToast(context1, t.message, Cons.MessageStatus.SUCCESS)
                val intent = Intent(context1, MainActivity::class.java)
                // If the fragment has been detached when the reply arrives, the success toast
                // still shows but no navigation happens.
                activity?.let {
                    it.startActivity(intent)
                    it.finish()
                }
            }

            override fun onFailure(message: String) {
                 Cons.ShowToast(context1, message, Cons.MessageStatus.FAILED)
                hideProgress()
            }
        }).execute(call)
    }

    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }

    /**
     * The bars are hidden again on every resume, so they stay gone when this fragment returns to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * This undoes what onViewCreated set: screenshots are allowed again and the shared header and
     * navigation become visible.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
    }
}
