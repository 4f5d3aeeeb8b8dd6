/*
 * Shows a list of user reviews, each row with an avatar, name, date, comment text and star rating.
 * The avatar address is built by joining the userImage prefix given to the constructor with each
 * review's user_image value. Views are looked up once in each ViewHolder and filled during
 * binding, and binding is skipped when no context was supplied. The preference, JSON and database
 * fields are not read by any of the adapter's methods.
 */
package raldeza.asoft.com.raldeza.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.siyamed.shapeimageview.CircularImageView
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Review
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.PreferenceManager
import org.json.JSONObject

class GoogleReviewAdapter(private val context: Context?, private val review: List<Review>, private val userImage: String) : RecyclerView.Adapter<GoogleReviewAdapter.ViewHolder>() {
    private var prefManager: PreferenceManager? = null
    private var obj: JSONObject? = null
    private var db: DatabaseHandler? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // A new PreferenceManager is made each time a row is created, and later rows replace the
        // earlier one.
        prefManager = PreferenceManager(this.context)
        val view = LayoutInflater.from(this.context).inflate(R.layout.review_ly, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.review.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        // Glide.with needs a non-null context, so none of the row's views are filled when context
        // is null.
        if (this.context != null) {
            // The prefix and file name are joined with no separator, so the prefix must end in
            // whatever separator the server expects.
            Glide.with(this.context).load(this.userImage + this.review[i].user_image)
                    .into(viewHolder.google_review_userimg)
            viewHolder.google_review_user.text = this.review[i].user_name
            viewHolder.google_review_date.text = this.review[i].created_at
            viewHolder.google_review_txt.text = this.review[i].user_comment
            // The rating is turned into a whole number before it becomes a float, so the bar shows
            // whole stars.
            viewHolder.google_rating.rating = this.review[i].review.toInt().toFloat()
        }
    }

    /**
     * The id is just the position, so ids move when items are added or removed.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * This lookup has an explicit cast to CircularImageView, so the layout must use that view
         * type for this id.
         */
        val google_review_userimg: CircularImageView = view.findViewById(R.id.google_review_userimg) as CircularImageView
        val google_review_user: TextView = view.findViewById(R.id.google_review_user)
        val google_review_date: TextView = view.findViewById(R.id.google_review_date)
        val google_rating: RatingBar = view.findViewById(R.id.google_rating)

        val google_review_txt: TextView = view.findViewById(R.id.google_review_txt)

    }
}
