package app.transmission

import app.preferences.PreferenceStore
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.talveria.overseer.downloaders.transmission.UnauthorizedExeption
import ru.talveria.overseer.downloaders.transmission.UnknownCodeExeption
import ru.talveria.overseer.model.ApiResponse

class TransmissionClient {

    val settings = PreferenceStore()
    /**
     * Settings are read once, when the client is built, so later preference changes need a new
     * instance.
     */
    val server = settings.preferences.getString("transmission_server", "")
    val port = settings.preferences.getString("transmission_port", "9091")
    val rpcPath = settings.preferences.getString("transmission_rpc", "transmission/rpc")
    val authToken = Base64.getEncoder()
            .encodeToString(
                    (settings.preferences.getString("transmission_user", "") +
                            ":" +
                            settings.preferences.getString("transmission_password", ""))
                            .toByteArray())

    // Default client, rebuilt through its own builder
    val client = OkHttpClient().newBuilder().build()

    val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // Shared request with the RPC address and the fixed headers
    val requestBuilder = Request.Builder().apply {
            url("$server:$port/$rpcPath")
            addHeader("Accept", "application/json, text/javascript, */*; q=0.01")
            addHeader("DNT", "1")
            addHeader("Content-Type", "json")
            addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.75 Safari/537.36")
            addHeader("Authorization", "Basic $authToken")
    }

    fun handleResponse(response: Response): ApiResponse<Response>
    = when (response.code) {
        // Only 200 counts as success. Every other response is closed and yields a null body.
        200 -> ApiResponse(ApiResponse.Status.SUCCESS, response, null)
        401 -> ApiResponse<Response>(ApiResponse.Status.ERROR, null, UnauthorizedExeption.INSTANCE).also { response.close() }
        409 -> {
            response.close()
            // The request that got the 409 is sent again with the session id sent back by the
            // server, which also replaces the one the shared builder holds for later requests. A
            // 409 for the very id just sent ends as an error.
            val sessionId = response.header("X-Transmission-Session-Id")
            if (response.request.header("X-Transmission-Session-Id") == sessionId)
                ApiResponse<Response>(ApiResponse.Status.ERROR, null, UnknownCodeExeption.INSTANCE)
            else {
                synchronized(requestBuilder) { requestBuilder.header("X-Transmission-Session-Id", sessionId.toString()) }
                handleResponse(client.newCall(response.request.newBuilder()
                        .header("X-Transmission-Session-Id", sessionId.toString()).build()).execute())
            }
        }
        else -> ApiResponse<Response>(ApiResponse.Status.ERROR, null, UnknownCodeExeption.INSTANCE).also { response.close() }
    }
}
