/*
 * Serializable wrapper for a stream list response; a missing streams field decodes as empty.
 */
package com.melvolin.phone

import kotlinx.serialization.Serializable

@Serializable
data class TorrentioResponse(
    val streams: List<TorrentioStream> = emptyList()
)
