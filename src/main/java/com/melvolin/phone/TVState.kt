/*
 * Holds one snapshot of the TV's connection and playback state; the media fields are nullable.
 */
package com.melvolin.phone

data class TVState(
    val connected: Boolean,
    val state: String,
    val title: String?,
    val position: Double,
    val duration: Double,
    val playing: Boolean,
    val tmdbId: Int?,
    val mediaType: String?,
    val season: Int?,
    val episode: Int?,
)
