/*
 * Shows the premium coaching videos of one chapter and plays the selected one with ExoPlayer. On
 * start it fetches the chapter's video list, fills the list, and plays the first video. A finished
 * download of that video is played from its local file path; otherwise the video is streamed.
 * Streaming first asks a Vimeo size service for the video's renditions and then plays the one
 * chosen by qualityPos. Position, URL, speed and download state are kept in shared Constants so
 * that onPause, onResume and VideoFullScreenActivity can rebuild playback at the same point. Each
 * new source releases the old player and builds a new one in videoSetting.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.coaching

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo

import java.io.Serializable

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.VideoPlayerActivity
import raldeza.asoft.com.raldeza.adapter.PremiumCategoryVideosAdapter
import raldeza.asoft.com.raldeza.adapter.VideoPlaybackSpeedAdapter
import raldeza.asoft.com.raldeza.adapter.VideoQualityAdapter
import raldeza.asoft.com.raldeza.dialog.AppProgressDialog
import raldeza.asoft.com.raldeza.model.CategoryWiseChapter
import raldeza.asoft.com.raldeza.model.ChapterExamResponse
import raldeza.asoft.com.raldeza.model.CoachingVideo
import raldeza.asoft.com.raldeza.model.CoachingVideoResponse
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.player.PlayerHolderView
import raldeza.asoft.com.raldeza.player.PlayerViewManager
import raldeza.asoft.com.raldeza.retrofit.APIInterface
import raldeza.asoft.com.raldeza.retrofit.APIInterfaceVimeo
import raldeza.asoft.com.raldeza.retrofit.NetworkService
import raldeza.asoft.com.raldeza.retrofit.ResponseListener
import raldeza.asoft.com.raldeza.retrofit.RetrofitClient
import raldeza.asoft.com.raldeza.retrofit.RetrofitClientVimeo
import raldeza.asoft.com.raldeza.ui.MainActivity
import raldeza.asoft.com.raldeza.ui.VideoFullScreenActivity
import raldeza.asoft.com.raldeza.util.ClickListener
import raldeza.asoft.com.raldeza.util.Cons
import raldeza.asoft.com.raldeza.util.Constants
import raldeza.asoft.com.raldeza.util.FileEnDecryptManager
import raldeza.asoft.com.raldeza.util.PreferenceManager

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Implements OnVideoSelection so that PremiumCategoryVideosAdapter can call onVideoSelected. It
 * also takes the clicks of the exam and fullscreen text buttons, and it receives player events
 * once videoSetting registers it as a listener on each new player.
 */
class PremiumCoachingVideos : Fragment(), PremiumCategoryVideosAdapter.OnVideoSelection, View.OnClickListener, Player.EventListener {

    private var ivHideControllerButton: ImageView? = null
    /**
     * Video list from the last successful fetch. The list's touch listener indexes into it to get
     * the tapped title.
     */
    private var coachingVideo: List<CoachingVideo>? = null
    lateinit var trackSelector: TrackSelector
    lateinit var loadControl: LoadControl
    lateinit var bandwidthMeter: BandwidthMeter
    var simpleExoPlayer: SimpleExoPlayer? = null
    var video: CoachingVideo? = null
    var flag: Boolean = false
    var isDecrypting: Boolean = false
    /**
     * Sent as the URL extra by the fullscreen text button. In this file it is assigned only here.
     */
    var url_video: String = ""
    var premiumVideoTitle: String = ""
    /**
     * URL or file path that is currently playing. videoPlayerFun sets it to the chosen rendition
     * link, and the quality dialog sets it again. Fullscreen passes it to VideoFullScreenActivity.
     */
    var url: String = ""
    /**
     * Start position in milliseconds, kept as text. videoSetting parses it with toLong, so it must
     * hold digits only.
     */
    var videoPosition: String = "0"
    /**
     * urlArray and qualityArray are parallel lists: the link and the rendition name at the same
     * index belong to one file. The rendition "adaptive" is left out of both.
     */
    var urlArray: ArrayList<String> = ArrayList()
    var qualityArray: ArrayList<String> = ArrayList()
    var speedArray: ArrayList<String> = ArrayList()
    /**
     * Index into urlArray for the rendition to stream. It starts at 1, the second non-adaptive
     * file, and onResume replaces it with Constants.QUALITY_POSITION.
     */
    var qualityPos: Int = 1
    /**
     * true means stream over HTTP; false means play a local file path. videoSetting and the dialog
     * buttons pick their branch from this flag.
     */
    var fromUrl: Boolean = true
    /**
     * Speed applied when "Normal" is picked in the speed dialog. Nothing in this file changes it
     * from 1f.
     */
    var speed: Float = 1f
    private var premiumCategoryId: String = ""
    private var chapterId: String = ""
    /**
     * Key for PlayerViewManager and PlayerHolderView in onPause and onResume. onResume uses it
     * only when it is not empty.
     */
    private var videoUrl: String = ""

