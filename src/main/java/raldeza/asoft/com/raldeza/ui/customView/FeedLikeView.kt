/*
 * Shows a feed item's like count and a heart button, and sends a like request to the server when
 * the button is tapped. initView fills the count and icon from the Feed and wires the click. The
 * click hides the button behind a progress indicator and calls processLike, whose network listener
 * restores the button on both failure and response. On a successful response the server's like
 * flag and total are copied into the same Feed object, the view is refreshed and the LikeCallback
 * is told the position, so the owner can update its own list.
 */
package raldeza.asoft.com.raldeza.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Feed
import raldeza.asoft.com.raldeza.model.GeneralResponseWithData
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager
import kotlinx.android.synthetic.main.feed_like_view.view.*
import retrofit2.Call

class FeedLikeView constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {


    private var position: Int = -1
    private lateinit var feed: Feed
    private var callback: LikeCallback?=null

    init {
        LinearLayout.inflate(context, R.layout.feed_like_view, this)
    }

    fun initView(position: Int, feed: Feed, callback: LikeCallback) {
        this.position = position
        this.feed = feed
        this.callback = callback

        // Prefers feedTotalLikes and falls back to pscFeedLikes when it is null or empty; for
        // example, null and "12" give "12 Likes".
        likeCountTextView.text = (if (feed.feedTotalLikes.isNullOrEmpty()) feed.pscFeedLikes else feed.feedTotalLikes)+" Likes"
        // Any userLike containing "0" shows the gray heart; every other value shows the red one.
        likeFab.setImageResource(if (feed.userLike.contains("0", true)) R.drawable.ic_favorite_gray_24dp else R.drawable.ic_favorite_red_24dp)

        likeFab.setOnClickListener {
            likeFab.hide()
            likeProgress.visibility = View.VISIBLE
            processLike(PreferenceManager(context).userId,feed.pscFeedId)
        }


    }

    private fun processLike(userId: String,pscFeedId: String) {

        val apiInterface = RetrofitClient.createServiceNew(APIInterface::class.java, PreferenceManager(context).tempToken)
        val call: Call<GeneralResponseWithData> = apiInterface.feedLike(userId, PreferenceManager(context).user.pscPhone,pscFeedId)
        NetworkService(object : ResponseListener<GeneralResponseWithData> {

            override fun onFailure(message: String) {
                likeFab.show()
                likeProgress.visibility = View.GONE
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
            override fun onResponse(response: GeneralResponseWithData) {
                likeFab.show()
                likeProgress.visibility = View.GONE
                if (response.status) {
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.SUCCESS)

                    // The Feed is changed in place, so whoever holds the same object sees the new
                    // values.
                    feed.userLike = response.data.get("user_like").asString
                    feed.feedTotalLikes = response.data.get("total_likes").asString
                    likeCountTextView.text = feed.feedTotalLikes+" Likes"
                    likeFab.setImageResource(if (feed.userLike.contains("0", true)) R.drawable.ic_favorite_gray_24dp else R.drawable.ic_favorite_red_24dp)
                    callback?.onLikeChanged(position,feed)
                }
            }
        }

        ).execute(call)

    }

    interface LikeCallback {
        fun onLikeChanged(position: Int, feed: Feed)
    }
}
