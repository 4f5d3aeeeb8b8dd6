/*
 * Acts as a tab bar over five sections: feeds, prepare, daily exam, test series and coaching. Each
 * tab swaps a new child fragment into homeContainer. All five tab layouts share this fragment as
 * their click listener. onClick first clears every tab icon's background, then highlights the
 * tapped icon and replaces the child fragment. onViewCreated wires the listeners and then
 * simulates a tap on feeds, so Feeds is the section shown first. Every tap builds a new child
 * instance, so nothing from the previous section's fragment is kept when switching.
 */
package raldeza.asoft.com.raldeza.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.ui.fragment.home.CoachingFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.DailyExamFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.FeedsFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.PrepareFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.TestSeriesFragment
import raldeza.asoft.com.raldeza.util.Constants

class HomeFragment : Fragment(), View.OnClickListener {

    companion object {

    }

    /**
     * onClick dispatches on the view id. A null view or an id outside the five tabs only clears
     * the highlights and leaves the current child in place.
     */
    override fun onClick(v: View?) {
        // Clearing all icons first ensures that at most one tab is highlighted after the click.
        removeTopIconBackgrounds()
        when (v?.id) {
            R.id.feedsLayout -> {
                requireView().findViewById<ImageView>(R.id.feedsImageView)
                    .setBackgroundResource(R.drawable.circle_light_blue)

                val fragment: Fragment = FeedsFragment()
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.homeContainer, fragment)
                    .commitAllowingStateLoss()
            }
            R.id.prepareLayout -> {
                requireView().findViewById<ImageView>(R.id.prepareImageView)
                    .setBackgroundResource(R.drawable.circle_light_blue)

                val fragment: Fragment = PrepareFragment()
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.homeContainer, fragment)
                    .commitAllowingStateLoss()
            }
            R.id.dailyExamLayout -> {
                // The shared Constants.instruction is reset to an empty string before the daily
                // exam child is created.
                Constants.instruction = ""
                requireView().findViewById<ImageView>(R.id.dailyExamImageView)
                    .setBackgroundResource(R.drawable.circle_light_blue)

                val fragment: Fragment = DailyExamFragment()
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.homeContainer, fragment)
                    .commitAllowingStateLoss()
            }
            R.id.testSeriesLayout -> {
                requireView().findViewById<ImageView>(R.id.testSeriesImageView)
                    .setBackgroundResource(R.drawable.circle_light_blue)

                val fragment: Fragment = TestSeriesFragment()
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.homeContainer, fragment)
                    .commitAllowingStateLoss()
            }
            R.id.coachingLayout -> {
                requireView().findViewById<ImageView>(R.id.coachingImageView)
                    .setBackgroundResource(R.drawable.circle_light_blue)

                val fragment: Fragment = CoachingFragment()
               childFragmentManager
                    .beginTransaction()
                    .replace(R.id.homeContainer, fragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Sets the background of all five tab icons to null, which removes the circle_light_blue
     * highlight from whichever icon had it.
     */
    private fun removeTopIconBackgrounds(){
        requireView().findViewById<ImageView>(R.id.feedsImageView).background = null
        requireView().findViewById<ImageView>(R.id.prepareImageView).background = null
        requireView().findViewById<ImageView>(R.id.dailyExamImageView).background = null
        requireView().findViewById<ImageView>(R.id.testSeriesImageView).background = null
        requireView().findViewById<ImageView>(R.id.coachingImageView).background = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All five layouts use this fragment as their listener, and onClick tells them apart by
        // id.
        requireView().findViewById<LinearLayout>(R.id.feedsLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.prepareLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.dailyExamLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.testSeriesLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.coachingLayout).setOnClickListener(this)

        // The simulated click runs the same path as a user tap, loading FeedsFragment and
        // highlighting its icon. It must come after the listeners are set, or it would do nothing.
        requireView().findViewById<LinearLayout>(R.id.feedsLayout).performClick()
    }
}
