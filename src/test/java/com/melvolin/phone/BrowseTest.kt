package com.melvolin.phone

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest : StubbedTest() {
    @Test fun homeFillsItsRowsAndHero() {
        waitFor("Trending Movies")
        rule.onNodeWithText("Starfall").assertExists()
        // Shows year and rating only, because a list entry carries no runtime.
        rule.onNodeWithText("2024 · ★7.8").assertExists()
        // Lazy lists compose only what is near the viewport, so the first scrollable node is
        // scrolled to bring a lower row in.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToIndex(4)
        waitFor("Popular Shows")
    }

    @Test fun chipsChangeTheList() {
        rule.onNodeWithText("Movies").performClick()
        waitForUntitled(6)
        rule.onNodeWithText("In Cinemas").performClick()
        waitForUntitled(2)
        rule.onNodeWithText("Shows").performClick()
        waitForUntitled(4)
        rule.onNodeWithText("On Air").performClick()
        waitForUntitled(2)
        rule.onNodeWithText("Top Rated").performClick()
        waitForUntitled(4)
        // Opens the first poster and waits for its detail title.
        untitled()[0].performClick()
        waitFor("The Long Orbit")
    }

    @Test fun searchFindsMoviesAndShowsByPartOfTheirTitle() {
        rule.onNodeWithText("Search").performClick()
        // The query matches part of a title regardless of case, so "HARB" finds two titles.
        rule.onNode(hasSetTextAction()).performTextInput("HARB")
        waitForUntitled(2)
        // A one-letter query shows no posters.
        rule.onNode(hasSetTextAction()).performTextReplacement("h")
        waitForUntitled(0)
    }
}
