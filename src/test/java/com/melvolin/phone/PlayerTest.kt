package com.melvolin.phone

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Stubs

@RunWith(RobolectricTestRunner::class)
class PlayerTest : StubbedTest() {
    private val played get() = synchronized(Stubs.torrentio.played) { Stubs.torrentio.played.toList() }
    private val before = played.size

    /**
     * The season, episode and position of a saved progress entry as text, or null while nothing is
     * saved.
     */
    private fun progress(key: String) = synchronized(hub) { hub.progress[key]?.let { listOf(it["season"], it["episode"], it["position"]).map(Any?::toString) } }

    @Test fun playPlaysTheBestPhoneSourceAndClosingSavesTheProgress() {
        open("Starfall")
        rule.onNodeWithText("Play").performClick()
        waitUntil { played.size > before }
        // The best phone source for Starfall is the 1080p mp4 that RulesTest expects to score 180.
        assertEquals("/play/tt9100101/Starfall.2024.1080p.WEB-DL.x264.AAC.mp4", played[before])
        rule.onNodeWithContentDescription("Close").performClick()
        waitUntil { progress("movie-101") != null }
        // Closing right after the start saves position 0.0, and a movie's season and episode come
        // back as 0.
        assertEquals(listOf("0", "0", "0.0"), progress("movie-101"))
        rule.onNodeWithText("Play").assertExists()
    }

    @Test fun anEpisodePlaysItsSourceAndTheTvButtonHandsItOver() {
        open("Northern Lights")
        waitFor("E2 · Whiteout")
        rule.onNodeWithText("E2 · Whiteout").performClick()
        waitUntil { played.size > before }
        // An episode's request carries the show's IMDb id followed by :season:episode, here 1 and
        // 2.
        assertEquals("/play/tt9200201:1:2/Northern.Lights.S01E02.720p.x264.mp4", played[before])
        rule.onNodeWithContentDescription("Play on TV").performClick()
        waitUntil { tv("title") == listOf("Northern Lights") }
        // The TV gets season 1, episode 2 and the handed-over position.
        assertEquals(listOf("1", "2", "0.0"), tv("season", "episode", "position"))
        waitFor("E2 · Whiteout")
    }

    @Test fun withNoPhoneSourceTheTvPlaysTheTitleFromTheStart() {
        open("Midnight Relay")
        rule.onNodeWithText("Play").performClick()
        waitFor("No source the phone can play.")
        rule.onNodeWithText("Play on TV").performClick()
        waitUntil { tv("title") == listOf("Midnight Relay") }
        assertEquals(listOf("105", "0.0"), tv("tmdbId", "position"))
        waitFor("Play")
        // The TV got the title from 0.0, and the phone player never fetched anything.
        assertEquals(before, played.size)
    }
}
