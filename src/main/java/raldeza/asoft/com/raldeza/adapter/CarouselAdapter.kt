/*
 * Shows carousel card images and turns a tap on a card into an action chosen by the card's
 * `clickType`. A `"0"` posts the string `"openPayNow"` on the default EventBus. A `"1"` opens
 * `TestSeriesFragment` for the card's first mock test category. A `"2"` opens
 * `FolderWeekListingFragment` for its first preliminary entry. Both screens replace
 * `mainContainer` in the hosting activity and are added to the back stack, so Back returns to the
 * carousel. `cards` must not be null, because `getItemCount` and the click handler dereference it
 * with `!!`.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.CarouselCard
import raldeza.asoft.com.raldeza.model.MockTestCategory
import raldeza.asoft.com.raldeza.model.PreliminayList
import raldeza.asoft.com.raldeza.ui.fragment.home.TestSeriesFragment
import raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main.FolderWeekListingFragment
import raldeza.asoft.com.raldeza.util.Cons

import org.greenrobot.eventbus.EventBus

class CarouselAdapter(
    private val context: Context?,
    private val cards: List<CarouselCard>?,
    private val imageUrl: String?
) : RecyclerView.Adapter<CarouselAdapter.ViewHolder>() {
    /**
     * Both lists are overwritten with the tapped card's lists on each tap, and only their first
     * element is used.
     */
    private var mocktestcategories: List<MockTestCategory> = mutableListOf()
    private var preliminayList: List<PreliminayList> = mutableListOf()


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val carousel_img: ImageView = view.findViewById(R.id.carousel_img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.carousel_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Construct the full image path by combining the URL or base path with the card's image file name
        val fullImagePath = "$imageUrl${cards?.get(position)?.cardImage}"
        Cons.loadImage(fullImagePath, holder.carousel_img)


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Any `clickType` other than `"0"`, `"1"` or `"2"`, or a null one, makes the tap
                // do nothing.
                if (cards!![position].clickType.equals("0")) {
                    EventBus.getDefault().post("openPayNow")
                } else if (cards!![position].clickType.equals("1")) {

                    mocktestcategories = cards!![position].mockTestCategories
                    // An empty category list also makes the tap do nothing.
                    if (mocktestcategories.size > 0) {
                        val mockTestCategoryId = mocktestcategories[0].pscMockCategoryId
                        // The context cast below throws unless the adapter was built with a
                        // `FragmentActivity`. `commitAllowingStateLoss` lets the transaction run
                        // even after the activity state is saved, at the cost of losing it if that
                        // state is restored.
                        val mockTestCategoryName = mocktestcategories[0].pscMockCategoryName

                        (context as FragmentActivity)
                            .supportFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.mainContainer,
                                TestSeriesFragment.newInstance(mockTestCategoryId, mockTestCategoryName)
                            )
                            .addToBackStack("MockTestCategory")
                            .commitAllowingStateLoss()
                    }
                } else if (cards!![position].clickType.equals("2")) {

                    // The `!!` throws if the card has no preliminary list, while an empty list is
                    // simply ignored.
                    preliminayList= cards!![position].preliminaylist!!

                    if (preliminayList.size > 0) {
                        // The templates turn the id and name into Strings, so a null value becomes
                        // `"null"`.
                        val preliminaryId = "${preliminayList[0].preliminaryId}"
                        val  preliminaryName= "${preliminayList[0].preliminaryName}"

                        (context as FragmentActivity)
                            .supportFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.mainContainer,
                                FolderWeekListingFragment.newInstance1(preliminaryId ,  preliminaryName)
                            )
                            .addToBackStack("weekListingCategory")
                            .commitAllowingStateLoss()
                    }



                }

            }
        })
    }

    override fun getItemCount(): Int {
        return cards!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Using the position as the view type makes every position its own type, so holders are not
     * reused across positions. `onCreateViewHolder` ignores the type, so every holder inflates the
     * same layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
