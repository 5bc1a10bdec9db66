/*
 * One stream entry; absent fields default to empty strings when decoded.
 */
package com.melvolin.phone

import kotlinx.serialization.Serializable

@Serializable
data class TorrentioStream(
    val name: String = "",
    val title: String = "",
    val url: String = ""
)
