/*
 * Deserializes a season's episodes, defaulting to an empty list when the field is absent.
 */
package com.melvolin.phone

import kotlinx.serialization.Serializable

@Serializable
data class SeasonDetail(val episodes: List<Episode> = emptyList())
