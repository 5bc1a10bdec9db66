/*
 * Mirrors player events into Compose state: the playing and buffering flags follow the player,
 * reaching the end saves a zero position and then closes the screen, and errors move playback to
 * the next source in the list. It shares the position, duration and source-index states with the
 * screen that built it.
 */
package com.melvolin.phone

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class ExoScreenListener(
    private val isPlayingState: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val bufferingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val positionState: MutableState<Double>,
    private val req: PlayReq,
    private val durationState: MutableState<Double>,
    private val sources: List<Source>,
    private val sourceIndexState: MutableState<Int>,
    private val exo: ExoPlayer,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) { isPlayingState.value = isPlaying }

    override fun onPlaybackStateChanged(state: Int) {
        bufferingState.value = state == Player.STATE_BUFFERING
        // Finished playback resets the saved position before closing
        if (state == Player.STATE_ENDED) { saveProgress(scope, positionState, req, durationState, 0.0); onClose() }
    }

    // On error, fall through to the next source if there is one
    override fun onPlayerError(error: PlaybackException) {
        // With 3 sources, errors at index 0 or 1 advance; at index 2 nothing happens.
        if (sourceIndexState.value < sources.size - 1) {
            switchSource(exo, sources, sourceIndexState, sourceIndexState.value + 1)
        }
    }
}
