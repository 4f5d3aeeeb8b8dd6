package raldeza.asoft.com.raldeza.retrofit

/**
 * Result of a NetworkService call: the parsed body, or a message telling why there is none.
 */
interface ResponseListener<T> {
    fun onResponse(response: T & Any)
    fun onFailure(message: String)
}
