/*
 * Holds one decoded detail response and derives display values from it. meta joins up to three
 * parts with " · " and drops any that are absent. A runtime counts only when above zero, so 148
 * minutes gives "2h 28m", 45 gives "45m" and 0 leaves the part out.
 */
package com.melvolin.phone

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A movie or show from {movie|tv}/{id} with credits and external_ids appended.
 */
@Serializable
data class Detail(
    val id: Int,
    val title: String? = null,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    val runtime: Int? = null,
    @SerialName("number_of_seasons") val numberOfSeasons: Int? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    val seasons: List<SeasonRef> = emptyList(),
    val credits: Credits = Credits(),
    @SerialName("external_ids") val externalIds: ExternalIds? = null,
) {
    /**
     * A show is recognised by a first-air date or a season count. A response with neither is
     * treated as a movie.
     */
    val isTV: Boolean get() = firstAirDate != null || numberOfSeasons != null
    /**
     * Movies carry title and shows carry name; with neither, the result is the empty string.
     */
    val displayTitle: String get() = title ?: name ?: ""

    /** Every season but the specials (season 0). */
    val mainSeasons: List<SeasonRef> get() = seasons.filter { it.seasonNumber > 0 }

    /** E.g. "2010 · 2h 28m · ★8.4" or "2008 · 5 seasons · ★8.9", with only what is present. */
    val meta: String
        get() = listOfNotNull(
            yearOf(releaseDate ?: firstAirDate),
            if (isTV) numberOfSeasons?.let { if (it == 1) "1 season" else "$it seasons" }
            else runtime?.takeIf { it > 0 }?.let { if (it >= 60) "${it / 60}h ${it % 60}m" else "${it}m" },
            ratingOf(voteAverage)?.let { "★$it" },
        ).joinToString(" · ")
}
