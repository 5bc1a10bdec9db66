/*
 * Holds one serializable cast entry; a missing profile_path decodes as null.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CastMember(
    val id: Int,
    val name: String,
    @SerialName("profile_path") val profilePath: String? = null
)
