/*
 * Deserialized page of Media results; absent fields default to no results and one page.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Page(
    val results: List<Media> = emptyList(),
    @SerialName("total_pages") val totalPages: Int = 1,
)
