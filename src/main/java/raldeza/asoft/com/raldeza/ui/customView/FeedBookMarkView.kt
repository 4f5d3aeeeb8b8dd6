/*
 * Shows a bookmark toggle for one news item, backed by a local database keyed by the item ID.
 * initView must run before the button is used: it stores the item's text, opens a DatabaseHandler,
 * sets the red or gray icon from the stored status and attaches the click listener. Each tap
 * re-reads the status from the database rather than trusting the cached flag. It then either
 * deletes the bookmark or adds it with the stored title, subtitle and description, switches the
 * icon and shows a toast.
 */
package raldeza.asoft.com.raldeza.ui.customView

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Feed
import raldeza.asoft.com.raldeza.sqlitedatabase.DatabaseHandler
import raldeza.asoft.com.raldeza.util.Cons
import kotlinx.android.synthetic.main.feed_like_view.view.*

class FeedBookMarkView constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {


    private var position: Int = -1
    private var feed: Feed?=null
    private var callback: FeedLikeView.LikeCallback?=null
    private var CheckStatus: Boolean=false
    private var db: DatabaseHandler?=null

    private  var ID:String = ""
    private  var Tittle:String = ""
    private  var Sub_tittle:String = ""
    private  var Descriptin:String = ""

    init {
        LinearLayout.inflate(context, R.layout.feed_like_view, this)
    }

    fun initView(position: Int, ID: String, Tittle: String, Sub_tittle: String, Descriptin: String, callback: bookmarkCallback) {
        this.position = position
        this.ID = ID
        this.Tittle = Tittle
        this.Sub_tittle= Sub_tittle
        this.Descriptin= Descriptin
        this.callback = callback

        db = DatabaseHandler(getContext())
        CheckStatus = db!!.getBookmarkNews(ID)


        if(CheckStatus){
            likeFab.setImageResource(R.drawable.ic_bookmark_red)
        }else{
            likeFab.setImageResource(R.drawable.ic_bookmark_gray)
        }


        likeFab.setOnClickListener {

            // Re-querying keeps the toggle in step if the same item was bookmarked or removed
            // elsewhere since initView ran.
            CheckStatus = db!!.getBookmarkNews(ID)

            if(CheckStatus){
                likeFab.setImageResource(R.drawable.ic_bookmark_gray)
                db!!.deleteNewsFromBookmark(ID)
                Cons.ShowToast(context, "Successfully remove from bookmarks", Cons.MessageStatus.SUCCESS)
            }else{
                likeFab.setImageResource(R.drawable.ic_bookmark_red)
                db!!.addBookMark(ID,Tittle,Sub_tittle,Descriptin)
                Cons.ShowToast(context, "Successfully add in bookmarks", Cons.MessageStatus.SUCCESS)
            }

        }


    }

    // Narrows FeedLikeView.LikeCallback without adding members, so a bookmark callback fits the
    // callback field typed as LikeCallback.
    interface bookmarkCallback : FeedLikeView.LikeCallback {
        override fun onLikeChanged(position: Int, feed: Feed)
    }


}
