package raldeza.asoft.com.raldeza.retrofit

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Client for the video host's API, which lists the files and downloads of a video.
 */
class RetrofitClientVimeo {

    companion object Factory {
        private const val BASE_URL = "https://api.vimeo.com/"

        // Placeholder: the real service needs an access token here.
        private const val ACCESS_TOKEN = "VIMEO_ACCESS_TOKEN"

        fun getVideoSize(context: Context?): Retrofit? {
            val httpClient = OkHttpClient.Builder().addInterceptor(RetrofitClient.SERVER)
            httpClient.addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("Authorization", "bearer $ACCESS_TOKEN")
                        .build()
                )
            }
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                // The callers touch views in their callbacks: deliver them on the main thread.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
    }
}
