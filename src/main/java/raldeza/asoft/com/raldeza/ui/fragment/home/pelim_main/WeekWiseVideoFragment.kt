/*
 * Plays one course video in a fragment with ExoPlayer, either streamed from a list of Vimeo file
 * links or read from a downloaded local file, and shows the other videos of the same week in a
 * list below it. The factory methods put identifiers into the arguments bundle, onCreate copies
 * them into fields, and onViewCreated builds the player, fetches the week list from the
 * preliminary or champion endpoint, and picks a source from the download status. From there,
 * onVideoSelected decrypts a local file if needed, videoPlayerFun resolves a playable URL, and
 * videoSetting rebuilds the player and wires up the fullscreen, quality and speed controls.
 * Position, quality index, speed, source type and play URL are shared with the fullscreen activity
 * through static Constants fields, which onResume reads back. onDestroy encrypts the local file
 * again and restores the activity's header and navigation.
 */
package raldeza.asoft.com.raldeza.ui.fragment.home.pelim_main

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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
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
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo

import java.io.Serializable

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.adapter.ChampVideoDataListAdapter
import raldeza.asoft.com.raldeza.adapter.VideoPlaybackSpeedAdapter
import raldeza.asoft.com.raldeza.adapter.VideoQualityAdapter
import raldeza.asoft.com.raldeza.adapter.WeekVideoDataListAdapter
import raldeza.asoft.com.raldeza.model.ChampWeekWiseVideo
import raldeza.asoft.com.raldeza.model.ChampWeekWiseVideoResponse
import raldeza.asoft.com.raldeza.model.Detail
import raldeza.asoft.com.raldeza.model.LearningDataDetail
import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import raldeza.asoft.com.raldeza.model.WeekWiseVideo
import raldeza.asoft.com.raldeza.model.WeekWiseVideoListingResponse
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

import kotlin.jvm.JvmStatic

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements Player.EventListener so buffering and ready states drive the progress bar and layout.
 * It also implements both adapters' OnVideoSelection, so list selections arrive in
 * onVideoSelected.
 */
