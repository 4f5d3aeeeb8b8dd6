/*
 * Plays an instruction video and then lets the user move on to the category screen. The video
 * title and id arrive as intent extras. The activity itself is the listener for the YouTube player
 * fragment: it cues the video once initialization succeeds. On failure it shows either the
 * library's recovery dialog or a toast.
 */
package raldeza.asoft.com.raldeza.ui

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import android.widget.Toast

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerFragment

import raldeza.asoft.com.raldeza.R
import raldeza.asoft.com.raldeza.util.Cons

class InstructionActivity : YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener,
    Parcelable {
    val DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY"
    /**
     * Request code passed to getErrorDialog when a recoverable player error is shown.
     */
    private val RECOVERY_DIALOG_REQUEST = 1
    var myYouTubePlayerFragment: YouTubePlayerFragment? = null
    private var VIDEO_ID: String? = null
    private var VIDEO_TITTLE: String? = null

    private lateinit var video_hed: TextView
    private lateinit var skip_video: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instruction)

        val intent = intent
        VIDEO_TITTLE = intent.getStringExtra("vdo_tittle")
        // The extra named vdo_url is stored as VIDEO_ID and handed unchanged to cueVideo, so the
        // player receives exactly what the sender put in this extra.
        VIDEO_ID = intent.getStringExtra("vdo_url")

        initViews()
        clickEvents()
    }


    private fun initViews() {
        video_hed = findViewById(R.id.video_hed)
        skip_video = findViewById(R.id.skip_video)

        myYouTubePlayerFragment =
            fragmentManager.findFragmentById(R.id.youtubeplayerfragment) as YouTubePlayerFragment
        // Initialization runs asynchronously and reports back through onInitializationSuccess or
        // onInitializationFailure on this activity.
        myYouTubePlayerFragment!!.initialize(DEVELOPER_KEY, this)
        // The title goes through Cons.fromHtml, so markup in the extra is rendered rather than
        // shown as raw text.
        video_hed.text = Cons.fromHtml(VIDEO_TITTLE.toString())


    }


    private fun clickEvents() {

        // Skipping opens MainCategoryActivity with a fade and finishes this screen, so back does
        // not replay the video.
        skip_video.setOnClickListener {
            startActivity(Intent(this@InstructionActivity, MainCategoryActivity::class.java))
            Animatoo.animateFade(this@InstructionActivity)
            finish()
        }

    }


    override fun onInitializationSuccess(
        provider: YouTubePlayer.Provider?,
        player: YouTubePlayer?,
        wasRestored: Boolean
    ) {
        // The video is cued only on a fresh player. A restored player keeps its previous state,
        // and cueVideo prepares the video without starting playback.
        if (!wasRestored && player != null) {
            player.cueVideo(VIDEO_ID)
        }
    }

    override fun onInitializationFailure(
        provider: YouTubePlayer.Provider?,
        errorReason: YouTubeInitializationResult?
    ) {
        errorReason?.let {
            // Recoverable errors get the library's own dialog, which can guide the user to fix the
            // player service; any other reason is shown in a long toast.
            if (it.isUserRecoverableError) {
                errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show()
            } else {
                val errorMessage =
                    String.format(
                        "There was an error initializing the YouTubePlayer (%1\$s)",
                        errorReason.toString()
                    )
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        TODO("not implemented")
    }

    override fun describeContents(): Int {
        TODO("not implemented")
    }

}
