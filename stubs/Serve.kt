// Plumbing of the stand-ins in this folder (they replace TMDB, Torrentio and the Hub, which can't be
// had here): an HTTP server on loopback, on the JDK's com.sun.net.httpserver, that prints one line
// per request it serves.
package stubs

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class Request(val method: String, val path: String, val query: Map<String, String>, val body: String, val headers: Headers)

class Reply(val status: Int, val body: ByteArray, val type: String = "application/json") {
    constructor(status: Int, json: JsonElement) : this(status, json.toString().toByteArray())
}

fun error(status: Int, message: String) = Reply(status, buildJsonObject { put("status_message", message) })

/** Serves handle on a free loopback port until the JVM ends; base is its address. */
class Server(name: String, handle: (Request) -> Reply) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { ex ->
            val body = ex.requestBody.readBytes().decodeToString()
            println("[$name] ${ex.requestMethod} ${ex.requestURI} $body".trimEnd())
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
                .associate { dec(it.substringBefore("=")) to dec(it.substringAfter("=", "")) }
            val reply = runCatching { handle(Request(ex.requestMethod, ex.requestURI.path, query, body, ex.requestHeaders)) }
                .getOrElse { error(500, it.toString()) }
            ex.responseHeaders["Content-Type"] = reply.type
            ex.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
            ex.responseBody.use { it.write(reply.body) }
        }
        http.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        http.start()
    }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
}
