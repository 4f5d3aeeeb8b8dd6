/*
 * Handles the reply to posting a discussion entry from the week listing screen: the progress
 * indicator is hidden on success or failure, and a true status resets the form and reloads
 * discussions.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.InsertChampDiscussResponse
import raldeza.asoft.com.raldeza.retrofit.ResponseListener

class InsertChampDiscussListener(private val fragment: WeekDataListingFragment) : ResponseListener<InsertChampDiscussResponse> {

    override fun onResponse(response: InsertChampDiscussResponse) {

        fragment.hideProgress()
        if (response.status) {

            // page_number lives on the fragment class, so zeroing it before getDiscussions() makes
            // the reload start from page zero.
            WeekDataListingFragment.page_number = 0
            fragment.Upload_pic = null
            fragment.requireView().findViewById<LinearLayout>(R.id.image_layout)!!.visibility = View.GONE
            fragment.requireView().findViewById<EditText>(R.id.edit_question)!!.setText("")
            fragment.getDiscussions()
        }
    }

    override fun onFailure(message: String) {
        fragment.hideProgress()
    }
}
