package com.melvolin.phone

import androidx.compose.runtime.mutableStateOf
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Stubs

/** The player's rules: ExoScreenListener's end and errors, and what ExoDisposeEffect saves. */
@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    private val hub = Stubs.use()
    private val exo = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
    private val sources = listOf("a", "b").map { Source(it, "${Stubs.torrentio.base}/play/x/$it.mp4", "1080p", "mp4", true, 180) }
    private val index = mutableStateOf(0)
    /**
     * A scope of its own. The saves launch on it and are awaited by polling rather than joined.
     */
    private val scope = CoroutineScope(Job())
    private val position = mutableStateOf(42.0)
    private val req = PlayReq(Media(101, title = "Starfall"))
    private var closed = false
    private val listener = ExoScreenListener(mutableStateOf(false), { closed = true }, mutableStateOf(false),
        scope, position, req, mutableStateOf(7680.0), sources, index, exo)

    @After fun release() = exo.release()

    private fun savedPosition(): String {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            synchronized(hub) { hub.progress["movie-101"] }?.let { return it["position"].toString() }
            Thread.sleep(20)
        }
        // No assertion expects this text, so a missing save fails with a readable message.
        return "nothing saved"
    }

    @Test fun theEndSavesZeroAndCloses() {
        // Reaching the end closes the screen and stores position 0.
        listener.onPlaybackStateChanged(Player.STATE_ENDED)
        assertTrue(closed)
        assertEquals("0.0", savedPosition())
    }

    @Test fun disposingSavesTheCurrentPosition() {
        // dispose is called by hand, as Compose would call it on leaving composition, and it saves
        // the 42 seconds held in position.
        ExoDisposeEffect(exo, listener, scope, position, req, mutableStateOf(7680.0)).dispose()
        assertEquals("42.0", savedPosition())
    }

    /**
     * With two sources, the first error moves to index 1. A second error leaves the index at 1
     * rather than wrapping or going past the end.
     */
    @Test fun anErrorMovesToTheNextSourceButNotPastTheLast() {
        val error = PlaybackException("no decoder", null, PlaybackException.ERROR_CODE_DECODING_FAILED)
        listener.onPlayerError(error)
        assertEquals(1, index.value)
        assertEquals(sources[1].url, exo.currentMediaItem?.localConfiguration?.uri.toString())
        listener.onPlayerError(error)
        assertEquals(1, index.value)
        assertEquals(sources[1].url, exo.currentMediaItem?.localConfiguration?.uri.toString())
    }
}
