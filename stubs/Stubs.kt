// Starts the stand-ins (TMDB, Torrentio, the Hub) and points Config's settings at them.
package stubs

object Stubs {
    val tmdb = TmdbStub()
    val torrentio = TorrentioStub()

    /** Points the app at TMDB's and Torrentio's stand-ins, and at a new Hub whose TV is in its first state. */
    fun use(): HubStub {
        System.setProperty("melvolin.tmdb", "${tmdb.base}/3")
        System.setProperty("melvolin.img", "${tmdb.base}/t/p")
        System.setProperty("melvolin.torrentio", torrentio.base)
        return HubStub().also { System.setProperty("melvolin.hub", it.base) }
    }
}
