package raldeza.asoft.com.raldeza

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The host's part of running the app under Robolectric, as Android does on a device: the backend
 * stand-in on 127.0.0.1 with the setting that points the app at it, the manifest's content
 * providers created at the start, each activity the app asks for started (and its result handed
 * back), and the main looper, the timers and the network calls let run.
 */
class AppHost(private val print: Boolean = false) {
    companion object {
        // The app logs every request body, which Android sends to logcat; here it would fill the screen.
        private val okHttpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient")
        val server: BackendServer by lazy {
            BackendServer.start(0).also { System.setProperty("raldeza.server", it.url()) }
        }
        private var last: AppHost? = null
    }

    val app = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private val callers = HashMap<Activity, Pair<Activity, Int>>()
    private val stopped = HashSet<ActivityController<out Activity>>()
    private var shownScreen = ""
    private var toasts = 0

    init {
        // The previous test's screens close, as a process ends: their subscriptions and listeners go.
        last?.close()
        last = this
        server
        // Each test starts on a new bus, so screens a previous test left open get no events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        okHttpLog.level = java.util.logging.Level.WARNING
        // As in a new process, no file-provider roots are cached yet (they name each test's own folders).
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as? HashMap<*, *>)?.clear()
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        for (provider in app.packageManager.getPackageInfo(app.packageName, flags).providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    private fun close() {
        for (controller in controllers.reversed()) {
            if (controller !in stopped) runCatching { controller.pause().stop() }
            runCatching { controller.destroy() }
        }
    }

    /** Starts the app from its launcher activity and lets it run until it waits for the user. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
        run()
        return current
    }

    /**
     * A returning user who has seen the intro: launches the app, skips the intro and logs in with
     * the password, as the app's own screens do it; returns the screen the login leads to.
     */
    fun signIn(user: String = "rahul@example.com", password: String = "rahul123"): Activity {
        launch()
        if (current is WelcomeActivity) click(R.id.btn_skip)
        type(R.id.userName, user)
        type(R.id.passwordInputField, password)
        click(R.id.continueButton)
        return current
    }

    /** The view with [id] in the dialog on top, else in the current activity. */
    fun <T : View> view(id: Int): T = dialog?.findViewById<T>(id) ?: current.findViewById<T>(id)
        ?: throw AssertionError("no view ${app.resources.getResourceEntryName(id)} on ${screen()}")

    /** A tap on the view with [id]; then the app runs until it waits for the user again. */
    fun click(id: Int) {
        view<View>(id).performClick()
        run()
    }

    fun type(id: Int, text: String) {
        view<TextView>(id).text = text
    }

    /** The activity on top: the last one started that is not finishing. */
    val current: Activity get() = controllers.last { !it.get().isFinishing }.get()

    fun start(intent: Intent, caller: Activity? = null, requestCode: Int = -1): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val below = controllers.lastOrNull { !it.get().isFinishing }
        below?.pause()
        val controller = Robolectric.buildActivity(type, intent).setup()
        below?.stop()?.let { stopped += it }
        controllers += controller
        if (caller != null && requestCode >= 0) callers[controller.get()] = caller to requestCode
        return controller.get()
    }

    /**
     * Lets the app run until nothing has happened for [quietMs] of its time: main-looper tasks,
     * timers (the clock moves on in steps of 100 ms) and network replies.
     */
    fun run(quietMs: Long = 3000) {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0L
        while (quiet < quietMs) {
            looper.idle()
            if (follow()) quiet = 0
            show()
            Thread.sleep(5)
            if (networkBusy()) {
                Thread.sleep(10)
                quiet = 0
                continue
            }
            looper.idleFor(Duration.ofMillis(100))
            quiet += 100
        }
    }

    private fun networkBusy() = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }

    /** Starts what the app asked for, finishes what it closed and hands results back. */
    private fun follow(): Boolean {
        var moved = false
        while (true) {
            val top = controllers.lastOrNull()?.get() ?: break
            val started = shadowOf(top).nextStartedActivityForResult ?: break
            shadowOf(app).nextStartedActivity
            if (started.intent.component == null) continue
            start(started.intent, top, started.requestCode)
            moved = true
        }
        for (controller in controllers.toList()) {
            val activity = controller.get()
            if (!activity.isFinishing || activity.isDestroyed) continue
            val below = controllers.lastOrNull { !it.get().isFinishing }?.takeIf { it in stopped }
            if (controller !in stopped) controller.pause()
            below?.restart()
            callers.remove(activity)?.let { (caller, _) ->
                val shadow = shadowOf(activity)
                shadowOf(caller).receiveResult(activity.intent, shadow.resultCode, shadow.resultIntent)
            }
            below?.resume()
            stopped -= listOfNotNull(below)
            if (controller !in stopped) controller.stop()
            stopped -= controller
            controller.destroy()
            controllers.remove(controller)
            moved = true
        }
        return moved
    }

    /** The screen as the user sees it: the activity, its fragments, a dialog, and their texts. */
    fun screen(): String {
        val activity = current
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .flatMap { listOf(it) + children(it) }.filter { it.isVisible }.map { it.javaClass.simpleName }
        val dialog = dialog
        val root = dialog?.window?.decorView ?: activity.window.decorView
        return buildString {
            append(activity.javaClass.simpleName)
            if (fragments.isNotEmpty()) append(" ").append(fragments)
            if (dialog != null) append(" + dialog")
            texts(root).forEach { append("\n  | ").append(it) }
        }
    }

    private fun children(f: Fragment): List<Fragment> =
        if (!f.isAdded) emptyList() else f.childFragmentManager.fragments.flatMap { listOf(it) + children(it) }

    /** The texts of the views the user can see under [view]. */
    fun texts(view: View): List<String> {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return emptyList()
        if (view is ViewGroup) return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        if (view is EditText) return listOfNotNull((view.text.ifEmpty { view.hint ?: "" }).toString().ifBlank { null }?.let { "[$it]" })
        if (view is TextView) return listOfNotNull(view.text.toString().trim().ifEmpty { null })
        return emptyList()
    }

    /** The text of the toast shown last, or null. */
    val toast: String? get() = ShadowToast.getTextOfLatestToast()

    /** The dialog showing over the current activity, or null. */
    val dialog: Dialog? get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && owner(it) === current }

    private fun owner(dialog: Dialog): Activity? {
        var context = dialog.context
        while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun show() {
        if (!print || controllers.none { !it.get().isFinishing }) return
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            println("  (toast) ${ShadowToast.getTextOfLatestToast()}")
        }
        val screen = screen()
        if (screen != shownScreen) {
            shownScreen = screen
            println("== $screen")
        }
    }
}
