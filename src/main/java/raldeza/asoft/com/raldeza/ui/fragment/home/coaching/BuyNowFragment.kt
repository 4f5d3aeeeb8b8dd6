/*
 * Shows the buy-now screen and wires its two buttons. Pay now posts the plain string
 * "openPremiumCoaching" on the default EventBus, so whichever subscriber handles that string opens
 * the next screen. The bar back button forwards to the hosting activity's back handling and does
 * nothing while the fragment is detached.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton

import raldeza.asoft.com.raldeza.R

import org.greenrobot.eventbus.EventBus

class BuyNowFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_buy_now, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.payNowButton).setOnClickListener {
            // EventBus delivers by event type, so subscribers receive this as a String and must
            // compare its exact text.
            EventBus.getDefault().post("openPremiumCoaching")
        }

        requireView().findViewById<ImageView>(R.id.barBackButton).setOnClickListener {
            activity?.onBackPressed()
        }

    }


}
