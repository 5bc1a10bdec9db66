// Stand-in for the Hub LAN server and the Apple TV it drives (a server that commands another machine,
// so a plain stand-in): one TV's state in memory, changed by fling and control, read by status.
package stubs

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** pin: the X-Hub-Pin that requests must carry; by default the app's own. */
class HubStub(private val pin: String = "HUB_PIN_PLACEHOLDER") {
    /** What the TV shows: title, tmdbId, mediaType, season, episode, state, position, sceneId. */
    val tv = mutableMapOf<String, JsonElement>()
    /** The saved resume progress, by its key. */
    val progress = mutableMapOf<String, JsonObject>()
    private var scenes = 0
    private val server = Server("hub") { synchronized(this) { answer(it) } }
    val base = server.base

    private fun answer(r: Request): Reply {
        if (r.headers.getFirst("X-Hub-Pin") != pin) return error(401, "wrong pin")
        val body = if (r.method == "POST") Json.parseToJsonElement(r.body).jsonObject else JsonObject(emptyMap())
        when ("${r.method} ${r.path}") {
            "POST /api/fling" -> {
                tv.clear()
                listOf("title", "tmdbId", "mediaType", "season", "episode").forEach { k -> body[k]?.let { tv[k] = it } }
                tv["state"] = JsonPrimitive("playing")
                tv["position"] = body["startAt"] ?: JsonPrimitive(0.0)
                tv["sceneId"] = JsonPrimitive("scene-${++scenes}")
                return Reply(200, """{"delivered": true}""".toByteArray())
            }
            "POST /api/control" -> when (val action = body["action"]?.jsonPrimitive?.content) {
                "play" -> tv["state"] = JsonPrimitive("playing")
                "pause" -> tv["state"] = JsonPrimitive("paused")
                "nudge" -> tv["position"] = JsonPrimitive(
                    (position() + (body["value"]?.jsonPrimitive?.double ?: 0.0)).coerceAtLeast(0.0))
                else -> return error(400, "unknown action $action")
            }
            "GET /api/status" -> return Reply(200, buildJsonObject {
                put("tv_connected", true)
                put("status", JsonObject(tv + ("duration" to JsonPrimitive(duration()))))
            })
            "POST /api/progress" -> progress[body.getValue("key").jsonPrimitive.content] = body
            else -> return error(404, "no ${r.path}")
        }
        return Reply(200, """{"ok": true}""".toByteArray())
    }

    private fun position() = tv["position"]?.jsonPrimitive?.double ?: 0.0

    /** The last duration saved for the title on the TV. */
    private fun duration() = progress["${tv["mediaType"]?.jsonPrimitive?.content}-${tv["tmdbId"]}"]
        ?.get("duration")?.jsonPrimitive?.double ?: 0.0
}
