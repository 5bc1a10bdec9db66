/*
 * Plays a PlayReq on the phone. PlayerFlow loads the sources once per request and keeps only those
 * marked for the phone, then shows a spinner, the no-source screen or the player. Player owns one
 * ExoPlayer. Its DisposableEffect adds ExoScreenListener, starts the first source at the request's
 * start time and returns ExoDisposeEffect as the cleanup. A loop copies position and duration into
 * Compose state once a second for the controls. switchSource and saveProgress take the screen's
 * state objects as arguments, so code outside the composable can change the source or save
 * progress with the same state.
 */
package com.melvolin.phone

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays req on the phone from the sources it can play, in findSources' order; with none, offers
 * the TV instead. onClose returns to the title screen.
 */
@Composable
fun PlayerFlow(req: PlayReq, onClose: () -> Unit) {
    // null means the sources are still loading; an empty list means nothing can be played on the
    // phone.
    var sources by remember { mutableStateOf<List<Source>?>(null) }
    // Keyed on req, so a new request reloads. A null from io becomes an empty list and so shows
    // NoSource.
    LaunchedEffect(req) { sources = io { findSources(req).filter { it.phone } } ?: emptyList() }
    val list = sources
    when {
        list == null -> Center { CircularProgressIndicator(color = accent) }
        list.isEmpty() -> NoSource(req, onClose)
        else -> Player(req, list, onClose)
    }
}

@Composable
private fun NoSource(req: PlayReq, onClose: () -> Unit) {
    val scope = rememberCoroutineScope()
    Center {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("No source the phone can play.", color = Color.White)
            // Sends the title to the TV from its start, then closes the player once io returns.
            Button(onClick = { scope.launch { io { flingFromStart(req) }; onClose() } },
                colors = ButtonDefaults.buttonColors(containerColor = accent)) { Text("Play on TV") }
            Button(onClick = onClose, colors = ButtonDefaults.buttonColors(containerColor = card2Color)) { Text("Close") }
        }
    }
}

@Composable
private fun Player(req: PlayReq, sources: List<Source>, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val isPlaying = remember { mutableStateOf(false) }
    val buffering = remember { mutableStateOf(true) }
    // Starts at the request's resume point, so the clock shows it before the first poll.
    val position = remember { mutableStateOf(req.startAt) }
    val duration = remember { mutableStateOf(0.0) }
    // Index into sources of the source now playing; the caption below reads it.
    val sourceIndex = remember { mutableStateOf(0) }
    // remember keeps one ExoPlayer across recompositions of this screen.
    val exo = remember { ExoPlayer.Builder(context).build() }
    // Keyed on exo, so this runs once per player. The listener is added before the first source
    // starts, so the player's first state changes reach it. The returned ExoDisposeEffect is the
    // cleanup that Compose runs when the player leaves composition.
    DisposableEffect(exo) {
        val listener = ExoScreenListener(isPlaying, onClose, buffering, scope, position, req, duration, sources, sourceIndex, exo)
        exo.addListener(listener)
        // Starts with the first source, in findSources' order.
        switchSource(exo, sources, sourceIndex, 0)
        // The seek comes after setMediaItem, which resets the position. startAt is in seconds and
        // ExoPlayer takes milliseconds, so 42.5 becomes 42500.
        exo.seekTo((req.startAt * 1000).toLong())
        ExoDisposeEffect(exo, listener, scope, position, req, duration)
    }
    LaunchedEffect(exo) {
        // The loop ends only when the effect is cancelled as the screen leaves composition; the
        // cancellation takes effect at delay.
        while (true) {
            position.value = exo.currentPosition / 1000.0
            // exo.duration is C.TIME_UNSET, a negative value, until the length is known. Clamping
            // it to 0 keeps the progress bar empty meanwhile.
            duration.value = exo.duration.coerceAtLeast(0) / 1000.0
            delay(1000)
        }
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The SurfaceView is created once and attached to exo as its video output.
        AndroidView({ SurfaceView(it).also(exo::setVideoSurfaceView) }, Modifier.fillMaxSize())
        if (buffering.value) CircularProgressIndicator(Modifier.align(Alignment.Center), color = accent)
        IconButton(onClick = onClose, modifier = Modifier.safeDrawingPadding().align(Alignment.TopStart)) {
            Icon(Icons.Default.Close, "Close", tint = Color.White)
        }
        Column(Modifier.align(Alignment.BottomCenter).safeDrawingPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Read from the sourceIndex state, so the caption follows a source switch.
            val source = sources[sourceIndex.value]
            Text(source.label, color = Color.White, fontSize = 12.sp, maxLines = 2)
            Text(source.quality, color = textSecondary, fontSize = 12.sp)
            // Draws position over duration, clamped to 0..1, and 0 while the duration is unknown;
            // 3600 of 7200 seconds draws half.
            LinearProgressIndicator(
                progress = { if (duration.value > 0.0) (position.value / duration.value).toFloat().coerceIn(0f, 1f) else 0f },
                modifier = Modifier.fillMaxWidth(), color = accent, trackColor = Color.White.copy(alpha = 0.15f)
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(Fmt.clock(position.value), color = textSecondary, fontSize = 12.sp)
                // This click does not set isPlaying. Only the ExoScreenListener it is handed can
                // change it, since nothing else here writes it.
                IconButton(onClick = { if (isPlaying.value) exo.pause() else exo.play() }) {
                    Icon(if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow, if (isPlaying.value) "Pause" else "Play", tint = Color.White)
                }
                // Hands over the position state, last refreshed by the one-second poll, and closes
                // once io returns.
                IconButton(onClick = { scope.launch { io { flingAtPosition(req, position) }; onClose() } }) {
                    Icon(Icons.Default.Tv, "Play on TV", tint = Color.White)
                }
                Text(Fmt.clock(duration.value), color = textSecondary, fontSize = 12.sp)
            }
        }
    }
}

/** Plays sources[index] from its start. */
fun switchSource(exo: ExoPlayer, sources: List<Source>, sourceIndexState: MutableState<Int>, index: Int) {
    // Precondition: index must be within sources, or sources[index] throws after the state has
    // already been set.
    sourceIndexState.value = index
    exo.setMediaItem(MediaItem.fromUri(sources[index].url))
    exo.prepare()
    // play() makes playback begin as soon as preparation finishes.
    exo.play()
}

/**
 * Sends the resume position (the current one unless one is given) to the Hub off the UI thread.
 * NonCancellable: the call still goes out when the screen's scope is cancelled with its disposal.
 */
fun saveProgress(
    scope: CoroutineScope, positionState: MutableState<Double>, req: PlayReq, durationState: MutableState<Double>,
    position: Double = positionState.value,
) {
    // The duration and the default position are read when the function is called, before the
    // launch. The IO coroutine therefore does not read Compose state later.
    val m = req.media
    val duration = durationState.value
    scope.launch(Dispatchers.IO + NonCancellable) {
        Hub.saveProgress(m.id, m.resolvedType, m.displayTitle, m.posterPath, req.season, req.episode, position, duration)
    }
}
