/*
 * Shows one shared full-screen progress dialog with a transparent background, cached in the
 * companion object. Callers use show and dismiss, since the constructors are private. getInstance
 * builds the dialog on the first context it receives and returns that same instance until dismiss
 * clears the cache. onCreate sets the layout on the first show. onStart and onWindowFocusChanged
 * then stretch the window and make its background transparent.
 */
package raldeza.asoft.com.raldeza.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import raldeza.asoft.com.raldeza.R

class AppProgressDialog : AlertDialog {


    private constructor(context: Context) : super(context) {
        this.init()
    }

    private constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        this.init()
    }

    private constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    ) {
        this.init()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs on the first show, so the layout is only set once the dialog is shown.
        setContentView(R.layout.layout_progress_dialog)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val window: Window? = window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }

    override fun onStart() {
        super.onStart()
        val window: Window? = window
        // MATCH_PARENT on both axes makes the dialog cover the whole screen.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    internal fun init() {

    }

    companion object {

        /**
         * When this is null, the next getInstance builds a fresh dialog from whatever context it
         * is given.
         */
        private var dialogInstance: AppProgressDialog? = null

        fun getInstance(context: Context): AppProgressDialog {
            if (dialogInstance == null) {
                dialogInstance = AppProgressDialog(context)
            }
            return dialogInstance ?: throw NullPointerException("null cannot be cast to non-null type raldeza.asoft.com.raldeza.dialog.AppProgressDialog")
        }

        fun show(context: Context?) {
            if (context != null) {
                try {
                    val dialog = AppProgressDialog.getInstance(context)
                    if (context is Activity) {
                        // A finishing or destroyed activity gets no window, and the cached dialog
                        // is left as it is.
                        if (context.isDestroyed || context.isFinishing) {
                            return
                        } else {
                            dialog.show()
                        }
                    } else {
                        dialog.show()
                    }

                } catch (e: RuntimeException) {

                }
            }
        }

        fun dismiss(context: Context?) {
            if (context != null) {
                // With an empty cache this builds a new, unshown dialog, so the rest of dismiss
                // finds nothing showing.
                val dialog = AppProgressDialog.getInstance(context)
                if (context is Activity) {
                    // Here the cached instance is only dropped from the cache, not dismissed.
                    if (context.isDestroyed || context.isFinishing) {
                        dialogInstance = null
                        return
                    } else {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            // The cache is cleared only when a showing dialog was dismissed, so a
                            // dialog that is not showing stays cached for reuse.
                            dialogInstance = null
                        }
                    }
                } else {
                    try {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            dialogInstance = null
                        }
                    } catch (e: RuntimeException) {

                    }
                }
            }
        }
    }
}
