/*
 * Maps the JSON key season_number to seasonNumber; name defaults to null when absent.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeasonRef(
    @SerialName("season_number")
    val seasonNumber: Int,
    val name: String? = null,
)
