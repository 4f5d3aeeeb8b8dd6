/*
 * Shows a two-tab screen that puts either a ReportsFragment or a SolutionsFragment into its child
 * container, and both are built from the same DATA string. onCreate reads that string from the
 * arguments that newInstance sets. onViewCreated hides the activity's shared header and navigation
 * bar, wires the back button and shows the reports child first. After that, selecting a tab
 * replaces the child. onResume hides the header and navigation bar again.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.ui.MainActivity

class ReportsSolutionsFragment : Fragment() {
    /**
     * This stays empty until onCreate copies the DATA argument, and it stays empty if the fragment
     * has no arguments.
     */
    private var data = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            data = it.getString("DATA", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reports_solutions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onResume repeats this because other screens can make these bars visible again; for
        // example, ExamInstructionsFragment does so when its view is destroyed.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.toolbar_heading).setText(R.string.reports_and_solutions)
        requireView().findViewById<ImageView>(R.id.back_button).setOnClickListener {
            activity?.onBackPressed()
        }
        // The first child is the reports page, which matches tab position 0. The children live in
        // childFragmentManager, so their lifecycle is tied to this fragment.
        childFragmentManager.beginTransaction().replace(R.id.reportsSolutionsContainer, ReportsFragment.newInstance(data)).commitAllowingStateLoss()
        requireView().findViewById<TabLayout>(R.id.reportsTabLayout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!=null) {
                    // This moves the tab indicator to the chosen tab. The safe calls skip the move
                    // if the view is already gone.
                    this@ReportsSolutionsFragment.view?.findViewById<TabLayout>(R.id.reportsTabLayout)?.setScrollPosition(tab.position, 0f, true)
                    // Position 0 shows reports, and any other position, such as 1, shows
                    // solutions. Each selection builds a new child, so the state of the previous
                    // child is not kept.
                    if (tab.position==0) {
                        childFragmentManager.beginTransaction()
                            .replace(R.id.reportsSolutionsContainer, ReportsFragment.newInstance(data))
                            .commitAllowingStateLoss()
                    } else {
                        childFragmentManager.beginTransaction()
                            .replace(R.id.reportsSolutionsContainer, SolutionsFragment.newInstance(data))
                            .commitAllowingStateLoss()
                    }
                }
            }

            // Reselecting the current tab does nothing here, so the child that is already shown
            // stays in place.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }
    companion object {
        /**
         * The string is stored under DATA, which is the key onCreate reads.
         */
        @JvmStatic
        fun newInstance(data: String) =
            ReportsSolutionsFragment().apply {
                arguments = Bundle().apply {
                    putString("DATA", data)
                }
            }
    }
}
