/*
 * Fetches catalogue JSON over HTTP and decodes it into model classes; every call passes through
 * get, which adds the key and extra query text.
 */
package com.melvolin.phone

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.serialization.json.Json

object Tmdb {
    /**
     * Unknown fields are skipped; coerceInputValues swaps invalid nulls for property defaults.
     */
    val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    private fun get(path: String, extra: String = ""): String {
        // extra is appended raw after the key, so it must begin with &.
        val url = URL("${Config.TMDB}/$path?api_key=${Config.TMDB_KEY}$extra")
        val conn = url.openConnection() as HttpURLConnection
        conn.connectTimeout = 8000; conn.readTimeout = 15000
        return conn.inputStream.bufferedReader().use { it.readText() }
    }

    fun list(path: String, page: Int = 1): List<Media> =
        json.decodeFromString<Page>(get(path, "&page=$page")).results

    fun detail(type: String, id: Int): Detail =
        json.decodeFromString(get("$type/$id", "&append_to_response=credits,external_ids"))

    fun season(tvId: Int, season: Int): SeasonDetail =
        json.decodeFromString(get("tv/$tvId/season/$season"))

    fun search(q: String): List<Media> =
        json.decodeFromString<Page>(get("search/multi", "&query=${URLEncoder.encode(q, "UTF-8")}"))
            .results.filter { it.resolvedType == "movie" || it.resolvedType == "tv" }
}

/**
 * Null path yields null; path needs its own leading slash.
 */
fun img(path: String?, size: String = "w342") =
    path?.let { "${Config.IMG}/$size$it" }
