package raldeza.asoft.com.raldeza.ui.fragment.home.testSeries

val androidx.fragment.app.Fragment.lifecycleActivity: androidx.fragment.app.FragmentActivity? get() = activity
