package com.melvolin.phone

/**
 * Each address takes the Java system property named beside it when one is set.
 */
object Config {
    const val TMDB_KEY = "YOUR_TMDB_API_KEY"
    /**
     * A TMDB size segment goes between this base and profilePath.
     */
    val IMG: String get() = System.getProperty("melvolin.img", "https://image.tmdb.org/t/p")
    val HUB: String get() = System.getProperty("melvolin.hub", "http://192.168.0.98:8901")
    const val TORBOX = "YOUR_TORBOX_API_KEY"
    val TMDB: String get() = System.getProperty("melvolin.tmdb", "https://api.themoviedb.org/3")
    val TORRENTIO: String get() = System.getProperty("melvolin.torrentio", "https://torrentio.strem.fun")
}
