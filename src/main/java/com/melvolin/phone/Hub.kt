package com.melvolin.phone

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Talks to the Hub LAN server (port 8901) from Android.
 * Flinging and playback control go through the Hub rather than straight at the TV.
 */
object Hub {
    private val BASE get() = Config.HUB
    private const val PIN = "HUB_PIN_PLACEHOLDER"

    /**
     * Returns the response body, or null on any failure, including a timeout (5 s to connect, 6 s
     * to read) or an error status, since reading the input stream throws then.
     */
    private fun req(path: String, method: String = "GET", body: String? = null): String? {
        return runCatching {
            val c = URL("$BASE$path").openConnection() as HttpURLConnection
            c.requestMethod = method
            c.connectTimeout = 5000
            c.readTimeout = 6000
            c.setRequestProperty("Content-Type", "application/json")
            c.setRequestProperty("X-Hub-Pin", PIN)
            // doOutput must be set before the body is written.
            if (body != null) c.doOutput = true
            if (body != null) c.outputStream.bufferedWriter().use { it.write(body) }
            c.inputStream.bufferedReader().use { it.readText() }
        }.getOrNull()
    }

    /** Send a playback command through the Hub to the TV. */
    fun control(action: String, value: Double = 0.0) {
        req("/api/control", "POST", """{"target":"hometv","action":"$action","value":$value}""")
    }

    /** Sync resume progress through the Hub. */
    fun saveProgress(
        tmdbId: Int, type: String, title: String, posterPath: String?,
        season: Int?, episode: Int?, position: Double, duration: Double
    ) {
        // The key combines type and id, so "movie" and 603 give "movie-603". A null season or
        // episode is sent as 0.
        val body = """{"key":"$type-$tmdbId","tmdbId":$tmdbId,"mediaType":"$type","title":${jsonStr(title)},"posterPath":${jsonStr(posterPath ?: "")},"season":${season ?: 0},"episode":${episode ?: 0},"position":$position,"duration":$duration}"""
        req("/api/progress", "POST", body)
    }

    /**
     * Ask the Hub to open a title on the TV via /api/fling.
     * Returns true if the Hub reports the command as delivered.
     */
    fun fling(tmdbId: Int, type: String, title: String, season: Int?, episode: Int?, startAt: Double): Boolean {
        // Null season or episode keys are left out of the body entirely.
        val sNo = season?.let { ",\"season\":$it" } ?: ""
        val eNo = episode?.let { ",\"episode\":$it" } ?: ""
        val body = """{"target":"hometv","tmdbId":$tmdbId,"mediaType":"$type","title":${jsonStr(title)},"startAt":$startAt,"autoplay":true$sNo$eNo}"""
        val r = req("/api/fling", "POST", body) ?: return false
        // Delivery is detected by matching the raw text, with or without a space after the colon;
        // any other formatting counts as not delivered.
        return r.contains("\"delivered\": true") || r.contains("\"delivered\":true")
    }

    /** Fetch the TV's connection and playback state from the Hub, or null on failure. */
    fun status(): TVState? {
        val r = req("/api/status?target=hometv") ?: return null
        // Malformed JSON yields null, and missing fields fall back to defaults.
        return runCatching {
            val j = Json.parseToJsonElement(r).jsonObject
            val connected = j["tv_connected"]?.jsonPrimitive?.booleanOrNull ?: false
            val st = j["status"]?.jsonObject
            TVState(
                connected = connected,
                state = st?.get("state")?.jsonPrimitive?.contentOrNull ?: "",
                title = st?.get("title")?.jsonPrimitive?.contentOrNull,
                position = st?.get("position")?.jsonPrimitive?.doubleOrNull ?: 0.0,
                duration = st?.get("duration")?.jsonPrimitive?.doubleOrNull ?: 0.0,
                playing = st?.get("sceneId") != null,
                tmdbId = st?.get("tmdbId")?.jsonPrimitive?.intOrNull,
                mediaType = st?.get("mediaType")?.jsonPrimitive?.contentOrNull,
                season = st?.get("season")?.jsonPrimitive?.intOrNull,
                episode = st?.get("episode")?.jsonPrimitive?.intOrNull,
            )
        }.getOrNull()
    }

    /**
     * Backslashes are escaped before quotes so that the added quote escapes are not doubled.
     */
    private fun jsonStr(s: String): String =
        '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"'
}
