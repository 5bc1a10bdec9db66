// Stand-in for Torrentio with a TorBox key: the streams of a title or an episode from
// stubs/torrentio.json, with urls that lead back here. What they answer needs no decoding.
package stubs

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class TorrentioStub(data: File = File("stubs/torrentio.json")) {
    /** Streams by "imdbId" for a movie, "imdbId:season:episode" for an episode. */
    private val streams = Json.parseToJsonElement(data.readText()).jsonObject
    private val stream = Regex("/[^/]+/stream/(movie|series)/([^/]+)\\.json")
    /** The stream urls' paths asked for, in order. */
    val played = mutableListOf<String>()
    private val server: Server = Server("torrentio") { r ->
        val key = stream.matchEntire(r.path)?.groupValues?.get(2)
        when {
            key != null -> Reply(200, buildJsonObject {
                put("streams", JsonArray(streams[key]?.jsonArray.orEmpty().map { s ->
                    val file = s.jsonObject.getValue("file").jsonPrimitive.content
                    JsonObject(s.jsonObject - "file" + ("url" to JsonPrimitive("$base/play/$key/$file")))
                }))
            })
            r.path.startsWith("/play/") -> {
                synchronized(played) { played += r.path }
                // The body is a line of text labelled video/mp4, not playable video as a real
                // stream url gives.
                Reply(200, "stand-in stream of ${r.path}".toByteArray(), "video/mp4")
            }
            else -> error(404, "no ${r.path}")
        }
    }
    val base: String = server.base
}
