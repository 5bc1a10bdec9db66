package com.melvolin.phone

fun findSources(req: PlayReq): List<Source> {
    val type = req.media.resolvedType
    return try {
        val detail = Tmdb.detail(type, req.media.id)
        // Sources are keyed by IMDb id, so titles without one get none.
        val imdb = detail.externalIds?.imdbId ?: return emptyList()
        Sources.resolve(imdb, type, req.season ?: 1, req.episode ?: 1)
    } catch (_: Throwable) { emptyList() } // no imdb id or failed lookup -> no sources
}
