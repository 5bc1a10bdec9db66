/*
 * Hands the item to Hub, starting from the request's startAt offset.
 */
package com.melvolin.phone

fun flingFromStart(req: PlayReq) {
    Hub.fling(req.media.id, req.media.resolvedType, req.media.displayTitle, req.season, req.episode, req.startAt)
}
