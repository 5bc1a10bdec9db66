/*
 * Passes the chosen media to Hub.fling with the detail's title when present; season and episode 1
 * go only for TV, else null.
 */
package com.melvolin.phone

import androidx.compose.runtime.MutableState

internal fun flingSelection(media: Media, detail: Detail?, season: MutableState<Int>) {
    Hub.fling(
        media.id,
        media.resolvedType,
        detail?.displayTitle ?: media.displayTitle,
        if (detail?.isTV == true) season.value else null,
        if (detail?.isTV == true) 1 else null,
        0.0
    )
}
