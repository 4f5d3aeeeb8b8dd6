/*
 * Full-screen video playback on ExoPlayer. onCreate reads the intent extras and chooses between an
 * HTTP stream, which offers quality variants, and a local file, which is decrypted first. Each
 * onResume builds a new player through videoPlayerFun, using the position and speed held in
 * Constants. The quality and speed dialogs share one RecyclerView layout and one
 * RecyclerTouchListener: a quality pick releases the player and rebuilds it at the saved position,
 * while a speed pick changes the playback parameters in place. Leaving through the fullscreen
 * button, onPause or onDestroy saves the position and, for local videos flagged
 * NOT_DOWNLOADED_VIDEO, encrypts the file again.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.VideoPlaybackSpeedAdapter
import raldeza.asoft.com.raldeza.adapter.VideoQualityAdapter
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.FileEnDecryptManager

class VideoFullScreenActivity : AppCompatActivity() {

    /**
     * Null until onResume runs, so the !! calls in the click handlers depend on onResume having
     * created a player. Each videoPlayerFun call replaces this instance, so the old one must be
     * released first.
     */
    var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Index into urlArray and qualityArray for the chosen quality. It comes from the intent, is
     * updated on a quality pick and is passed to VideoQualityAdapter.
     */
    var qualityPos: Int = 0
    /**
     * In stream mode this is the media URL. In local mode it is the file location, which is also
     * handed to doDecrypt and doEncrypt.
     */
    var url: String = ""
    /**
     * Holds the "videoPath" extra at first, only so onCreate can test it for "-1". It is then
     * replaced by the "position" extra, and onResume replaces it again with
     * Constants.VIDEO_POSITION. It is a number in string form that seekTo parses.
     */
    var position: String = ""
    var videoPath: String = ""
    var videoTitle: String = ""
    /**
     * Selects the layout_r3 size when the player becomes ready: false fills the parent, true uses
     * a 600-pixel height.
     */
    var flag: Boolean = false
    /**
     * Decided in onCreate before onResume calls videoPlayerFun. True prepares an HTTP source;
     * false prepares a local file source.
     */
    var fromUrl: Boolean = true
    var urlArray = ArrayList<String>()
    var qualityArray = ArrayList<String>()
    var speedArray = ArrayList<String>()
    /**
     * Keeps doDecrypt from running a second time once it has returned true.
     */
    var isDecrypting: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before setContentView. FLAG_SECURE blocks screenshots and keeps the window off
        // non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_full_screen)
        hideSystemUI()
        val layoutFullScreen = findViewById<View>(R.id.video_full_ly)

        // tell the system to hide the navigation bar and prepare for all touch events to occur within the content
        val uiOptions =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        layoutFullScreen.systemUiVisibility = uiOptions

        // hide the navigation bar
        val decorView = window.decorView
        // Runs after hideSystemUI and replaces its decor-view flags with navigation hiding only.
        // The sticky immersive flags stay on layoutFullScreen.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION


        // remove all elements from urlArray and qualityArray
        urlArray.clear()
        qualityArray.clear()
        speedArray.clear()

        // The order matters: Constants.speedPos indexes this list, and the speed dialog parses
        // these labels into float speeds.
        speedArray.add(".5x")
        speedArray.add(".75x")
        speedArray.add("Normal")
        speedArray.add("1.5x")
        speedArray.add("1.75x")
        speedArray.add("2x")


        // Each !! throws if the extra is missing, so every caller must supply url, videoPath,
        // videoTitle, videoSpeedPos and position.
        url = intent.getStringExtra("url")!!
        position = intent.getStringExtra("videoPath")!!
        videoPath = intent.getStringExtra("videoPath")!!
        videoTitle = intent.getStringExtra("videoTitle")!!
        // The speed index arrives as a string; a value that is not numeric throws
        // NumberFormatException here.
        Constants.speedPos = Integer.parseInt(intent.getStringExtra("videoSpeedPos")!!)
        val videoTitleText = findViewById<TextView>(R.id.selectedVideoTitle2)
        videoTitleText.setText(videoTitle)
        // A videoPath of "-1" selects local-file mode; any other value selects stream mode.
        if (position.equals("-1")) {

            fromUrl = false
            position = intent.getStringExtra("position")!!
            // this is decryption method
            if (!isDecrypting && FileEnDecryptManager.getInstance().doDecrypt(url, this)) isDecrypting = true
            // A local file has a single source, so the quality button is hidden.
            findViewById<ImageView>(R.id.bt_quality).visibility = View.GONE

        } else {

            fromUrl = true
            // Read in both branches, but onResume overwrites it with Constants.VIDEO_POSITION
            // before any seek.
            position = intent.getStringExtra("position")!!

            // get urlArray from intent
            urlArray = intent.getSerializableExtra("urlArray") as ArrayList<String>

            // get qualityArray from intent
            qualityArray = intent.getSerializableExtra("qualityArray") as ArrayList<String>

            // get quality position from intent
            qualityPos = intent.getIntExtra("qualityPos", 0)
            // Stream mode expects urlArray and qualityArray to be parallel lists of the same
            // length. The cast fails if the extras are not ArrayLists.
            findViewById<ImageView>(R.id.bt_quality).visibility = View.VISIBLE
        }

    }

    override fun onResume() {
        super.onResume()

        // onPause releases the player, so every resume rebuilds it from the stored URL and the
        // shared position.
        Constants.VIDEO_PLAY_URL = this.url
        this.position = Constants.VIDEO_POSITION.toString()
        videoPlayerFun(this.url!!, position!!)
    }

    //videoplayer Function
    fun videoPlayerFun(week_videourl: String, position: String) {
        // Every call creates a fresh player with adaptive track selection; the caller must release
        // any previous instance.
        val loadControl = DefaultLoadControl()

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this@VideoFullScreenActivity,
            trackSelector,
            loadControl
        )

        // Stores the argument so that a quality switch becomes the current url, which is later
        // used for encryption.
        this.url = week_videourl
        val uriOfContentUrl = Uri.parse(week_videourl)
        var mediaSource: MediaSource?=null
        // Streams use an HTTP data source with the "exopplayer_video" user agent and an
        // extractor-based progressive source.
        if(fromUrl){
        val mediaFactory = DefaultHttpDataSourceFactory("exopplayer_video")
        val extractorsFactory = DefaultExtractorsFactory()
        mediaSource = ExtractorMediaSource(
            uriOfContentUrl,
            mediaFactory,
            extractorsFactory,
            null,
            null
        )
            simpleExoPlayer!!.prepare(mediaSource)
        }else{
            // Local mode opens a FileDataSource only to obtain its uri, then closes it. Open and
            // close failures are only printed, so preparation continues.
            val dataspec = DataSpec(uriOfContentUrl)
            val fileDataSource = FileDataSource()

            try {
                fileDataSource.open(dataspec)

            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
            val fileUri = fileDataSource.uri
            try {
                fileDataSource.close()
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
            val factory = DefaultDataSourceFactory(this, "MyExoplayer")

          // DefaultDataSourceFactory reads the local uri for the player's own extractor source.
          val mediaSourcenew = ExtractorMediaSource(fileUri, factory, DefaultExtractorsFactory(), null, null)
            simpleExoPlayer!!.prepare(mediaSourcenew)
        }


        findViewById<PlayerView>(R.id.player_view_full).player = simpleExoPlayer
        findViewById<PlayerView>(R.id.player_view_full).keepScreenOn = true
        // Superseded later in this method: for "-1" the button ends up INVISIBLE rather than GONE.
        if (videoPath.equals("-1")) {
            findViewById<ImageView>(R.id.bt_quality).visibility = View.GONE
        } else {

            findViewById<ImageView>(R.id.bt_quality).visibility = View.VISIBLE
        }


        // Seeks after prepare and before playWhenReady. A string that is not a plain integer
        // throws NumberFormatException. Example: "15000" seeks to 15000 ms.
        simpleExoPlayer!!.seekTo(position.toLong())

        // Reapplies the shared speed, so the chosen speed survives every rebuild of the player.
        val playbackParameters = PlaybackParameters(Constants.VIDEO_SPEED)
        simpleExoPlayer!!.playbackParameters = playbackParameters
        simpleExoPlayer!!.playWhenReady = true
        // The listener is attached to the new instance only, so each rebuild registers exactly one
        // listener.
        simpleExoPlayer!!.addListener(object : Player.EventListener {
            override fun onTimelineChanged(
                timeline: Timeline,
                manifest: Any?,
                reason: Int
            ) {

            }

            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {

            }

            override fun onLoadingChanged(isLoading: Boolean) {
                // In local mode any change in loading state hides the spinner. Only streams show
                // it again on buffering.
                if (!fromUrl) {
                    findViewById<ProgressBar>(R.id.progress_bar_full).visibility = View.GONE
                }
            }

            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                when (playbackState) {
                    Player.STATE_BUFFERING ->
                        if (fromUrl) {
                            findViewById<ProgressBar>(R.id.progress_bar_full).visibility =
                                View.VISIBLE

                        }
                    // Runs on every transition to ready, including after seeks, and reapplies the
                    // size of layout_r3 each time.
                    Player.STATE_READY -> {
                        // hide the progress bar
                        findViewById<ProgressBar>(R.id.progress_bar_full).visibility = View.GONE
                        if (!flag)
                        {
                            val params = findViewById<RelativeLayout>(R.id.layout_r3).layoutParams
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            findViewById<RelativeLayout>(R.id.layout_r3).layoutParams = params
                        }
                        else
                        {
                            val params = findViewById<RelativeLayout>(R.id.layout_r3).layoutParams
                            // A fixed height in pixels, not density-independent units.
                            params.height = 600
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT
                            findViewById<RelativeLayout>(R.id.layout_r3).layoutParams = params
                        }


                    }


                }
            }

            override fun onSeekProcessed() {

            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

            }

            override fun onPlayerError(error: ExoPlaybackException) {

            }

            override fun onRepeatModeChanged(repeatMode: Int) {

            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {


            }

            override fun onPositionDiscontinuity(reason: Int) {

            }


        })


        // Re-registered on every videoPlayerFun call. The new listener replaces the old one, so
        // only one handler stays active.
        findViewById<ImageView>(R.id.bt_fullscreen).setOnClickListener { view ->
            // release the player and save playback time before leaving full screen
            simpleExoPlayer!!.release()
            Constants.VIDEO_POSITION = simpleExoPlayer!!.currentPosition

            // For a local video marked NOT_DOWNLOADED_VIDEO, the screen closes only if doEncrypt
            // returns true. Streams and other local videos close at once.
            if(!fromUrl) {
                if (Constants.NOT_DOWNLOADED_VIDEO) {
                    // this is encryption method
                    if (FileEnDecryptManager.getInstance().doEncrypt(url, this)) finish()
                } else {
                    finish()
                }
            }else{
                finish()
            }
        }


        if (videoPath.equals("-1")) {
            findViewById<ImageView>(R.id.bt_quality).visibility = View.INVISIBLE
        } else {

            findViewById<ImageView>(R.id.bt_quality).visibility = View.VISIBLE
        }

        // Also blocks local mode with a toast, which covers the case where the button is tapped
        // while invisible but still attached.
        findViewById<ImageView>(R.id.bt_quality).setOnClickListener { view ->
            if (videoPath.equals("-1")) {
                Cons.ShowToast(
                    this,
                    "Unavailable for downloaded videos",
                    Cons.MessageStatus.FAILED
                )
            } else {


                val mContext = this
                val optionsAlert = AlertDialog.Builder(mContext)
                val parentContainer = findViewById<ViewGroup>(android.R.id.content)

                val dialogView = LayoutInflater.from(mContext).inflate(R.layout.video_quality, parentContainer, false)

                // title of alertDialog
                optionsAlert.setTitle("Quality")

                val rv = dialogView.findViewById(R.id.quality_rv) as RecyclerView
                val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                rv.layoutManager = layoutManager
                // Gets both parallel lists and the current index; the clicked position later
                // indexes urlArray.
                val adapter = VideoQualityAdapter(mContext, urlArray, qualityArray, qualityPos)
                rv.itemAnimator = DefaultItemAnimator()
                rv.adapter = adapter

                optionsAlert.setView(dialogView)

                // create alertDialog
                val dialog = optionsAlert.create()

                // implement click to recyclerView in alertDialog
                rv.addOnItemTouchListener(RecyclerTouchListener(mContext, rv, object : ClickListener {
                    // Saves the index and playback time, releases the current player and rebuilds
                    // it at urlArray[position], resuming at the saved time.
                    override fun onClick(view: View, position: Int) {


                        // save recyclerview's current position in qualityPos
                        qualityPos = position

                        // save next position in QUALITY_POSITION in order to get that position in QualityAdapter
                        // QUALITY_POSITION is static
                        Constants.QUALITY_POSITION = position

                        // save current video playback time in VIDEO_POSITION in order to get that position in resume of this activity
                        // VIDEO_POSITION is static
                        Constants.VIDEO_POSITION = simpleExoPlayer!!.currentPosition

                        simpleExoPlayer!!.release()


                        simpleExoPlayer!!.playWhenReady = false

                        // get status of simpleExoPlayer
                        val state = simpleExoPlayer!!.playbackState

                        // now change url according to changed position in Quality RecyclerView
                        url = urlArray.get(position)

                        // Calls videoPlayerFun with the time captured just before release, which
                        // re-registers all the button listeners.
                        videoPlayerFun(url, Constants.VIDEO_POSITION.toString())

                        dialog.dismiss()
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                }))
                // and then show the alertDialog
                dialog.show()
            }


        }

        // Reuses the video_quality layout and its quality_rv list, this time filled with speed
        // labels.
        findViewById<ImageView>(R.id.more_option).setOnClickListener { view ->

            val mContext = this
            val optionsAlert = AlertDialog.Builder(mContext)
            val parentContainer = findViewById<ViewGroup>(android.R.id.content)

            val dialogView = LayoutInflater.from(mContext).inflate(R.layout.video_quality, parentContainer, false)

            // title of alertDialog
            optionsAlert.setTitle("Playback speed")

            val rv = dialogView.findViewById(R.id.quality_rv) as RecyclerView
            val layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            rv.layoutManager = layoutManager
            // Constants.speedPos is converted with toInt before being passed to the adapter as the
            // current index.
            val adapter = VideoPlaybackSpeedAdapter(mContext, speedArray, Constants.speedPos.toInt())
            rv.itemAnimator = DefaultItemAnimator()
            rv.adapter = adapter

            optionsAlert.setView(dialogView)

            // create alertDialog
            val dialog = optionsAlert.create()

            // implement click to recyclerView in alertDialog
            rv.addOnItemTouchListener(RecyclerTouchListener(mContext, rv, object : ClickListener {
                // Changes the speed on the running player without rebuilding it, and stores the
                // value so later rebuilds keep it.
                override fun onClick(view: View, position: Int) {


                    Constants.speedPos = position
                    if(speedArray.get(position).equals("Normal")){
                        Constants.VIDEO_SPEED= 1F

                        val playbackParameters = PlaybackParameters(Constants.VIDEO_SPEED)
                        simpleExoPlayer!!.playbackParameters = playbackParameters
                    }else{
                        // Replaces "x" with "f" and parses the result, which works because Java
                        // float parsing accepts an f suffix. Example: ".75x" becomes ".75f", which
                        // parses to 0.75; "2x" becomes "2f", which parses to 2.0.
                        Constants.VIDEO_SPEED= speedArray.get(position).toString().replace("x","f").toFloat()

                        val playbackParameters = PlaybackParameters(Constants.VIDEO_SPEED)
                        simpleExoPlayer!!.playbackParameters = playbackParameters
                    }


                    dialog.dismiss()
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))
            // and then show the alertDialog
            dialog.show()
        }
    }

    /**
     * Turns raw touches on a RecyclerView into item clicks and long clicks, using a
     * GestureDetector built in init.
     */
    class RecyclerTouchListener(
        context: Context?, recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector



        init {
            gestureDetector =
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true marks a completed single tap, which onInterceptTouchEvent
                    // then reports as a click.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    override fun onLongPress(e: MotionEvent) {
                        // Finds the item under the press. getChildAdapterPosition can return
                        // RecyclerView.NO_POSITION while the item is being laid out.
                        val child = recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && clickListener != null)
                            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                    }
                })
        }

        /**
         * Feeds every touch event to the detector, and fires onClick only when a single tap
         * completes over a child.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Never intercepts, so the RecyclerView still scrolls and children still receive their
            // touch events.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    }


    //Sets the immersive mode
    private fun hideSystemUI() { // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the
        // content doesn't resize when the system bars hide and show.
        val decorView = window.decorView
        // The layout flags keep the content size stable while the bars hide and show. IMMERSIVE,
        // which is not sticky, brings the bars back on a swipe.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    override fun onPause() {
        super.onPause()
        // Releases before reading the position into Constants; onResume then rebuilds the player
        // and seeks to that value.
        simpleExoPlayer!!.release()
        Constants.VIDEO_POSITION = simpleExoPlayer!!.currentPosition


    }

    override fun onDestroy() {
        // Encrypts the local file again when the activity is destroyed. Unlike the fullscreen
        // button, it ignores doEncrypt's result.
        if (!fromUrl) {
            if (Constants.NOT_DOWNLOADED_VIDEO) {
                // this is encryption method
                FileEnDecryptManager.getInstance().doEncrypt(url, this)
            }
        }
        super.onDestroy()
    }
}
