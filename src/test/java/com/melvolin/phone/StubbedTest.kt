package com.melvolin.phone

import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import stubs.Stubs
import stubs.appRule

/** MainActivity against the stand-ins, with a new Hub (its TV in its first state) for each test. */
abstract class StubbedTest {
    val hub = Stubs.use()

    @get:Rule val rule = appRule()

    /** Lets the app work (effects, frames, the main looper) until condition holds. */
    fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    /**
     * Passes once at least one node has exactly this text.
     */
    fun waitFor(text: String) = waitUntil { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Clickable nodes with no text of their own: posters and icon buttons, in the order drawn. */
    fun untitled(): SemanticsNodeInteractionCollection = rule.onAllNodes(hasClickAction() and !hasText("", substring = true))

    fun waitForUntitled(count: Int) = waitUntil { untitled().fetchSemanticsNodes().size == count }

    /** The TV's fields on the Hub stand-in, as text. */
    fun tv(vararg keys: String) = synchronized(hub) { keys.map { hub.tv[it]?.toString()?.trim('"') } }

    /** Opens the one title that Search finds for name. */
    fun open(name: String) {
        rule.onNodeWithText("Search").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(name)
        // Waits for exactly one result, so name must match a single title.
        waitForUntitled(1)
        untitled()[0].performClick()
        waitFor(name)
    }
}
