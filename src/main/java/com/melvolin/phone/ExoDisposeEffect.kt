/*
 * Tears down playback when the enclosing Compose effect is disposed: it saves progress from the
 * shared position and duration states, removes the screen listener, then releases the player, in
 * that order.
 */
package com.melvolin.phone

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

class ExoDisposeEffect(
    private val exo: ExoPlayer,
    private val listener: ExoScreenListener,
    private val scope: CoroutineScope,
    private val positionState: MutableState<Double>,
    private val req: PlayReq,
    private val durationState: MutableState<Double>,
) : DisposableEffectResult {

    override fun dispose() { saveProgress(scope, positionState, req, durationState); exo.removeListener(listener); exo.release() }
}
