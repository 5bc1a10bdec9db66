// Stand-in for TMDB's API (under /3) and its image base (under /t/p), computed from stubs/tmdb.json:
// lists, search, details with credits and external ids, seasons; one placeholder PNG for any image.
package stubs

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class TmdbStub(dir: File = File("stubs")) {
    private val db = Json.parseToJsonElement(File(dir, "tmdb.json").readText()).jsonObject
    private val titles = mapOf("movie" to all("movies"), "tv" to all("shows"))
    private val people = all("people")
    private val png = File(dir, "placeholder.png").readBytes()
    private val server = Server("tmdb", ::answer)
    val base = server.base

    private fun all(key: String) = db.getValue(key).jsonArray.map { it.jsonObject }

    private fun answer(r: Request): Reply {
        // Any image size and path gets the same placeholder PNG, where TMDB's image server returns
        // the picture asked for.
        if (r.path.startsWith("/t/p/")) return Reply(200, png, "image/png")
        // Any non-empty api_key passes and no Bearer header is read, unlike TMDB, which checks the
        // key and also accepts a read token.
        if (r.query["api_key"].isNullOrEmpty()) return error(401, "Invalid API key: You must be granted a valid key.")
        val p = r.path.removePrefix("/3/").split("/")
        val n = r.query["page"]?.toIntOrNull() ?: 1
        val kind = p[0]
        val list = titles[kind]
        return when {
            // The time window in the path is ignored, and trending/all gives 404, while TMDB tells
            // day from week and serves all.
            p.size == 3 && kind == "trending" && p[1] in titles -> page(byPopularity(titles.getValue(p[1])).map { result(it, p[1]) }, n)
            p == listOf("search", "multi") -> {
                val q = r.query["query"].orEmpty().lowercase()
                val found = titles.flatMap { (type, l) -> l.map { it to type } } + people.map { it to "person" }
                page(found.filter { (it, _) -> name(it).lowercase().contains(q) }.sortedByDescending { (it, _) -> num(it, "popularity") }
                    .map { (it, type) -> result(it, type) }, n)
            }
            list == null -> notFound()
            p.size == 2 && p[1] == "popular" -> page(byPopularity(list).map { result(it) }, n)
            p.size == 2 && p[1] == "top_rated" -> page(list.sortedByDescending { num(it, "vote_average") }.map { result(it) }, n)
            p.size == 2 && p[1] == if (kind == "movie") "now_playing" else "on_the_air" ->
                page(byPopularity(list.filter { it[p[1]]?.jsonPrimitive?.boolean == true }).map { result(it) }, n)
            p.size == 2 -> find(list, p[1])?.let { Reply(200, detail(it, kind, r.query["append_to_response"].orEmpty().split(","))) }
                ?: notFound()
            p.size == 4 && kind == "tv" && p[2] == "season" -> find(list, p[1])?.get("seasons")?.jsonArray
                ?.firstOrNull { it.jsonObject["season_number"]?.jsonPrimitive?.content == p[3] }?.let { Reply(200, it) }
                ?: notFound()
            else -> notFound()
        }
    }

    private fun notFound() = error(404, "The resource you requested could not be found.")
    private fun find(list: List<JsonObject>, id: String) = list.firstOrNull { it["id"]?.jsonPrimitive?.content == id }
    private fun num(o: JsonObject, key: String) = o[key]?.jsonPrimitive?.double ?: 0.0
    private fun name(o: JsonObject) = (o["title"] ?: o["name"])?.jsonPrimitive?.content.orEmpty()
    private fun byPopularity(list: List<JsonObject>) = list.sortedByDescending { num(it, "popularity") }

    /** A list entry: the data's own fields, with media_type where TMDB gives it (trending, search). */
    private fun result(o: JsonObject, mediaType: String? = null): JsonObject {
        val own = o - listOf("cast", "seasons", "imdb_id", "runtime", "now_playing", "on_the_air")
        return if (mediaType == null) JsonObject(own) else JsonObject(own + ("media_type" to JsonPrimitive(mediaType)))
    }

    private fun detail(o: JsonObject, kind: String, append: List<String>): JsonObject {
        val d = (o - listOf("cast", "seasons", "imdb_id", "now_playing", "on_the_air")).toMutableMap()
        if (kind == "tv") {
            val seasons = o.getValue("seasons").jsonArray.map { it.jsonObject }
            d["seasons"] = JsonArray(seasons.map { s ->
                JsonObject(s - "episodes" + ("episode_count" to JsonPrimitive(s.getValue("episodes").jsonArray.size)))
            })
            d["number_of_seasons"] = JsonPrimitive(seasons.count { it.getValue("season_number").jsonPrimitive.int > 0 })
        }
        if ("credits" in append) d["credits"] = buildJsonObject {
            // Credits carry only the cast, as the people's own entries, with no crew or character
            // as TMDB gives.
            put("cast", JsonArray(o["cast"]?.jsonArray.orEmpty().mapNotNull { id -> people.firstOrNull { it["id"] == id } }))
        }
        if ("external_ids" in append) d["external_ids"] = buildJsonObject { put("imdb_id", o["imdb_id"] ?: JsonNull) }
        return JsonObject(d)
    }

    private fun page(results: List<JsonElement>, page: Int) = Reply(200, buildJsonObject {
        put("page", page)
        put("results", JsonArray(results.drop((page - 1) * 20).take(20)))
        put("total_pages", maxOf(1, (results.size + 19) / 20))
        put("total_results", results.size)
    })
}
