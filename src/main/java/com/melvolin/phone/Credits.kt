/*
 * Wraps the cast list; an absent cast key decodes as empty.
 */
package com.melvolin.phone

import kotlinx.serialization.Serializable

@Serializable
data class Credits(
    val cast: List<CastMember> = emptyList()
)
