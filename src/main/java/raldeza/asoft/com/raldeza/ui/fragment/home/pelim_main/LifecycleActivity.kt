package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

val androidx.fragment.app.Fragment.lifecycleActivity: androidx.fragment.app.FragmentActivity? get() = activity
