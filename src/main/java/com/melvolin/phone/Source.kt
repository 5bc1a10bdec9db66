/*
 * Plain record for one source, compared and copied field by field as a data class.
 */
package com.melvolin.phone

data class Source(
    val label: String,
    val url: String,
    val quality: String,
    val container: String,
    val phone: Boolean,
    val score: Int,
)
