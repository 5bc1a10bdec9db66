// Starts the stand-ins (TMDB, Torrentio, the Hub) and points Config's settings at them.
package stubs

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.melvolin.phone.MainActivity
import kotlinx.coroutines.test.StandardTestDispatcher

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

/**
 * MainActivity under Robolectric, for the start and the tests. Its effects run on the main thread, as
 * on a phone: with the rule's default (unconfined) dispatcher an effect goes on after io on io's thread
 * and recomposes there.
 */
@OptIn(ExperimentalTestApi::class)
fun appRule() = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())
