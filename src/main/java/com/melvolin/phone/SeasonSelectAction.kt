/*
 * Callable that, when invoked, copies the referenced season number into the shared season state.
 */
package com.melvolin.phone

import androidx.compose.runtime.MutableState

internal class SeasonSelectAction(
    private val seasonRef: SeasonRef,
    private val season: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        season.value = seasonRef.seasonNumber
    }
}
