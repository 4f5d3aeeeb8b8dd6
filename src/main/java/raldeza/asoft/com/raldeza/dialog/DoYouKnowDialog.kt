/*
 * Shows one shared full-screen dialog with a transparent background and a text body, cached in the
 * companion object. show builds or reuses the cached instance, shows it and then writes the given
 * text into its content view. dismiss closes the dialog and clears the cache so the next show
 * starts fresh. As with the constructors, which are private, all access goes through these
 * companion calls, and finishing or destroyed activities are never shown a window.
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
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import raldeza.asoft.com.raldeza.R

class DoYouKnowDialog : AlertDialog {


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
        setContentView(R.layout.layout_do_you_know)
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
        // MATCH_PARENT on both axes makes the dialog fill the screen; the layout's own views
        // decide what is visible.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The safe call skips the update when the view is not found. Before the first show, onCreate
     * has not yet set the layout, so the view cannot be found.
     */
    private fun updateContent(content: String){
        findViewById<TextView>(R.id.getToKnowContent)?.text = content
    }

    internal fun init() {

    }

    companion object {

        /**
         * When this is null, the next getInstance builds a dialog from the context it is given,
         * not from the one used before.
         */
        private var dialogInstance: DoYouKnowDialog? = null

        fun getInstance(context: Context): DoYouKnowDialog {
            if (dialogInstance == null) {
                dialogInstance = DoYouKnowDialog(context)
            }
            return dialogInstance ?: throw NullPointerException("null cannot be cast to non-null type raldeza.asoft.com.raldeza.dialog.DoYouKnowDialog")
        }

        fun show(context: Context?, content: String) {
            if (context != null) {
                try {
                    val dialog = DoYouKnowDialog.getInstance(context)
                    if (context is Activity) {
                        if (context.isDestroyed || context.isFinishing) {
                            return
                        } else {
                            dialog.show()
                            // The text is set after show so that onCreate has already inflated the
                            // layout. Setting it before the first show would find no view.
                            dialog.updateContent(content)
                        }
                    } else {
                        dialog.show()
                        dialog.updateContent(content)
                    }

                } catch (e: RuntimeException) {
                    // A failed build or show drops the cache, so the next call starts over with a
                    // new dialog.
                    dialogInstance = null
                }
            }
        }

        fun dismiss(context: Context?) {
            if (context != null) {
                // With an empty cache this builds a new, unshown dialog just to check it.
                val dialog = DoYouKnowDialog.getInstance(context)
                if (context is Activity) {
                    // Here the cached instance is dropped, so the next show builds a fresh dialog.
                    if (context.isDestroyed || context.isFinishing) {
                        dialogInstance = null
                        return
                    } else {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // The cache is cleared even when the user has already closed the dialog,
                        // so it holds no finished activity and the next show builds a fresh dialog.
                        dialogInstance = null
                    }
                } else {
                    try {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            // On this path the cache is cleared only when a showing dialog was
                            // dismissed, unlike the activity path.
                            dialogInstance = null
                        }
                    } catch (e: RuntimeException) {

                    }
                }
            }
        }
    }
}
