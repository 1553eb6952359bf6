package app.transmission

import app.preferences.PreferenceStore
import java.util.Base64
import m.d0
import m.w
import m.y
import m.z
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
    val authToken = Base64.getMimeEncoder()
            .encodeToString(
                    (settings.preferences.getString("transmission_user", "") +
                            ":" +
                            settings.preferences.getString("transmission_password", ""))
                            .toByteArray())

    // Default client, rebuilt through its own builder
    val client = y(y.a(y(y.a())))

    val jsonMediaType = w.a.a("application/json; charset=utf-8")

    // Shared request with the RPC address and the fixed headers
    val requestBuilder = z.a().apply {
            g("$server:$port/$rpcPath")
            a("Accept", "application/json, text/javascript, */*; q=0.01")
            a("DNT", "1")
            a("Content-Type", "json")
            a("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.75 Safari/537.36")
            a("Authorization", "Basic $authToken")
    }

    fun handleResponse(response: d0): ApiResponse<d0>
    = when (response.i) {
        // Only 200 counts as success. Every other code yields a null body.
        200 -> ApiResponse(ApiResponse.Status.SUCCESS, response, null)
        401 -> ApiResponse(ApiResponse.Status.ERROR, null, UnauthorizedExeption)
        409 -> {
            // Retry with the session id sent back by the server
            requestBuilder.a("X-Transmission-Session-Id", d0.b(response, "X-Transmission-Session-Id", null, 2).toString())
            handleResponse(client.b(requestBuilder.b()).e())
        }
        else -> ApiResponse(ApiResponse.Status.ERROR, null, UnknownCodeExeption)
    }
}
