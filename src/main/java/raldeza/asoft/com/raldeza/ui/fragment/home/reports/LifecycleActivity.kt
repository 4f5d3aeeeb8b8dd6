package raldeza.asoft.com.raldeza.ui.fragment.home.reports

val androidx.fragment.app.Fragment.lifecycleActivity: androidx.fragment.app.FragmentActivity? get() = activity
