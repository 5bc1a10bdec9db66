package com.melvolin.phone

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TitleTest : StubbedTest() {
    @Test fun movieFromHomeShowsItsDetailAndCastAndGoesBack() {
        waitFor("Trending Movies")
        rule.onNodeWithText("Starfall").performClick()
        // 128 minutes shows as "2h 8m".
        waitFor("2024 · 2h 8m · ★7.8")
        rule.onNodeWithText("A pilot stranded on a dying moon races the last sunrise home.").assertExists()
        // The second scrollable node is the cast row.
        val cast = rule.onAllNodes(hasScrollToNodeAction())[1]
        cast.performScrollToIndex(11)
        waitFor("Felix Moreau")
        // Scrolling to index 12 throws, which proves there is no thirteenth entry.
        assertThrows(IllegalArgumentException::class.java) { cast.performScrollToIndex(12) }
        // The first untitled node is the back button.
        untitled()[0].performClick()
        waitFor("Trending Movies")
    }

    @Test fun showOpensOnItsFirstMainSeasonAndChipsChangeIt() {
        open("Northern Lights")
        waitFor("E1 · Arrival")
        // Season 0 is left out of the chips, since Detail.mainSeasons filters it.
        rule.onNodeWithText("Specials").assertDoesNotExist()
        rule.onNodeWithText("Season 2").performClick()
        waitFor("E1 · Thaw")
    }

    @Test fun tvButtonSendsTheTitleWithTheChosenSeasonToTheHub() {
        open("Starfall")
        // The second untitled node is the TV button.
        untitled()[1].performClick()
        waitUntil { tv("title") == listOf("Starfall") }
        // A movie is sent with no season or episode.
        assertEquals(listOf("101", "movie", null, null), tv("tmdbId", "mediaType", "season", "episode"))
        untitled()[0].performClick()
        open("Northern Lights")
        waitFor("Season 2")
        rule.onNodeWithText("Season 2").performClick()
        untitled()[1].performClick()
        waitUntil { tv("title") == listOf("Northern Lights") }
        // Choosing Season 2 sends season 2 with episode 1.
        assertEquals(listOf("201", "tv", "2", "1"), tv("tmdbId", "mediaType", "season", "episode"))
    }
}
