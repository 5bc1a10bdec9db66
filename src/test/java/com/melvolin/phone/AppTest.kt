/*
 * Checks the bottom tabs with every server unreachable. Each tab is present and switches to a
 * screen whose fixed text shows without any server answering.
 */
package com.melvolin.phone

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.appRule

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = appRule()

    companion object {
        /** Nothing listens on loopback's port 9: every server the app asks is out of reach. */
        @BeforeClass @JvmStatic fun nowhere() {
            // BeforeClass runs once before any test's rule starts the app. Every melvolin.* server
            // address therefore points at the closed port.
            listOf("hub", "tmdb", "torrentio", "img").forEach { System.setProperty("melvolin.$it", "http://127.0.0.1:9") }
        }
    }

    @Test fun tabsShowTheirScreens() {
        listOf("Home", "Movies", "Shows", "Search", "TV").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Movies").performClick()
        rule.onNodeWithText("In Cinemas").assertExists()
        rule.onNodeWithText("Shows").performClick()
        rule.onNodeWithText("On Air").assertExists()
        rule.onNodeWithText("Search").performClick()
        rule.onNodeWithText("Search movies, shows…").assertExists()
        rule.onNodeWithText("TV").performClick()
        // With the Hub unreachable, the TV tab reports no connection.
        rule.onNodeWithText("TV not connected").assertExists()
    }
}
