/*
 * Handles picks in an image-source dialog for the week listing fragment. The library choice
 * records the task on the fragment and then either requests storage permissions or opens the
 * gallery, and Cancel closes the dialog.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class SelectImageClickListener(private val items: Array<CharSequence>, private val fragment: WeekDataListingFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, item: Int) {
        // Items are matched by their label text, so a label changed in the array no longer matches
        // and tapping it does nothing.
        if (items[item] == "Choose from Library") {

            fragment.userChoosenTask = "Choose from Library"
            if (ContextCompat.checkSelfPermission(fragment.context as Activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                // Storage permission not granted yet, so ask for it
                ActivityCompat.requestPermissions(fragment.context as Activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), fragment.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)

            } else {

                fragment.galleryIntent()

            }
        } else if (items[item] == "Cancel") {
            dialog.dismiss()
        }
    }
}
