/*
 * Binds a mutable list of Feed items to a RecyclerView, choosing one of four row layouts from each
 * item's pscFeedType string and wiring share, download, like, bookmark and poll-answer actions on
 * every row. All view holders read the shared feeds list by position and build image links from
 * the shared imageUrl prefix. Like and bookmark views report back through this adapter's
 * callbacks, which can replace list entries. A download goes through startDownload, which
 * registers onDownloadComplete and stores the enqueued id in downloadID so the receiver can match
 * the completion broadcast and then run a media scan. A poll answer updates the Feed in place,
 * redraws its row and is sent by submitPoll, whose failure handler resets the answer status.
 */
package raldeza.asoft.com.raldeza.adapter

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.huxq17.download.DownloadProvider

import java.io.File
import java.io.IOException
import java.util.Random

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.model.Feed
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.ui.PhotoFullPopupWindow
import raldeza.asoft.com.raldeza.ui.customView.FeedBookMarkView
import raldeza.asoft.com.raldeza.ui.customView.FeedLikeView
import raldeza.asoft.com.raldeza.ui.openexternalWindow
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.PreferenceManager

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class FeedsAdapter( internal var feeds: MutableList<Feed>,  internal var imageUrl: String, internal var activity : Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),FeedLikeView.LikeCallback, FeedBookMarkView.bookmarkCallback {
    /**
     * Called by FeedLikeView with the position it was given in bind. Replacing the entry means
     * later binds read the Feed the view handed back. No notify call is made, so the visible row
     * is left as the like view drew it.
     */
    override fun onLikeChanged(position: Int,feed: Feed) {
        feeds[position] = feed
    }
    /**
     * Id of the latest request enqueued by startDownload. The receiver ignores completion
     * broadcasts for any other id, and each new download overwrites it, so only the most recent
     * one is matched.
     */
    var downloadID: Long = 0

    /**
     * Request code passed to requestPermissions; the result is delivered to the host activity's
     * onRequestPermissionsResult, not to this adapter.
     */
    private val REQUEST_EXTERNAL_STORAGE = 1
    /**
     * Both storage permissions are requested together, while the check before each download tests
     * only the write permission.
     */
    private  val PERMISSIONS_STORAGE = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

    /**
     * Receives DownloadManager completion broadcasts. startDownload registers it before each
     * enqueue.
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // -1 is the fallback when the broadcast carries no id, so such a broadcast is not
            // matched against the starting value of 0.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
             // Only the last enqueued download is handled. The receiver then unregisters itself,
             // so later broadcasts reach it only after startDownload registers it again. The toast
             // appears before the status check, so it shows for failed downloads too.
             if (downloadID == id) {
                Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show()
                 context!!.unregisterReceiver(this);
                 // isDownloadSuccessful reads the download's status row, and only
                 // STATUS_SUCCESSFUL leads to the media scan.
                 if (isDownloadSuccessful(context, id)) {
                     try {
                         // Scans the same DCIM subfolder that startDownload writes into so the
                         // media store can list the file. The lambda runs once the scan ends and
                         // logs the path and the uri it received.
                         MediaScannerConnection.scanFile(
                             DownloadProvider.context, arrayOf(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath +"/"+"Lasagu/").absolutePath), null) { path, uri ->
                             Log.i("ExternalStorage", "Scanned $path:")
                             Log.i("ExternalStorage", "-> uri=$uri")
                             Toast.makeText(context, "Download succesfully", Toast.LENGTH_SHORT).show()
                         }
                     } catch (e: Exception) {
                         throw IOException()
                     }
                 }
            }
        }
    }

     /**
      * View types come from getItemViewType: 0 is image, 1 is video and 2 is poll. Both 3 and the
      * fallback 4 use the external layout and holder, so a pscFeedType of "article" gives 4 and an
      * ExternalViewHolder.
      */
     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
         return when (viewType){
             0 -> {
                 val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_image, parent, false)
                 ImageViewHolder(view)
             }
             1 -> {
                 val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_video, parent, false)
                 VideoViewHolder(view)
             }
             2 -> {
                 val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_poll, parent, false)
                 PollViewHolder(view)
             }
             else ->{
                 val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feed_external, parent, false)
                 ExternalViewHolder(view)
             }
         }
    }

    override fun getItemCount(): Int {
        return feeds.size
    }

    /**
     * Appends a page of items to the end of the shared list and redraws every row. Existing
     * positions stay valid because new entries go after them. An empty page still triggers a full
     * redraw.
     */
    fun addmore(product_list: List<Feed>){
        for (cat in product_list){
            feeds.add(cat)
        }
        notifyDataSetChanged()
    }

    /**
     * Matching is exact and case-sensitive: "Image" does not equal "image" and falls through to 4.
     * A null type matches no branch and also returns 4.
     */
    override fun getItemViewType(position: Int): Int {
        when (feeds[position].pscFeedType) {
            "image" -> return 0
            "video" -> return 1
            "poll" -> return 2
            "external" -> return 3
        }
        return 4
    }

    /**
     * Each holder reads its own fields from feeds[position]. A holder of any other class would
     * stay unbound, but onCreateViewHolder only creates these four.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VideoViewHolder) {
            holder.bind(position)
        }else if(holder is ImageViewHolder) {
            holder.bind(position)
        }else if(holder is PollViewHolder){
            holder.bind(position)
        }else if(holder is ExternalViewHolder){
            holder.bind(position)
        }
    }

    /**
     * Ids equal positions, so an id is not tied to a particular Feed. This class never calls
     * setHasStableIds.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Row for image feeds. One listener serves the card and its two action buttons and branches on
     * the clicked view's id.
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener{
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.imageShareFab).setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.imageDownloadFab).setOnClickListener(this)
        }


        /**
         * adapterPosition is read at click time, so it reflects any moves since bind. A click
         * anywhere outside the two buttons opens the full image popup for imageUrl plus the feed's
         * image path.
         */
        override fun onClick(v: View?) {
            when(v?.id)
            {
                R.id.imageShareFab -> {
                    // Title and description are stored as HTML and are converted to plain text
                    // before sharing. The image link is imageUrl joined to the feed's relative
                    // image path.
                    Cons.shareImage(Cons.fromHtml(feeds[adapterPosition].imgTitle).toString(),Cons.fromHtml(feeds[adapterPosition].imgDesc).toString(),imageUrl+feeds[adapterPosition].pscFeedImage,v!!.context)
                }
                R.id.imageDownloadFab -> {
                    // Without write permission the click only asks for it. Nothing retries
                    // afterwards, so the user must tap again once permission is granted.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, + REQUEST_EXTERNAL_STORAGE);
                    } else {
                        // The image title becomes the download file name, and a null title throws
                        // here.
                        startDownload(v!!.context, imageUrl + feeds[adapterPosition].pscFeedImage, feeds[adapterPosition].imgTitle!!)
                    }
                }
                else -> {

                    PhotoFullPopupWindow(v?.context, v, imageUrl+feeds[adapterPosition].pscFeedImage, null)
                }

            }
        }


        /**
         * Sets the texts, a category color, the like and bookmark views and the image. The holder
         * caches no views, so every bind looks each one up by id again.
         */
        fun bind(position: Int) {

            itemView.findViewById<TextView>(R.id.imageFeedTitle).text = feeds[position].imgTitle
            itemView.findViewById<TextView>(R.id.imageFeedSubText).text = feeds[position].createdAt.toString()
            itemView.findViewById<TextView>(R.id.imageFeedDescription).text = feeds[position].imgDesc

            // A color is picked at random from the resource array on every bind, so a row can
            // change color when it scrolls back into view. nextInt throws if the array is empty.
            val androidColors = itemView.resources.getIntArray(R.array.androidcolors)
            val randomAndroidColor = androidColors[Random().nextInt(androidColors.size)]
            itemView.findViewById<TextView>(R.id.imageFeedCategory).setTextColor(randomAndroidColor)
            itemView.findViewById<TextView>(R.id.imageFeedCategory).text = feeds[position].sub_category_name


            // The like view gets the position, the Feed and this adapter, so a change comes back
            // through onLikeChanged and is written into feeds at that position.
            itemView.findViewById<FeedLikeView>(R.id.imageFeedLikeView).initView(position,feeds[position],this@FeedsAdapter)
            itemView.findViewById<FeedBookMarkView>(R.id.imageBookMarkView).initView(position,feeds[position].pscImageFeedId,feeds[position].imgTitle,
                feeds[position].sub_category_name,feeds[position].imgDesc,this@FeedsAdapter)

            // Uses the same imageUrl prefix as share, download and the popup, so all of them point
            // to the same file.
            Cons.loadImage(imageUrl+feeds[position].pscFeedImage, itemView.findViewById<ImageView>(R.id.imageFeedImageView))
        }
    }

    /**
     * Row for video feeds. A click on the card outside the share and download buttons posts the
     * Feed itself on the default EventBus for any subscriber.
     */
    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.shareFab).setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.downloadFab).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when(v?.id){
                R.id.shareFab -> {
                    // Shares the plain-text title, the raw video URL as the text and a thumbnail
                    // that Cons builds from that URL.
                    Cons.shareImage(Cons.fromHtml(feeds.get(adapterPosition).vdoTitle!!).toString(),"" + feeds.get(adapterPosition).pscFeedVideoUrl,
                        Cons.getYoutubeThumb(feeds.get(adapterPosition).pscFeedVideoUrl!!),v.context)
                }
                R.id.downloadFab -> {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, + REQUEST_EXTERNAL_STORAGE);
                    } else {
                        // Downloads straight from the video URL without the imageUrl prefix.
                        // startDownload keeps the URL's own extension, so for example an .mp4
                        // stays .mp4.
                        startDownload(v.context,feeds.get(adapterPosition).pscFeedVideoUrl!!, feeds[adapterPosition].vdoTitle!!)
                    }
                }
                else ->    EventBus.getDefault().post(feeds[adapterPosition])
            }

        }

        /**
         * Video rows show category_name, while image and external rows show sub_category_name.
         */
        fun bind(position: Int) {

            itemView.findViewById<TextView>(R.id.feedTitle).text = feeds[position].vdoTitle
            itemView.findViewById<TextView>(R.id.feedSubText).text = feeds[position].createdAt
            itemView.findViewById<TextView>(R.id.feedDescription).text = feeds[position].vdoDesc

            itemView.findViewById<TextView>(R.id.videofeedCategory).text = feeds[position].category_name

            val androidColors = itemView.resources.getIntArray(R.array.androidcolors)
            val randomAndroidColor = androidColors[Random().nextInt(androidColors.size)]
            itemView.findViewById<TextView>(R.id.videofeedCategory).setTextColor(randomAndroidColor)
            itemView.findViewById<FeedLikeView>(R.id.videoFeedLikeView).initView(position,feeds[position],this@FeedsAdapter)

            itemView.findViewById<FeedBookMarkView>(R.id.videoBookMarkView).initView(position,feeds[position].pscVideoFeedId,feeds[position].vdoTitle!!,
                feeds[position].category_name,feeds[position].vdoDesc,this@FeedsAdapter)

            val frameThumb =  Cons.getYoutubeThumb(feeds[position].pscFeedVideoUrl)
            Cons.loadImage(frameThumb, itemView.findViewById<ImageView>(R.id.feedImageView))

        }
    }


     /**
      * Row for poll feeds. pscFeedAnswerStatus holds the state: "-1" means unanswered, "1" correct
      * and "0" wrong. bind shows four choices for "-1" and otherwise only the stored answer.
      */
     inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.findViewById<RadioButton>(R.id.optionA).setOnClickListener(this)
            itemView.findViewById<RadioButton>(R.id.optionB).setOnClickListener(this)
            itemView.findViewById<RadioButton>(R.id.optionC).setOnClickListener(this)
            itemView.findViewById<RadioButton>(R.id.optionD).setOnClickListener(this)
            itemView.setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.pollShareFab).setOnClickListener(this)
        }


         override fun onClick(v: View?) {
             // models is the same Feed object held in feeds, so the field writes below change the
             // list entry directly.
             var models = feeds[adapterPosition];
             // The handler uses the looper of the thread running onClick, which is the UI thread.
             // The runnable hides the Lottie animation again.
             val handler = Handler()
             val runnable = Runnable { itemView.findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE

             }


             // The share button sends the question text only, converted from HTML.
             when(v?.id){
                 R.id.pollShareFab -> {
                     Cons.shareText(Cons.fromHtml(feeds[adapterPosition].pscPollQuestion!!).toString(),v.context)
                 }
                 else -> {

                     // Clicks are ignored unless the poll is still unanswered. Only RadioButton
                     // clicks count, so the card and the share button never submit an answer.
                     if(feeds[adapterPosition].pscFeedAnswerStatus == "-1")
                     if (v is RadioButton) {
                         // Compares the shown option text with pscPollAnswer as exact,
                         // case-sensitive strings.
                         if (v.getText().toString() == feeds.get(adapterPosition).pscPollAnswer) {
                             Cons.ShowToast(v.context,"Correct Answer", Cons.MessageStatus.SUCCESS)
                             models.pscUserAnswer = v.getText().toString()
                             models.pscFeedAnswerStatus = "1"
                             itemView.findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
                             // The animation stays visible for 10000 ms, which is 10 seconds,
                             // before the runnable hides it.
                             handler.postDelayed(runnable, 10000)
                         } else {
                             // The chosen text is kept as pscUserAnswer. bind later shows it in
                             // optionA with a red tint and reveals the correct answer below.
                             models.pscUserAnswer = v.getText().toString()
                             Cons.ShowToast(v.context,"Wrong Answer", Cons.MessageStatus.FAILED)
                             models.pscFeedAnswerStatus = "0"
                         }
                         // The local answer and status are set before this request goes out. If it
                         // fails, submitPoll marks the poll unanswered again.
                         submitPoll(v.context,models.pscFeedId!!, v.getText().toString())
                         // Redraws this row so bind switches to the answered layout. The status
                         // has to be set before this call, or bind would show the four choices
                         // again.
                         notifyItemChanged(adapterPosition)
                     }
                 }
             }
         }

         /**
          * Every visibility, check state and tint is set in each branch because a recycled holder
          * keeps the state of the poll it showed before.
          */
         fun bind(position: Int) {

             itemView.findViewById<TextView>(R.id.pollQuestion).text = Cons.fromHtml(feeds[position].pscPollQuestion!!)
             itemView.findViewById<TextView>(R.id.pollSubText).text = feeds[position].createdAt

             val androidColors = itemView.resources.getIntArray(R.array.androidcolors)
             val randomAndroidColor = androidColors[Random().nextInt(androidColors.size)]
             itemView.findViewById<TextView>(R.id.pollQuestionCategory).setTextColor(randomAndroidColor)
             itemView.findViewById<TextView>(R.id.pollQuestionCategory).text = feeds[position].category_name
             itemView.findViewById<FeedLikeView>(R.id.pollFeedLikeView).initView(position,feeds[position],this@FeedsAdapter)

             // Unanswered layout: all four options are visible, unchecked and tinted black, and
             // the answer-status panel is hidden. All four option fields must be non-null.
             if (feeds[position].pscFeedAnswerStatus.equals("-1")) {
                 itemView.findViewById<RadioButton>(R.id.optionA).visibility = View.VISIBLE
                 itemView.findViewById<RadioButton>(R.id.optionB).visibility = View.VISIBLE
                 itemView.findViewById<RadioButton>(R.id.optionC).visibility = View.VISIBLE
                 itemView.findViewById<RadioButton>(R.id.optionD).visibility = View.VISIBLE
                 itemView.findViewById<LinearLayout>(R.id.pollansw_status).visibility = View.GONE

                 itemView.findViewById<RadioButton>(R.id.optionA).isChecked = false
                 itemView.findViewById<RadioButton>(R.id.optionB).isChecked = false
                 itemView.findViewById<RadioButton>(R.id.optionC).isChecked = false
                 itemView.findViewById<RadioButton>(R.id.optionD).isChecked = false

                 itemView.findViewById<RadioButton>(R.id.optionA).text = Cons.fromHtml(feeds[position].pscPollOption1!!)
                 itemView.findViewById<RadioButton>(R.id.optionB).text = Cons.fromHtml(feeds[position].pscPollOption2!!)
                 itemView.findViewById<RadioButton>(R.id.optionC).text = Cons.fromHtml(feeds[position].pscPollOption3!!)
                 itemView.findViewById<RadioButton>(R.id.optionD).text = Cons.fromHtml(feeds[position].pscPollOption4!!)
                 itemView.findViewById<RadioButton>(R.id.optionC).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.black))
                 itemView.findViewById<RadioButton>(R.id.optionD).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.black))
                 itemView.findViewById<RadioButton>(R.id.optionB).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.black))
                 itemView.findViewById<RadioButton>(R.id.optionA).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.black))
             }
             else{
                 // Answered layout: only optionA stays, reused to show the user's answer as
                 // checked. It is tinted green when the status is "1" and red for any other value.
                 itemView.findViewById<RadioButton>(R.id.optionA).text = Cons.fromHtml(feeds[position].pscUserAnswer!!)
                 itemView.findViewById<RadioButton>(R.id.optionA).isChecked = true

                 itemView.findViewById<RadioButton>(R.id.optionA).buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(itemView.context,
                     if (feeds[position].pscFeedAnswerStatus == "1") R.color.green_500 else R.color.red_500))
                 itemView.findViewById<RadioButton>(R.id.optionB).visibility = View.GONE
                 itemView.findViewById<RadioButton>(R.id.optionC).visibility = View.GONE
                 itemView.findViewById<RadioButton>(R.id.optionD).visibility = View.GONE

                 // The panel with the correct answer appears for any status other than "1". For
                 // example, status "0" with pscPollAnswer "Paris" shows "Paris" in my_answer.
                 if (feeds[position].pscFeedAnswerStatus == "1")
                 {
                     itemView.findViewById<LinearLayout>(R.id.pollansw_status).visibility = View.GONE
                 }
                 else{
                     itemView.findViewById<LinearLayout>(R.id.pollansw_status).visibility = View.VISIBLE
                     itemView.findViewById<TextView>(R.id.my_answer).text = Cons.fromHtml(feeds[position].pscPollAnswer!!)

                 }
             }
         }
    }

    /**
     * Row for external link feeds. A card click opens the link with openexternalWindow, and the
     * download button fetches the link target itself.
     */
    inner class ExternalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.externalShareFab).setOnClickListener(this)
            itemView.findViewById<FloatingActionButton>(R.id.externalDownloadFab).setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when(v?.id){
                R.id.externalShareFab -> {
                    // Shares plain-text title and description together with the link. All three
                    // must be non-null.
                    Cons.shareExternal(Cons.fromHtml(feeds[adapterPosition].extTitle!!).toString(),Cons.fromHtml(feeds[adapterPosition].extDesc!!).toString(),feeds[adapterPosition].pscExternalLink!!,v.context)
                }
                R.id.externalDownloadFab -> {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, + REQUEST_EXTERNAL_STORAGE);
                    } else {
                        // Downloads the link itself. A link whose URL has no extension is saved
                        // with .jpeg.
                        startDownload(v.context,feeds[adapterPosition].pscExternalLink!!,feeds[adapterPosition].extTitle!!)
                    }
                }
                else -> {
                    openexternalWindow(v?.context, feeds[adapterPosition].pscExternalLink)
                }
            }

        }

        fun bind(position: Int) {

            itemView.findViewById<TextView>(R.id.externalFeedTitle).text = feeds[position].extTitle
            itemView.findViewById<TextView>(R.id.externalFeedSubText).text = feeds[position].createdAt.toString()
            itemView.findViewById<TextView>(R.id.externalFeedDescription).text = feeds[position].extDesc

            val androidColors = itemView.resources.getIntArray(R.array.androidcolors)
            val randomAndroidColor = androidColors[Random().nextInt(androidColors.size)]
            itemView.findViewById<TextView>(R.id.externalFeedCategory).setTextColor(randomAndroidColor)
            itemView.findViewById<TextView>(R.id.externalFeedCategory).text = feeds[position].sub_category_name
            itemView.findViewById<FeedLikeView>(R.id.externalFeedLikeView).initView(position,feeds[position],this@FeedsAdapter)


            // Unlike the image row, this row requires a non-null feed id, title and description,
            // and throws otherwise.
            itemView.findViewById<FeedBookMarkView>(R.id.externalBookMarkView).initView(position,feeds[position].pscExternalFeedId!!,
                feeds[position].extTitle!!,feeds[position].sub_category_name,feeds[position].extDesc!!,this@FeedsAdapter)
        }
    }

    /**
     * Sends the answer with the stored user id and phone, using the temporary token. The reply and
     * any failure message are printed. On failure the poll is marked unanswered again.
     */
    private fun submitPoll(context: Context, pscFeedId: String,pscPollAnswer: String){
        // A new PreferenceManager is built for each value read, and all of them read from the
        // given context.
        val apiInterface = RetrofitClient.createServiceNew(APIInterface::class.java,
            PreferenceManager(context).getTempToken())
        // The request carries the user id, the phone, the feed id and the chosen option's display
        // text.
        val userListcall = apiInterface.submitPollFeed(
            PreferenceManager(context).getUserId(), PreferenceManager(context).getUser().pscPhone
            , pscFeedId, pscPollAnswer
        )
        val networkService = NetworkService(object :
            ResponseListener<ResponseBody> {
            // The body is read as a string and printed. The list is not changed on success because
            // the local answer already stands.
            override fun onResponse(responseBody: ResponseBody) {
                val jsonResponse = responseBody.string()
                println(jsonResponse)
            }

            override fun onFailure(message: String) {
                println(message)
                // The reset and the redraw are posted to the UI thread, so they touch the adapter
                // from there whatever thread calls onFailure.
                activity.runOnUiThread {
                    // The poll is found by feed id rather than position because rows may have
                    // moved since the click. pscUserAnswer is left as it is, and bind ignores it
                    // while the status is "-1". If no feed matches, only the redraw happens.
                    feeds.find { it.pscFeedId == pscFeedId }?.pscFeedAnswerStatus = "-1"
                    notifyDataSetChanged()
                }
            }

        })
        networkService.execute(userListcall)
    }
    /**
     * Registers the receiver before enqueueing, so the completion broadcast cannot arrive while
     * nothing is listening. Each call registers it again.
     */
    private fun startDownload( context: Context,url: String, filename: String) {
        context.registerReceiver(onDownloadComplete, IntentFilter(
            DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // This is the same folder the receiver scans after a successful download.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath +"/"+"Lasagu/"
        val folderDecorator = File(path)
        if (!folderDecorator.exists()) {
            // mkdir creates only the last level, so DCIM must already exist.
            folderDecorator.mkdir()
        }

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // Images keep the .jpeg name; a video or document keeps its own extension.
        val urlExtension = MimeTypeMap.getFileExtensionFromUrl(url)
        val extension = if (urlExtension.isEmpty() || urlExtension.equals("jpg", ignoreCase = true)) "jpeg" else urlExtension
        val request = DownloadManager.Request(Uri.parse(url))
        // Allowed over mobile or Wi-Fi but not while roaming. The MIME type falls back to
        // image/jpeg when the extension has no known type, and the notification stays after
        // completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            .setAllowedOverRoaming(false)
            .setTitle(filename)
            .setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, File.separator + "Lasagu" + 
                    File.separator + filename + "." + extension)
        // The new id replaces downloadID, so the receiver reacts only to this latest download.
        downloadID = downloadManager.enqueue(request)

    }

    /**
     * Returns true only when the download's row reports STATUS_SUCCESSFUL. It returns false when
     * the query gives null or no row, and use closes the cursor in every case.
     */
    private fun isDownloadSuccessful(context: Context, id: Long): Boolean {
        val cursor = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            .query(DownloadManager.Query().setFilterById(id)) ?: return false
        cursor.use {
            return it.moveToFirst() && it.getInt(it.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
        }
    }

}
