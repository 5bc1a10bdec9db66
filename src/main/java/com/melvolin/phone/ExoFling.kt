/*
 * Hands the playing item to Hub, resuming from the live position state.
 */
package com.melvolin.phone

import androidx.compose.runtime.MutableState

fun flingAtPosition(req: PlayReq, position: MutableState<Double>) {
    Hub.fling(req.media.id, req.media.resolvedType, req.media.displayTitle, req.season, req.episode, position.value)
}
