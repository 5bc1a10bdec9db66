package com.melvolin.phone

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteTest : StubbedTest() {
    @Test fun remoteShowsTheTvAndDrivesIt() {
        rule.onNodeWithText("TV").performClick()
        waitFor("Nothing playing on the TV.")
        Hub.saveProgress(101, "movie", "Starfall", null, null, null, 60.0, 7680.0)
        Hub.fling(101, "movie", "Starfall", null, null, 60.0)
        waitFor("Playing on Apple TV")
        rule.onNodeWithText("Starfall").assertExists()
        rule.onNodeWithText("1:00").assertExists()
        // The remaining time: 7680 minus 60 is 7620 seconds, shown as -2:07:00.
        rule.onNodeWithText("-2:07:00").assertExists()
        untitled()[0].performClick()
        // The first button moves back 15 seconds, from 1:00 to 0:45.
        waitFor("0:45")
        untitled()[1].performClick()
        waitFor("Paused on Apple TV")
        untitled()[1].performClick()
        waitFor("Playing on Apple TV")
        untitled()[2].performClick()
        // The third button moves forward 15 seconds, back to 1:00.
        waitFor("1:00")
    }
}
