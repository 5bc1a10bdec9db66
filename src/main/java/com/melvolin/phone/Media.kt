/*
 * Decodes one list or search entry and derives its display title, year, rating and type from it.
 * yearOf and ratingOf are shared with Detail's meta line.
 */
package com.melvolin.phone

import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a TMDB list or search. media_type comes only from trending and search; elsewhere
 * the type is inferred: a title or release date means a movie, a first-air date a show.
 */
@Serializable
data class Media(
    val id: Int,
    val title: String? = null,
    val name: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("media_type") val mediaType: String? = null,
) {
    /**
     * Movies carry title and shows carry name; with neither, the result is empty.
     */
    val displayTitle: String get() = title ?: name ?: ""
    /**
     * A release date takes precedence over a first-air date, so "2024-05-01" gives "2024".
     */
    val year: String? get() = yearOf(releaseDate ?: firstAirDate)
    val rating: String? get() = ratingOf(voteAverage)
    /**
     * A media_type sent by the server always wins over the inferred type. An entry with no title,
     * release date or first-air date is taken as "person".
     */
    val resolvedType: String
        get() = mediaType ?: when {
            // This is checked first, so an entry with both a title and a first-air date counts as
            // a movie.
            title != null || releaseDate != null -> "movie"
            firstAirDate != null -> "tv"
            else -> "person"
        }
}

/** The first four characters of a TMDB date; a missing or empty date gives null. */
internal fun yearOf(date: String?): String? = date?.take(4)?.ifEmpty { null }

/** The vote average to one decimal, e.g. 7.54 gives "7.5"; no votes (absent or 0) give null. */
internal fun ratingOf(vote: Double?): String? =
    vote?.takeIf { it > 0.0 }?.let { String.format(Locale.US, "%.1f", it) }
