/*
 * Describes what to play; findSources treats a null season or episode as 1.
 */
package com.melvolin.phone

data class PlayReq(
    val media: Media,
    val season: Int? = null,
    val episode: Int? = null,
    val startAt: Double = 0.0,
)
