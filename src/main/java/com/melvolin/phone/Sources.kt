/*
 * Turns a title id into a ranked list of playable sources. resolve builds the stream path and
 * fetches JSON over HTTP on the calling thread. It decodes the JSON leniently, scores each stream
 * with classify, sorts by score and keeps at most 30. classify reads only the stream's title text,
 * its name prefix and the file extension in its URL.
 */
package com.melvolin.phone

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.decodeFromString

object Sources {
    private val json = Json { ignoreUnknownKeys = true }
    private const val DEBRID = "torbox=${Config.TORBOX}"
    private val quality = Regex("(2160p|1080p|720p|480p)", RegexOption.IGNORE_CASE)
    private val ext = Regex("\\.(mp4|mkv|avi|m2ts|ts|webm)(/|$)", RegexOption.IGNORE_CASE)

    private fun classify(s: TorrentioStream): Source {
        val t = s.title.replace("\n", " ")
        val tl = t.lowercase()
        val cached = s.name.startsWith("[TB+]")
        val q = quality.find(t)?.value?.lowercase() ?: ""
        val container = ext.find(s.url.lowercase())?.groupValues?.get(1) ?: ""
        val hevc = listOf("x265", "h265", "h.265", "hevc", "av1").any { tl.contains(it) }
        val h264 = listOf("x264", "h264", "h.264", "avc").any { tl.contains(it) }
        val aac = tl.contains("aac")
        val heavy = listOf("truehd", "dts", "atmos", "remux").any { tl.contains(it) }

        var score = 0
        if (container == "mp4") score += 100
        if (h264) score += 30 else if (!hevc) score += 10
        if (aac) score += 30 else if (heavy) score -= 20
        score += mapOf("1080p" to 20, "720p" to 12, "480p" to 5, "2160p" to 2)[q] ?: 0
        // An uncached stream loses 200, so the later filter keeps it only if its other points sum
        // above zero. For example, mp4, h264, aac and 1080p give 180 - 200 = -20 and the stream
        // stays, while a non-mp4 hevc remux gives -20 - 200 = -220 and is dropped.
        if (!cached) score -= 200

        // The flag needs all three: an mp4 container, no hevc or av1 tag, and a cached stream.
        val phone = container == "mp4" && !hevc && cached
        return Source(t.take(110), s.url, q, container, phone, score)
    }

    /** Blocking — call from a background dispatcher. */
    fun resolve(imdbId: String, type: String, season: Int = 0, episode: Int = 0): List<Source> {
        val path = if (type == "movie") "movie/$imdbId.json"
        else "series/$imdbId:$season:$episode.json"
        val url = URL("${Config.TORRENTIO}/$DEBRID/stream/$path")
        val con = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 30000
            setRequestProperty("User-Agent", "Mozilla/5.0")
            setRequestProperty("Accept", "application/json")
            instanceFollowRedirects = true
        }
        val body = con.inputStream.bufferedReader().use { it.readText() }
        return json.decodeFromString<TorrentioResponse>(body).streams
            .map { classify(it) }
            .sortedByDescending { it.score }
            .filter { it.score > -200 }
            .take(30)
    }
}
