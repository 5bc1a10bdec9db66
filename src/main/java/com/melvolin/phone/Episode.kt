/*
 * Decodes one episode of a season response; only the episode number is required, so decoding fails
 * without it.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Episode(
    @SerialName("episode_number") val episodeNumber: Int,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("still_path") val stillPath: String? = null,
)
