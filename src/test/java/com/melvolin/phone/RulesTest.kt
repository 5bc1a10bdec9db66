/*
 * Plain unit checks, without Robolectric, on source scoring, titles with no IMDb id, fling's
 * delivered flag and status parsing. hubAnswering starts a new fixed-reply server and points
 * melvolin.hub at it, so later calls in the same test go to the newest server.
 */
package com.melvolin.phone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.Reply
import stubs.Server
import stubs.Stubs

/** The rules that the network jobs rest on, against the stand-ins or a Hub that answers one fixed body. */
class RulesTest {
    init { Stubs.use() }

    private fun hubAnswering(body: String) =
        System.setProperty("melvolin.hub", Server("fixed") { Reply(200, body.toByteArray()) }.base)

    @Test fun sourcesAreScoredSortedAndCutBelowMinus200() {
        val sources = Sources.resolve("tt9100101", "movie")
        // Sorted from the highest score down; the lowest kept is -195. Only the two highest are
        // marked playable on the phone.
        assertEquals(listOf(180, 142, -18, -20, -195), sources.map { it.score })
        assertEquals(listOf(true, true, false, false, false), sources.map { it.phone })
        assertEquals(listOf("1080p", "mp4"), listOf(sources[0].quality, sources[0].container))
        assertEquals("Starfall.2024.1080p.WEB-DL.x264.AAC 👤 85 💾 2.4 GB", sources[0].label)
    }

    @Test fun titleWithoutImdbIdHasNoSources() {
        // Title 104 yields no sources at all, while 102 yields exactly one.
        assertEquals(emptyList<Source>(), findSources(PlayReq(Media(104, title = "Paper Lanterns"))))
        assertEquals(1, findSources(PlayReq(Media(102, title = "The Quiet Harbor"))).size)
    }

    @Test fun flingIsDeliveredWithOrWithoutTheSpace() {
        // The delivered flag must be read whether or not the JSON has a space after the colon.
        hubAnswering("""{"delivered": true}""")
        assertTrue(Hub.fling(101, "movie", "Starfall", null, null, 0.0))
        hubAnswering("""{"delivered":true}""")
        assertTrue(Hub.fling(101, "movie", "Starfall", null, null, 0.0))
        hubAnswering("""{"delivered": false}""")
        assertFalse(Hub.fling(101, "movie", "Starfall", null, null, 0.0))
    }

    @Test fun statusFallsBackOnMissingFieldsAndFailsOnBadJson() {
        hubAnswering("""{"tv_connected": true, "status": {"title": "Starfall"}}""")
        // Missing status fields take defaults: empty text, 0.0, false or null.
        assertEquals(TVState(true, "", "Starfall", 0.0, 0.0, false, null, null, null, null), Hub.status())
        hubAnswering("""{"status": {"sceneId": "s1"}}""")
        // Without tv_connected, connected is false; a sceneId alone makes playing true.
        assertEquals(false to true, Hub.status()?.let { it.connected to it.playing })
        hubAnswering("not json")
        // A body that is not JSON gives null rather than an exception.
        assertNull(Hub.status())
    }
}
