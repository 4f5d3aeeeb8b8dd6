/*
 * Retrofit endpoint that fetches a video's file info from the video host and parses it into
 * VideoSizeResponse.
 */
package raldeza.asoft.com.raldeza.retrofit

import raldeza.asoft.com.raldeza.model.VideoSizeResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface APIInterfaceVimeo {
    // The argument is the video id.
    @GET("videos/{id}")
    fun getVideoSizeInfo(@Path("id") url: String): Call<VideoSizeResponse>
}
