package com.melvolin.phone

object Config {
    const val TMDB_KEY = "YOUR_TMDB_API_KEY"
    /**
     * A TMDB size segment goes between this base and profilePath.
     */
    const val IMG = "https://image.tmdb.org/t/p"
    const val HUB = "http://192.168.0.98:8901"
    const val TORBOX = "YOUR_TORBOX_API_KEY"
}
