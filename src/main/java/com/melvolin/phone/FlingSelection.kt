package com.melvolin.phone

import androidx.compose.runtime.MutableState

internal fun flingSelection(media: Media, detail: Detail?, season: MutableState<Int>) {
    val id = media.id
    val resolvedType = media.resolvedType
    val displayTitle = detail?.displayTitle ?: media.displayTitle
    // Season and the episode value 1 are sent only for TV details; otherwise both are null.
    val resolvedSeason = if (detail?.isTV == true) season.value else null
    Hub.fling(
        id,
        resolvedType,
        displayTitle,
        resolvedSeason,
        if (detail?.isTV == true) 1 else null,
        0.0
    )
}
