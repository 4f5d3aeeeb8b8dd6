// Stands in for the accessors that the Kotlin Android Extensions plugin generated from activity_video_player.xml.
package kotlinx.android.synthetic.main.activity_video_player

import android.app.Activity
import android.webkit.WebView
import com.google.android.exoplayer2.ui.PlayerView
import raldeza.asoft.com.raldeza.R

val Activity.playerView: PlayerView get() = findViewById<PlayerView>(R.id.playerView)!!
val Activity.webview: WebView get() = findViewById<WebView>(R.id.webview)!!