    /**
     * Called by the adapter and by getPremiumVideos. It stops the current player, then either
     * marks the source as a local file and runs doDecrypt on it (position "-1"), or marks it for
     * streaming (any other position). Both paths then go through videoPlayerFun.
     */
    override fun onVideoSelected(videoId: String, position: String) {
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        videoPosition = position
        // Saves the source so that doEncrypt can later be run on it, in getPremiumVideos, in the
        // buffering branch of onPlayerStateChanged and in onDestroy.
        Constants.PREVIOUS_URL = videoId
        // "-1" marks a downloaded, encrypted local file
        if (position == "-1") {
            fromUrl = false
            url = videoId
            // context is null once the fragment is detached, so the call is skipped then.
            if (context != null) {
                FileEnDecryptManager.getInstance().doDecrypt(videoId, context)
            }
        } else {
            fromUrl = true
        }
        // Overwrites the position set above. A newly selected video therefore always starts at 0
        // ms, and the stored resume point is cleared as well.
        videoPosition = "0"
        Constants.VIDEO_POSITION = 0L
        videoPlayerFun(videoId, videoPosition)
    }

    companion object {
        /**
         * Static reference to the title TextView of the current view. onViewCreated sets it, and
         * getPremiumVideos writes the first video's title into it.
         */
        lateinit var selectedvideotitle1: TextView

        @JvmStatic
        fun newInstance(categoryWiseChapter: CategoryWiseChapter): PremiumCoachingVideos {
            val premiumCoachingVideos = PremiumCoachingVideos()
            val bundle = Bundle()
            premiumCoachingVideos.apply {
                premiumVideoTitle = categoryWiseChapter.chapterName
            }
            bundle.putString("premium_category_id", categoryWiseChapter.pscPremiumCategoryId)
            bundle.putString("chapter_id", categoryWiseChapter.chapterId)
            premiumCoachingVideos.arguments = bundle
            return premiumCoachingVideos
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to "". The empty strings are then sent on to the video and exam
        // requests.
        arguments?.let {
            premiumCategoryId = it.getString("premium_category_id", "")
            chapterId = it.getString("chapter_id", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Block screenshots and screen recording while premium videos are shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        return inflater.inflate(R.layout.fragment_premium_coaching_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mVideoList = requireView().findViewById<RecyclerView>(R.id.premiumVideosRecyclerView)
        // A grid with one column, so the videos are listed one per row.
        mVideoList.layoutManager = GridLayoutManager(context, 1)

        val back = requireView().findViewById<ImageView>(R.id.barBackButton)
        back.setOnClickListener {
            activity?.onBackPressed()
        }

        // Looked up in the activity's view tree, not in this fragment's layout.
        ivHideControllerButton = activity?.findViewById(R.id.exo_controller) as ImageView?
        val btnExam = requireView().findViewById<TextView>(R.id.examButton)
        btnExam.setOnClickListener(this)

        val fullscreen = requireView().findViewById<TextView>(R.id.fullscreen)
        fullscreen.setOnClickListener(this)

        // Clears the shared play URL and position so that state from an earlier screen is not
        // reused.
        Constants.VIDEO_POSITION = 0L
        Constants.VIDEO_PLAY_URL = ""
        // The order matters: the index of an entry is the value stored in Constants.speedPos, and
        // the speed adapter uses that index to mark the current choice.
        speedArray.clear()
        speedArray.add(".5x")
        speedArray.add(".75x")
        speedArray.add("Normal")
        speedArray.add("1.5x")
        speedArray.add("1.75x")
        speedArray.add("2x")

        // The load control and track selector are created once here and handed to every player
        // that videoSetting builds later.
        loadControl = DefaultLoadControl()
        bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            context,
            trackSelector as TrackSelector, loadControl as LoadControl
        )

        selectedvideotitle1 = requireView().findViewById(R.id.selectedVideoTitle1) as TextView
        // Tapping a row only updates premiumVideoTitle, which fullscreen later sends on. Starting
        // playback is left to the adapter's onVideoSelected callback.
        requireView().findViewById<RecyclerView>(R.id.premiumVideosRecyclerView).addOnItemTouchListener(
            RecyclerTouchListener(
                context, requireView().findViewById<RecyclerView>(R.id.premiumVideosRecyclerView),
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        premiumVideoTitle = coachingVideo!![position].pscVideoTitle
                    }

                    override fun onLongClick(view: View, position: Int) {

                    }
                })
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts the video fetch as soon as the activity exists. The user ID is read from
        // preferences on each call.
        val user_id: String = PreferenceManager(context).userId
        getPremiumVideos(user_id, premiumCategoryId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.examButton -> {
                // Stops playback and hides the main header and navigation before requesting the
                // chapter exam.
                simpleExoPlayer!!.release()
                simpleExoPlayer!!.playWhenReady = false
                simpleExoPlayer!!.playbackState
                MainActivity.appHeader.visibility = View.GONE
                MainActivity.navigation.visibility = View.GONE
                val user_id: String = PreferenceManager(context).userId
                loadChapterExamQuestions(user_id, chapterId)
            }

            R.id.fullscreen -> {
                // Shows a hint toast and opens VideoPlayerActivity. The URL is passed both as an
                // intent extra and in the options bundle.
                val url = url_video
                Cons.ShowToast(
                    context, "Rotate device to view video in full screen",
                    Cons.MessageStatus.SUCCESS
                )
                val bundle = Bundle()
                bundle.putString("URL", url)
                val intent = Intent(v.context, VideoPlayerActivity::class.java)
                intent.putExtra("URL", url)
                ContextCompat.startActivity(v.context, intent, bundle)
            }
        }
    }


    /**
     * Requests the chapter's exam with the user ID, the stored phone number and the temporary
     * token. The progress dialog is hidden on both success and failure.
     */
    private fun loadChapterExamQuestions(user_id: String, chapterId: String) {
        showProgress()
        val authToken = PreferenceManager(context).tempToken
        val apiService =
            RetrofitClient.createServiceNew(APIInterface::class.java, authToken)
        val loadQuestions =
            apiService.getChapterWiseExam(
                user_id,
                PreferenceManager(context).getUser().pscPhone, chapterId
            )
        NetworkService<ChapterExamResponse>(object : ResponseListener<ChapterExamResponse> {
            override fun onResponse(response: ChapterExamResponse) {
                hideProgress()
                // Only a true status with at least one question posts the event. The HashMap, with
                // action "chapter_exam" and the chapter ID, goes to the default EventBus. Any
                // other result shows the server's message instead.
                if (response.status && response.data.isNotEmpty()) {
                    EventBus.getDefault().post(
                        hashMapOf(
                            "action" to "chapter_exam",
                            "chapter_id" to chapterId
                        )
                    )
                } else {
                    Cons.ShowToast(context, response.message, Cons.MessageStatus.FAILED)
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(loadQuestions)
    }

    /**
     * Fetches the chapter's videos and the exam settings, fills the list, and starts the first
     * video. A download that Pump reports as FINISHED is played from its file; anything else is
     * streamed by the video's id.
     */
    private fun getPremiumVideos(
        user_id: String,
        categoryId: String
    ) {
        showProgress()
        val authToken = PreferenceManager(context).tempToken
        val apiService =
            RetrofitClient.createServiceNew(APIInterface::class.java, authToken)
        val chapterWiseVideo =
            apiService.getChapterWiseVideo(
                user_id,
                PreferenceManager(context).getUser().pscPhone,
                categoryId,
                chapterId
            )
        NetworkService<CoachingVideoResponse>(object : ResponseListener<CoachingVideoResponse> {
            override fun onResponse(response: CoachingVideoResponse) {
                hideProgress()
                // An empty list shows a toast and leaves the screen, so the code below always has
                // at least one video.
                if (response.data.coachingVideo.isEmpty()) {
                    Cons.ShowToast(context, "No Videos", Cons.MessageStatus.FAILED)
                    activity?.onBackPressed()
                    return
                }
                val coachingVideo: List<CoachingVideo> = response.data.coachingVideo
                if (coachingVideo.isNotEmpty()) {
                    // Exam time and instructions are kept in Constants, and the instructions are
                    // also saved in preferences, for the exam screens.
                    Constants.CAPTER_TIME = response.data.examTime
                    Constants.instruction = response.data.examInstructions.instructions
                    PreferenceManager(context).instructions =
                        response.data.examInstructions.instructions
                    video = response.data.coachingVideo[0]
                    premiumVideoTitle = response.data.coachingVideo[0].pscVideoTitle
                    selectedvideotitle1.text = response.data.coachingVideo[0].pscVideoTitle
                    // The adapter gets this fragment as its selection listener, so picking a row
                    // calls onVideoSelected.
                    requireView().findViewById<RecyclerView>(R.id.premiumVideosRecyclerView).adapter =
                        PremiumCategoryVideosAdapter(
                            context, response.data.coachingVideo,
                            response.data.videoUrl, this@PremiumCoachingVideos
                        )
                    coachingVideo.let {
                        this@PremiumCoachingVideos.coachingVideo = it
                        // Looks up a Pump download whose id is the first video's video_id. null
                        // means it was never queued.
                        val task = Pump.getDownloadInfoById(it[0].video_id)
                        if (task != null) {
                            when (task.status) {
                                // For a finished download, doEncrypt is first run on the
                                // previously played source. The task's filePath is then played
                                // with "-1", which takes the local-file branch of onVideoSelected.
                                DownloadInfo.Status.FINISHED -> {
                                    if (context != null && Constants.PREVIOUS_URL != "") {
                                        FileEnDecryptManager.getInstance()
                                            .doEncrypt(Constants.PREVIOUS_URL, context)
                                    }
                                    url = task.filePath
                                    Constants.NOT_DOWNLOADED_VIDEO = false
                                    onVideoSelected(task.filePath, "-1")
                                }
                                // RUNNING, WAIT, any other status, and no task at all are handled
                                // the same way: the video_id is streamed from position "0".
                                DownloadInfo.Status.RUNNING -> {
                                    Constants.NOT_DOWNLOADED_VIDEO = true
                                    onVideoSelected(it[0].video_id, "0")
                                }
                                DownloadInfo.Status.WAIT -> {
                                    Constants.NOT_DOWNLOADED_VIDEO = true
                                    onVideoSelected(it[0].video_id, "0")
                                }
                                else -> {
                                    Constants.NOT_DOWNLOADED_VIDEO = true
                                    onVideoSelected(it[0].video_id, "0")
                                }
                            }
                        } else {
                            Constants.NOT_DOWNLOADED_VIDEO = true
                            onVideoSelected(it[0].video_id, "0")
                        }
                    }
                }
            }

            override fun onFailure(message: String) {
                hideProgress()
                Cons.ShowToast(context, message, Cons.MessageStatus.FAILED)
            }
        }).execute(chapterWiseVideo)
    }


    /**
     * Splits by source type. Local files play at once from 0. For streams, the Vimeo service is
     * asked for the renditions of week_videourl, the one at qualityPos is picked, and playback
     * starts at position s. Constants.VIDEO_PLAY_URL and NOT_DOWNLOADED_VIDEO are set so that
     * onResume can rebuild the same source.
     */
    private fun videoPlayerFun(week_videourl: String, s: String) {
        videoPosition = s
        Constants.PREVIOUS_URL = week_videourl
        if (!fromUrl) {
            Constants.VIDEO_PLAY_URL = week_videourl
            Constants.NOT_DOWNLOADED_VIDEO = false
            videoSetting(week_videourl, "0")
        } else {
            Constants.NOT_DOWNLOADED_VIDEO = true
            val vimeoServer: Retrofit? = RetrofitClientVimeo.Factory.getVideoSize(context)
            val service = vimeoServer?.create(APIInterfaceVimeo::class.java)
            val call = service!!.getVideoSizeInfo(url = week_videourl)

            call!!.enqueue(object : Callback<VideoSizeResponse?> {
                override fun onResponse(
                    call: Call<VideoSizeResponse?>,
                    response: Response<VideoSizeResponse?>
                ) {
                    if (response.isSuccessful) {
                        try {
                            urlArray.clear()
                            qualityArray.clear()
                            // Example: renditions [adaptive, 360p, 720p, 540p] give urlArray and
                            // qualityArray the entries 360p, 720p and 540p. With qualityPos 1, the
                            // 720p link is played.
                            if (response.body()?.files?.size!! > 0) {
                                var i = 0
                                val length: Int = response.body()?.files?.size!!
                                while (i < length) {
                                    if (response.body()?.files?.get(i)?.rendition != "adaptive") {
                                        urlArray.add(response.body()?.files?.get(i)?.link.toString())
                                        qualityArray.add(response.body()?.files?.get(i)?.rendition.toString())
                                    }
                                    i++
                                }
                            }
                            // If fewer than qualityPos + 1 renditions remain, indexing throws. The
                            // catch below then prints the error and no video is set up.
                            url = urlArray[qualityPos]
                            Constants.VIDEO_PLAY_URL = url
                            videoSetting(url = url, s)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // On a network failure the call is cancelled, and only a toast is shown.
                override fun onFailure(call: Call<VideoSizeResponse?>, t: Throwable) {
                    call.cancel()
                    Cons.ShowToast(
                        context,
                        "Something went wrong. Please try again.", Cons.MessageStatus.FAILED
                    )
                }
            })
        }
    }

    /**
     * Builds a new player for url and starts it at s milliseconds, at the stored speed. Stream
     * URLs are read over HTTP. Local paths are first opened with FileDataSource to get the
     * resolved URI and then read through DefaultDataSourceFactory. The player view, the listener
     * and the three buttons are bound again each time, so their handlers always refer to the
     * current player.
     */
    internal fun videoSetting(url: String, s: String) {
        // Every call drops the previous player. Callers such as the quality dialog must read
        // currentPosition before they get here.
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            context,
            trackSelector as TrackSelector, loadControl as LoadControl
        )
        val uri: Uri = Uri.parse(url)
        // The string given to DefaultHttpDataSourceFactory is the User-Agent sent with each HTTP
        // request.
        if (fromUrl) {
            val dateSourceFactory: DataSource.Factory =
                DefaultHttpDataSourceFactory("exopplayer_video")
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val mediaSource: MediaSource =
                ExtractorMediaSource(uri, dateSourceFactory, extractorsFactory, null, null)

            simpleExoPlayer!!.prepare(mediaSource)
        } else {
            // The file is opened only to read fileDataSource.uri and is closed right away. If open
            // fails, the error is printed and the URI may be null.
            val dataSpec = DataSpec(uri)
            val fileDataSource = FileDataSource()
            try {
                fileDataSource.open(dataSpec)
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
            val fileUri = fileDataSource.uri
            try {
                fileDataSource.close()
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }

            val factory: DataSource.Factory = DefaultDataSourceFactory(context, "MyExoplayer1")
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()
            val audioSource: MediaSource =
                ExtractorMediaSource(fileUri, factory, extractorsFactory, null, null)
            simpleExoPlayer!!.prepare(audioSource)
        }
        requireView().findViewById<PlayerView>(R.id.player_view_premium).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.player_view_premium).keepScreenOn = true
        // s must be digits only; for example "15230" seeks to 15.23 s. Any other text makes toLong
        // throw.
        simpleExoPlayer!!.seekTo(s.toLong())
        // Uses the speed chosen last in the speed dialog, so a rebuilt player keeps that speed.
        simpleExoPlayer!!.playbackParameters = PlaybackParameters(Constants.VIDEO_SPEED)

        simpleExoPlayer!!.playWhenReady = true
        // Registers this fragment, so the new player's events reach onPlayerStateChanged and
        // onLoadingChanged.
        simpleExoPlayer!!.addListener(this)
        // Streams pass the rendition lists, the quality index, the speed index and the current
        // position in ms, and this player is then released. Local files pass "-1" as videoPath and
        // keep the player.
        requireView().findViewById<ImageView>(R.id.bt_fullscreen).setOnClickListener {
            if (fromUrl) {
                val intent = Intent(context, VideoFullScreenActivity::class.java)
                intent.putExtra("url", this@PremiumCoachingVideos.url)
                intent.putExtra("urlArray", urlArray as Serializable)
                intent.putExtra("qualityArray", qualityArray as Serializable)
                intent.putExtra("qualityPos", qualityPos)
                intent.putExtra("videoTitle", premiumVideoTitle)
                intent.putExtra("videoSpeedPos", "" + Constants.speedPos)
                intent.putExtra("position", simpleExoPlayer!!.currentPosition.toString() + "")
                intent.putExtra("videoPath", simpleExoPlayer!!.currentPosition.toString() + "")
                startActivity(intent)
                simpleExoPlayer!!.release()
            } else {
                val intent = Intent(context, VideoFullScreenActivity::class.java)
                intent.putExtra("url", this@PremiumCoachingVideos.url)
                intent.putExtra("videoTitle", premiumVideoTitle)
                intent.putExtra("videoSpeedPos", "" + Constants.speedPos)
                intent.putExtra("position", simpleExoPlayer!!.currentPosition.toString() + "")
                intent.putExtra("videoPath", "-1")
                startActivity(intent)
            }
        }

        // Quality change is offered only for streams, because downloaded files have a single
        // rendition.
        requireView().findViewById<ImageView>(R.id.bt_quality).setOnClickListener {
            if (fromUrl) {
                val builder = AlertDialog.Builder(requireContext())
                val viewGroup = requireActivity().findViewById<ViewGroup>(android.R.id.content)
                val dialogView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.video_quality, viewGroup, false)
                builder.setTitle("Quality")

                val rv_quality: RecyclerView = dialogView.findViewById(R.id.quality_rv)
                rv_quality.layoutManager =
                    LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                val adapter = VideoQualityAdapter(
                    requireContext(),
                    urlArray = urlArray,
                    qualityArray = qualityArray,
                    qualityPos
                )
                rv_quality.itemAnimator = DefaultItemAnimator()
                rv_quality.adapter = adapter
                builder.setView(dialogView)
                val alertDialog: AlertDialog = builder.create()
                rv_quality.addOnItemTouchListener(
                    RecyclerTouchListener(
                        requireContext(), rv_quality,
                        object : ClickListener {
                            override fun onClick(view: View, position: Int) {
                                // The position is read before the player is released, so the new
                                // rendition resumes at the same point. Example: at 42000 ms,
                                // picking index 2 plays urlArray[2] from 42000.
                                qualityPos = position
                                videoPosition = simpleExoPlayer!!.currentPosition.toString()
                                simpleExoPlayer!!.release()
                                simpleExoPlayer!!.playWhenReady = false
                                simpleExoPlayer!!.playbackState
                                this@PremiumCoachingVideos.url = urlArray[position]
                                videoSetting(this@PremiumCoachingVideos.url, videoPosition)
                                alertDialog.dismiss()
                            }

                            override fun onLongClick(view: View, position: Int) {

                            }
                        })
                )
                alertDialog.show()
            } else {
                Cons.ShowToast(
                    requireContext(),
                    "Unavailable for downloaded videos",
                    Cons.MessageStatus.FAILED
                )
            }
        }

        // The speed dialog reuses the quality layout and takes its row taps through the touch
        // listener of VideoFullScreenActivity.
        requireView().findViewById<ImageView>(R.id.more_option1).setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            val viewGroup = requireActivity().findViewById<ViewGroup>(android.R.id.content)
            val dialogView =
                LayoutInflater.from(requireContext()).inflate(R.layout.video_quality, viewGroup, false)
            builder.setTitle("Playback speed")

            val rv_quality: RecyclerView = dialogView.findViewById(R.id.quality_rv)
            rv_quality.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val adapter = VideoPlaybackSpeedAdapter(
                requireContext(),
                speedArray = speedArray, speedPos = Constants.speedPos
            )
            rv_quality.itemAnimator = DefaultItemAnimator()
            rv_quality.adapter = adapter
            builder.setView(dialogView)
            val alertDialog: AlertDialog = builder.create()
            rv_quality.addOnItemTouchListener(
                VideoFullScreenActivity.RecyclerTouchListener(
                    requireContext(), rv_quality,
                    object : ClickListener {
                        override fun onClick(view: View, position: Int) {
                            // The index is stored in Constants, so the next dialog, fullscreen,
                            // and rebuilt players all see the chosen speed.
                            Constants.speedPos = position
                            if (speedArray[position] == "Normal") {
                                Constants.VIDEO_SPEED = 1f
                                simpleExoPlayer!!.playbackParameters =
                                    PlaybackParameters(speed)
                            } else {
                                // Turns the label into a float literal: ".5x" becomes ".5f", which
                                // parses to 0.5, and "1.75x" becomes "1.75f", which parses to
                                // 1.75. Float parsing accepts the trailing f.
                                Constants.VIDEO_SPEED = speedArray[position].replace("x", "f").toFloat()
                                simpleExoPlayer!!.playbackParameters =
                                    PlaybackParameters(Constants.VIDEO_SPEED)
                            }
                            alertDialog.dismiss()
                        }

                        override fun onLongClick(view: View, position: Int) {

                        }
                    })
            )
            alertDialog.show()
        }
    }

    /**
     * For local files the spinner is hidden on any change of the loading state, whether loading
     * starts or stops.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (!fromUrl) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar_premium).visibility =
                View.GONE
        }
    }

    /**
     * READY hides the spinner and sizes layout_r2: wrap content when flag is false, or 600 px high
     * when it is true. BUFFERING shows the spinner for streams; for local files it runs doEncrypt
     * on the stored source instead.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar_premium).visibility = View.GONE
            if (!flag) {
                val params =
                    requireView().findViewById<View>(R.id.layout_r2).layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<View>(R.id.layout_r2).layoutParams = params
            } else {
                val params =
                    requireView().findViewById<View>(R.id.layout_r2).layoutParams
                params.height = 600
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<View>(R.id.layout_r2).layoutParams = params
            }
        } else if (playbackState == Player.STATE_BUFFERING) {
            if (!fromUrl) {
                if (context != null) {
                    FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                }
            } else {
                requireView().findViewById<ProgressBar>(R.id.progress_bar_premium).visibility = View.VISIBLE
            }
        }
    }


    private fun showProgress() {
        AppProgressDialog.show(context)
    }

    private fun hideProgress() {
        AppProgressDialog.dismiss(context)
    }


    /**
     * Saves the player position in Constants.VIDEO_POSITION, which onResume uses as the start
     * point when it rebuilds the player.
     */
    override fun onPause() {
        super.onPause()
        PlayerViewManager.getInstance(videoUrl).goToBackground()
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        Constants.VIDEO_POSITION = simpleExoPlayer!!.currentPosition
    }

    /**
     * Rebuilds playback from the shared Constants. QUALITY_POSITION is read and then reset to 0,
     * so it is applied only once, and NOT_DOWNLOADED_VIDEO decides between stream and file.
     */
    override fun onResume() {
        super.onResume()
        if (videoUrl.length > 0)
            requireView().findViewById<PlayerHolderView>(R.id.player_holder).setupPlayerView(videoUrl)
        qualityPos = Constants.QUALITY_POSITION
        Constants.QUALITY_POSITION = 0
        fromUrl = Constants.NOT_DOWNLOADED_VIDEO
        videoPosition = Constants.VIDEO_POSITION.toString() + ""
        videoSetting(Constants.VIDEO_PLAY_URL, videoPosition)
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
    }

    /**
     * Stops playback, takes away the FLAG_SECURE that onCreateView set on the activity window, and
     * runs doEncrypt on the last source if there is one.
     */
    override fun onDestroy() {
        super.onDestroy()
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        if (context != null && Constants.PREVIOUS_URL != "") {
            FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
        }
    }

    /**
     * Turns raw touches on a RecyclerView into item clicks and long clicks. It only watches events
     * and never consumes them.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) :
        RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            // gestureDetector reports true only on a single tap-up. At that point the row under
            // the finger is reported with its adapter position.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Returning false leaves scrolling and the row views' own touch handling to the
            // RecyclerView.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

        init {
            gestureDetector =
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true makes the detector report the tap-up, which triggers onClick
                    // in onInterceptTouchEvent.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    // Long presses are reported here, from inside the detector, with the row found
                    // under the press point.
                    override fun onLongPress(e: MotionEvent) {
                        val child =
                            recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && clickListener != null) {
                            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                        }
                    }
                })
        }
    }

}