class WeekWiseVideoFragment : Fragment(), Player.EventListener,
    WeekVideoDataListAdapter.OnVideoSelection, ChampVideoDataListAdapter.OnVideoSelection {
    /**
     * Holds a video id for streaming, or a local file path for downloaded videos. onVideoSelected
     * overwrites it on every selection.
     */
    private var week_video_url = ""
    /**
     * Stays empty for instances made by newInstanceChampion, because that factory never puts this
     * key. The empty value decides which listing endpoint is called and which list the row tap
     * reads from.
     */
    private var preliminary_id = ""
    private var champion_course_id = ""
    private var main_exam_id = ""
    private var week_id = ""
    private var week_name_id = ""
    /**
     * Replaced by a new instance on each videoSetting call, after the previous one is released.
     * The one created in onViewCreated exists so the first release in onVideoSelected has a player
     * to act on.
     */
    var simpleExoPlayer: SimpleExoPlayer? = null

    var playerView: PlayerView? = null

    /**
     * Created once in onViewCreated and reused by every player that videoSetting builds, along
     * with the bandwidth meter and track selector below.
     */
    lateinit var loadControl: LoadControl

    lateinit var bandwidthMeter: BandwidthMeter

    lateinit var trackSelector: TrackSelector

    var progressBar: ProgressBar? = null
    /**
     * Chooses the player container size in STATE_READY. False gives wrap-content height; true
     * gives a fixed 600 px height.
     */
    var flag = false
    /**
     * The URL or file path currently playing. It is handed to the fullscreen activity.
     */
    var url = ""
    var videoList: List<WeekWiseVideo>? = null
    var champVideoList: List<ChampWeekWiseVideo>? = null
    /**
     * Start position in milliseconds, kept as a string and parsed with toLong in videoSetting. The
     * value "-1" passed to onVideoSelected marks a local file instead.
     */
    var videoPosition = "0"
    /**
     * Index into urlArray and qualityArray. onResume restores it from Constants.QUALITY_POSITION.
     */
    var qualityPos = 0
    /**
     * Parallel lists filled from the Vimeo response, so urlArray[i] is the link for the label
     * qualityArray[i].
     */
    var urlArray: ArrayList<String> = ArrayList()
    var qualityArray: ArrayList<String> = ArrayList()
    /**
     * Speed labels, whose index is Constants.speedPos. "Normal" maps to 1.0; the others are parsed
     * after swapping "x" for "f", e.g. ".75x" becomes ".75f" and parses as 0.75.
     */
    var speedArray: ArrayList<String> = ArrayList()
    /**
     * Passed to the list adapters together with the videos.
     */
    var weekVideoId = "-1"
    var weekVideoTitle = ""
    var champ_sub_folder_id = ""
    var champ_week_id = ""
    /**
     * True streams over HTTP; false reads a local file. onVideoSelected sets it, and onResume
     * reloads it from Constants.NOT_DOWNLOADED_VIDEO.
     */
    var fromUrl = true
    var isDecrypting = false
    var speed = 1f

    companion object {
        /**
         * Set to this fragment's title view in onViewCreated. Because it lives in the companion,
         * it is shared by all instances.
         */
        lateinit var selectedvideotitle: TextView
        @JvmStatic
        fun newInstance(video: LearningDataDetail) =
            WeekWiseVideoFragment().apply {
                weekVideoId = video.week_video_id
                weekVideoTitle = video.video_chapter
                arguments = Bundle().apply {
                    putString("week_video_url", video.video_id)
                    putString("preliminary_id", video.preliminary_id)
                    putString("main_exam_id", video.main_exam_id)
                    putString("week_id", video.week_id)
                    putString("week_name_id", video.week_name_id)
                }
            }
        @JvmStatic
        fun newInstanceChampion(video: Detail) =
            WeekWiseVideoFragment().apply {
                weekVideoId = video.champ_video_id
                weekVideoTitle = video.video_chapter
                arguments = Bundle().apply {
                    putString("week_video_url", video.video_id)
                    putString("champion_course_id", video.champion_course_id)
                    putString("champ_sub_folder_id", video.champ_sub_folder_id)
                    putString("champ_week_id", video.champ_week_id)
                    putString("main_exam_id", video.champ_exam_id)
                    putString("week_id", video.champ_week_id)
                    putString("week_name_id", video.champ_week_id)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key defaults to "", so a missing key becomes an empty string rather than null.
        arguments?.let {
            week_video_url = it.getString("week_video_url", "")
            preliminary_id = it.getString("preliminary_id", "")
            champion_course_id = it.getString("champion_course_id", "")
            champ_sub_folder_id = it.getString("champ_sub_folder_id", "")
            champ_week_id = it.getString("champ_week_id", "")
            main_exam_id = it.getString("main_exam_id", "")
            week_id = it.getString("week_id", "")
            week_name_id = it.getString("week_name_id", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Block screenshots and screen recording while the video is shown
        if (Build.VERSION.SDK_INT >= 11) {
            requireActivity().window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        return inflater.inflate(R.layout.fragment_week_wise_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hides the main activity's header and bottom navigation for this screen. onDestroy makes
        // them visible again.
        MainActivity.appHeader.visibility = View.GONE
        MainActivity.navigation.visibility = View.GONE
        // Cleared before filling so a recreated view does not duplicate entries. The order must
        // match the index stored in Constants.speedPos.
        speedArray.clear()
        speedArray.add(".5x")
        speedArray.add(".75x")
        speedArray.add("Normal")
        speedArray.add("1.5x")
        speedArray.add("1.75x")
        speedArray.add("2x")


        // The load control, bandwidth meter and adaptive track selector are built once here. Every
        // later player instance is created from them.
        loadControl = DefaultLoadControl()
        bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)
        // Clearing the shared position and URL means onResume only rebuilds the player after
        // videoPlayerFun has stored a URL.
        Constants.VIDEO_POSITION = 0
        Constants.VIDEO_PLAY_URL = ""
        selectedvideotitle = requireView().findViewById(R.id.selectedVideoTitle1)
        selectedvideotitle.setText(weekVideoTitle)
        // An empty preliminary_id marks a champion instance.
        if (preliminary_id == "") {
            getChampWeekWiseVideoListing()
        } else {
            getPreliminaryWeekWiseVideoListing()
        }

        requireView().findViewById<RecyclerView>(R.id.week_wise_video_rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The download library is looked up by the video id. A FINISHED download plays from its
        // file path with position "-1"; any other status, or no entry at all, streams the id from
        // position "0".
        val downloadInfo = Pump.getDownloadInfoById(week_video_url)
        if (downloadInfo != null) {
            when (downloadInfo.status) {
                DownloadInfo.Status.FINISHED -> {
                    // Encrypts again the file decrypted for the previously played video, before
                    // onVideoSelected decrypts this one.
                    if (context != null && !Constants.PREVIOUS_URL.equals("")) {
                        FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                    }
                    url = downloadInfo.filePath
                    Constants.NOT_DOWNLOADED_VIDEO = false

                    onVideoSelected(downloadInfo.filePath, "-1")
                }
                DownloadInfo.Status.WAIT -> {
                    Constants.NOT_DOWNLOADED_VIDEO = true
                    onVideoSelected(week_video_url, "0")
                }
                DownloadInfo.Status.RUNNING -> {
                    Constants.NOT_DOWNLOADED_VIDEO = true
                    onVideoSelected(week_video_url, "0")
                }
                else -> {
                    Constants.NOT_DOWNLOADED_VIDEO = true
                    onVideoSelected(week_video_url, "0")
                }
            }
        } else {
            Constants.NOT_DOWNLOADED_VIDEO = true
            onVideoSelected(week_video_url, "0")
        }
        // Row taps here only update weekVideoTitle. A position of -1, meaning no adapter item
        // under the touch, is skipped.
        requireView().findViewById<RecyclerView>(R.id.week_wise_video_rv).addOnItemTouchListener(
            RecyclerTouchListener(context, requireView().findViewById<RecyclerView>(R.id.week_wise_video_rv),
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        if (position > -1) {
                            if (preliminary_id == "") {
                                weekVideoTitle = champVideoList!!.get(position).video_chapter!!
                            } else {
                                weekVideoTitle = videoList!!.get(position).video_chapter!!
                            }
                        }
                    }

                    override fun onLongClick(view: View?, position: Int) {
                    }
                })
        )
    }


    // A position of "-1" marks a downloaded local file; anything else is streamed from Vimeo
    private fun videoPlayerFun(week_videourl: String, position: String) {

        // For a local file the stored position is not used; playback starts at "0" and no quality
        // list is fetched.
        if (position.equals("-1")) {
            Constants.VIDEO_PLAY_URL = week_videourl
            Constants.NOT_DOWNLOADED_VIDEO = false
            videoSetting(week_videourl, "0")
        } else {
            Constants.NOT_DOWNLOADED_VIDEO = true

            // Asks the Vimeo client for the video's file list. The callback runs later, so
            // VIDEO_PLAY_URL stays empty until the response arrives.
            val retrofit = RetrofitClientVimeo.getVideoSize(context)
            val vimeoVideoInfo = retrofit!!.create(APIInterfaceVimeo::class.java)
            val call = vimeoVideoInfo.getVideoSizeInfo(week_videourl)
            call!!.enqueue(object : Callback<VideoSizeResponse> {
                override fun onResponse(
                    call: Call<VideoSizeResponse>,
                    response: Response<VideoSizeResponse>
                ) {
                    if (response.isSuccessful) {
                        try {
                            urlArray.clear()
                            qualityArray.clear()
                            // Every file whose rendition is not "adaptive" is added. For example,
                            // files [adaptive, A, B] give urlArray [A.link, B.link] and
                            // qualityArray [A.rendition, B.rendition].
                            if (response.body()?.files?.size!! > 0) {
                                for (i in 0 until (response.body()?.files?.size)!!) {
                                    if (response.body()?.files?.get(i)?.rendition != "adaptive") {
                                        urlArray.add(response.body()?.files?.get(i)?.link.toString())
                                        qualityArray.add(response.body()?.files?.get(i)?.rendition.toString())
                                    }
                                }
                            }
                            // If the body or files are null, or there is no entry at qualityPos,
                            // the exception is caught below and only printed, so no player is set
                            // up for this response.
                            url = urlArray[qualityPos]
                            Constants.VIDEO_PLAY_URL = url
                            videoSetting(url, position)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<VideoSizeResponse>,
                    t: Throwable
                ) {
                    // On a network failure the call is cancelled and a toast is shown. Neither the
                    // URL fields nor the player are changed.
                    call.cancel()
                    Cons.ShowToast(
                        context,
                        "Something went wrong. Please try again.",
                        Cons.MessageStatus.FAILED
                    )
                }
            })
        }
    }

    /**
     * Releases the current player, builds a new one from the shared components, and prepares it
     * for url. It then seeks to position (milliseconds as a string), applies the shared speed,
     * starts playback and rebinds the three control buttons.
     */
    fun videoSetting(url: String, position: String) {

        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)
        val video =
            Uri.parse(url)

        // Streamed videos go through an HTTP data source with a fixed user agent string.
        if (fromUrl) {

            val dataSourceFactory =
                DefaultHttpDataSourceFactory("exopplayer_video")
            val extractorsFactory: ExtractorsFactory = DefaultExtractorsFactory()

            val mediaSource = ExtractorMediaSource(video, dataSourceFactory, extractorsFactory, null, null)

            simpleExoPlayer!!.prepare(mediaSource)
        } else {
            // For a local path, a FileDataSource is opened only to get its resolved uri, then
            // closed. The media source reads that uri through a DefaultDataSourceFactory.
            val dataSpec = DataSpec(video)
            val fileDataSource = FileDataSource()
            try {
                fileDataSource.open(dataSpec)
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
            val dataSource = DefaultDataSourceFactory(
                context, "MyExoplayer1"
            )
            val mediaSource = ExtractorMediaSource(fileDataSource.uri,
                dataSource, DefaultExtractorsFactory(), null, null)
            try {
                fileDataSource.close()
            } catch (e: FileDataSource.FileDataSourceException) {
                e.printStackTrace()
            }
            simpleExoPlayer!!.prepare(mediaSource)
        }

        requireView().findViewById<PlayerView>(R.id.player_view).player = simpleExoPlayer
        requireView().findViewById<PlayerView>(R.id.player_view).keepScreenOn = true
        // The position string is parsed as milliseconds. A value such as "45000" seeks 45 seconds
        // in, and a non-numeric string would throw here.
        simpleExoPlayer!!.seekTo(position.toLong())
        // The speed comes from Constants.VIDEO_SPEED, which the speed dialog here and the
        // fullscreen activity both write.
        val param: PlaybackParameters = PlaybackParameters(Constants.VIDEO_SPEED.toFloat())
        simpleExoPlayer!!.setPlaybackParameters(param)

        simpleExoPlayer!!.setPlayWhenReady(true)
        // The fragment is registered on each new player, since listeners on the released instance
        // do not carry over.
        simpleExoPlayer!!.addListener(this)

        // Hands the URL, quality lists, quality index, speed index and current position to the
        // fullscreen activity. For a local file, "-1" is sent as videoPath. This player is
        // released afterwards, and onResume rebuilds one from Constants on return.
        requireView().findViewById<ImageView>(R.id.bt_fullscreen).setOnClickListener {

            if (fromUrl) {
                val intent = Intent(context, VideoFullScreenActivity::class.java)
                intent.putExtra("url", this@WeekWiseVideoFragment.url)
                intent.putExtra("urlArray", urlArray as Serializable)
                intent.putExtra("qualityArray", qualityArray as Serializable)
                intent.putExtra("qualityPos", qualityPos)
                intent.putExtra("videoTitle", weekVideoTitle)
                intent.putExtra("videoSpeedPos", "" + Constants.speedPos)
                intent.putExtra("position", (simpleExoPlayer!!.currentPosition).toString() + "")
                intent.putExtra("videoPath", (simpleExoPlayer!!.currentPosition).toString() + "")

                startActivity(intent)
            } else {
                val intent = Intent(context, VideoFullScreenActivity::class.java)
                intent.putExtra("url", this@WeekWiseVideoFragment.url)
                intent.putExtra("videoTitle", weekVideoTitle)
                intent.putExtra("videoSpeedPos", "" + Constants.speedPos)
                intent.putExtra("position", (simpleExoPlayer!!.currentPosition).toString() + "")
                intent.putExtra("videoPath", "-1")
                startActivity(intent)
            }

            simpleExoPlayer!!.release()
        }
        requireView().findViewById<ImageView>(R.id.bt_quality).setOnClickListener {

            // Quality switching needs the Vimeo link list, so it is refused for local files.
            if (!fromUrl) {
                Cons.ShowToast(
                    requireContext(), "Unavailable for downloaded videos", Cons.MessageStatus.FAILED
                )
            } else {
                val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
                val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
                val dialogView: View = LayoutInflater.from(requireContext())
                    .inflate(R.layout.video_quality, viewGroup, false)
                builder.setTitle("Quality")

                val rv_quality = dialogView.findViewById(R.id.quality_rv) as RecyclerView
                rv_quality.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                val adapter = VideoQualityAdapter(requireContext(), urlArray, qualityArray, qualityPos)
                rv_quality.itemAnimator = DefaultItemAnimator()
                rv_quality.adapter = adapter
                builder.setView(dialogView)
                val alertDialog = builder.create()

                rv_quality.addOnItemTouchListener(
                    RecyclerTouchListener(requireContext(), rv_quality,
                        object : ClickListener {
                            // The current position is read before release and reused after
                            // switching. For example, at 45000 ms choosing row 1 plays urlArray[1]
                            // from 45000.
                            override fun onClick(view: View, position: Int) {
                                qualityPos = position
                                videoPosition = simpleExoPlayer!!.currentPosition.toString()
                                simpleExoPlayer!!.release()
                                simpleExoPlayer!!.setPlayWhenReady(false)
                                simpleExoPlayer!!.playbackState
                                this@WeekWiseVideoFragment.url = urlArray[position]
                                videoSetting(this@WeekWiseVideoFragment.url, videoPosition)
                                alertDialog.dismiss()
                            }

                            override fun onLongClick(view: View?, position: Int) {

                            }
                        })
                )
                alertDialog.show()
            }

        }
        // Speed dialog. Constants.speedPos selects the highlighted row and is also sent to the
        // fullscreen activity.
        requireView().findViewById<ImageView>(R.id.more_option1).setOnClickListener {

            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
            val dialogView: View = LayoutInflater.from(requireContext())
                .inflate(R.layout.video_quality, viewGroup, false)
            builder.setTitle("Playback speed")

            val rv_quality = dialogView.findViewById(R.id.quality_rv) as RecyclerView
            rv_quality.layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            val adapter =
                VideoPlaybackSpeedAdapter(requireContext(), speedArray, Constants.speedPos)
            rv_quality.itemAnimator = DefaultItemAnimator()
            rv_quality.adapter = adapter
            builder.setView(dialogView)
            val alertDialog = builder.create()

            rv_quality.addOnItemTouchListener(
                VideoFullScreenActivity.RecyclerTouchListener(requireContext(), rv_quality,
                    object : ClickListener {
                        override fun onClick(view: View, position: Int) {
                            Constants.speedPos = position

                            // Changes speed on the running player without rebuilding it, and
                            // stores it in Constants.VIDEO_SPEED so later rebuilds keep it.
                            if (speedArray[position] == "Normal") {
                                Constants.VIDEO_SPEED = 1.0f
                                val param: PlaybackParameters = PlaybackParameters(
                                    Constants.VIDEO_SPEED.toFloat()
                                )
                                simpleExoPlayer!!.setPlaybackParameters(param)
                            } else {
                                Constants.VIDEO_SPEED = speedArray[position]
                                    .replace("x", "f").toFloat()
                                val param: PlaybackParameters = PlaybackParameters(
                                    Constants.VIDEO_SPEED.toFloat()
                                )
                                simpleExoPlayer!!.setPlaybackParameters(param)
                            }
                            alertDialog.dismiss()
                        }

                        override fun onLongClick(view: View?, position: Int) {

                        }
                    })
            )
            alertDialog.show()
        }

    }

    /**
     * Builds the preliminary week request from the stored token, user id, phone and main category
     * id, plus this fragment's preliminary, week and week-name ids.
     */
    private fun getPreliminaryWeekWiseVideoListing() {
        val call: Call<WeekWiseVideoListingResponse> =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(context).tempToken
            )
                .getPreliminaryWeekWiseVideoListing(
                    PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone,
                    PreferenceManager(context).mainCourse.main_category_id,
                    preliminary_id, week_id, week_name_id
                )
        NetworkService(object : ResponseListener<WeekWiseVideoListingResponse> {
            override fun onResponse(response: WeekWiseVideoListingResponse) {
                // The list is bound only if the fragment still has a context and view and the
                // response reports success with at least one video. Otherwise the previous
                // adapter, if any, stays.
                if (context != null && view != null && response.status && response.data?.video_count!! > 0) {
                    videoList = response.data.videos
                    val adapter: WeekVideoDataListAdapter =
                        WeekVideoDataListAdapter(
                            response.data.videos,
                            response.data.video_thumb_url,
                            context!!,
                            this@WeekWiseVideoFragment, weekVideoId
                        )
                    requireView().findViewById<RecyclerView>(R.id.week_wise_video_rv).adapter = adapter
                }
            }

            // Failures are ignored; the list stays as it was and playback is unaffected.
            override fun onFailure(message: String) {
            }
        }).execute(call)
    }

    /**
     * Champion variant, keyed by sub-folder and week ids instead of the preliminary ids.
     */
    private fun getChampWeekWiseVideoListing() {
        val call: Call<ChampWeekWiseVideoResponse> =
            RetrofitClient.createServiceNew(
                APIInterface::class.java,
                PreferenceManager(context).tempToken
            )
                .getChampWeekWiseVideoListing(
                    PreferenceManager(context).userId,
                    PreferenceManager(context).user.pscPhone,
                    champ_sub_folder_id, champ_week_id
                )
        NetworkService(object : ResponseListener<ChampWeekWiseVideoResponse> {
            override fun onResponse(response: ChampWeekWiseVideoResponse) {
                if (context != null && view != null && response.status && response.data?.video_count!! > 0) {
                    champVideoList = response.data.videos
                    val adapter: ChampVideoDataListAdapter =
                        ChampVideoDataListAdapter(
                            response.data.videos,
                            response.data.video_thumb_url,
                            context!!,
                            this@WeekWiseVideoFragment, weekVideoId
                        )
                    requireView().findViewById<RecyclerView>(R.id.week_wise_video_rv).adapter = adapter
                }
            }

            override fun onFailure(message: String) {
            }
        }).execute(call)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // Local playback hides the progress bar on any loading change. Streamed playback relies on
        // the state changes below.
        if (!fromUrl) {
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {

            Player.STATE_BUFFERING -> {
                // For a local file, each buffering state encrypts the file named in
                // Constants.PREVIOUS_URL, which onVideoSelected set to the file path. For a
                // stream, buffering shows the progress bar instead.
                if (!fromUrl) {
                    if (context != null) {
                        FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
                    }
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                }
            }
            Player.STATE_READY -> {
                requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                // flag false lets the container wrap the video; true fixes its height at 600 px.
                // Both keep full width.
                if (!flag) {
                    val layoutParams = requireView().findViewById<RelativeLayout>(R.id.layout_rl).layoutParams
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    requireView().findViewById<RelativeLayout>(R.id.layout_rl).layoutParams = layoutParams
                } else {
                    val layoutParams = requireView().findViewById<RelativeLayout>(R.id.layout_rl).layoutParams
                    layoutParams.height = 600
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                    requireView().findViewById<RelativeLayout>(R.id.layout_rl).layoutParams = layoutParams
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Releases the player, then stores its position in Constants.VIDEO_POSITION, which
        // onResume turns back into videoPosition.
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        Constants.VIDEO_POSITION = simpleExoPlayer!!.currentPosition
    }

    override fun onDestroy() {
        super.onDestroy()
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        // Restores the activity chrome and removes the secure window flag that onCreateView set.
        MainActivity.appHeader.visibility = View.VISIBLE
        MainActivity.navigation.visibility = View.VISIBLE
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Encrypts the last local file again, then clears PREVIOUS_URL so it is not encrypted
        // twice by a later screen.
        if (context != null && !Constants.PREVIOUS_URL.equals("")) {
            FileEnDecryptManager.getInstance().doEncrypt(Constants.PREVIOUS_URL, context)
        }
        Constants.PREVIOUS_URL = ""
    }

    override fun onResume() {
        super.onResume()

        // Pulls state that the fullscreen activity may have changed. QUALITY_POSITION is reset to
        // 0 right after reading, so each value is used only once.
        videoPosition = (Constants.VIDEO_POSITION).toString()
        qualityPos = Constants.QUALITY_POSITION
        fromUrl = Constants.NOT_DOWNLOADED_VIDEO
        Constants.QUALITY_POSITION = 0
        // Rebuilds the player only after a URL has been stored by videoPlayerFun or the fullscreen
        // activity.
        if (Constants.VIDEO_PLAY_URL != "") {
            videoSetting(Constants.VIDEO_PLAY_URL, videoPosition)
        }
    }

    /**
     * Entry point for both the first video and list selections. A position of "-1" means videoId
     * is a local path, which is decrypted before playback. PREVIOUS_URL records it for encryption
     * on buffering or destroy.
     */
    override fun onVideoSelected(videoId: String, position: String) {

        videoPosition = position

        Constants.PREVIOUS_URL = videoId
        if (position.equals("-1")) {
            fromUrl = false
            url = videoId
            if (context != null) {
                FileEnDecryptManager.getInstance().doDecrypt(videoId, context)
            }
        } else {
            fromUrl = true
        }
        // A new selection always starts from 0, so a stale position from a previous video is not
        // applied on resume.
        Constants.VIDEO_POSITION = 0
        simpleExoPlayer!!.release()
        simpleExoPlayer!!.playWhenReady = false
        simpleExoPlayer!!.playbackState
        week_video_url = videoId
        videoPlayerFun(videoId, videoPosition)

    }

    /**
     * Turns raw touches on a RecyclerView into item click and long-click callbacks by running them
     * through a GestureDetector.
     */
    class RecyclerTouchListener(
        context: Context?,
        recyclerView: RecyclerView,
        private val clickListener: ClickListener?
    ) : RecyclerView.OnItemTouchListener {

        private val gestureDetector: GestureDetector

        init {
            gestureDetector =
                GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true makes the detector report the tap-up event, which triggers
                    // onClick below.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    override fun onLongPress(e: MotionEvent) {
                        val child = recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && clickListener != null) {
                            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
                        }
                    }
                })
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child: View? = rv.findChildViewUnder(e.x, e.y)
            // The detector returns true only on the event that completes a tap, so onClick fires
            // once per tap, not on each move or down event.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Always returns false, so the RecyclerView and its rows still receive the touches for
            // scrolling and their own handling.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }
}
