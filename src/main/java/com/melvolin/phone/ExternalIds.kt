/*
 * Decodes the external_ids object, keeping only the IMDb id, which may be absent.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExternalIds(@SerialName("imdb_id") val imdbId: String? = null)
