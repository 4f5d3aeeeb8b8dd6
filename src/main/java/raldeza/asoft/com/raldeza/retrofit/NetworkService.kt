package raldeza.asoft.com.raldeza.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues a Retrofit call and hands its body to the listener, or a message when there is no body.
 * The listener runs on the main thread, since the callers update views from it.
 */
class NetworkService<T>(private val listener: ResponseListener<T>) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(call: Call<T>?) {
        if (call == null) {
            listener.onFailure("No request to send")
            return
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                mainHandler.post {
                    if (body != null) {
                        listener.onResponse(body)
                    } else {
                        listener.onFailure("HTTP " + response.code() + " " + response.message())
                    }
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                mainHandler.post { listener.onFailure(t.message ?: t.toString()) }
            }
        })
    }
}
