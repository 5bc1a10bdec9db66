/*
 * Formats playback seconds for display, dropping fractions: 3725.9 gives "1:02:05" and 65 gives
 * "1:05".
 */
package com.melvolin.phone

object Fmt {
    /** Seconds as "m:ss", or "h:mm:ss" from one hour. */
    fun clock(seconds: Double): String {
        val s = seconds.toLong()
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s % 3600 / 60, s % 60)
        else "%d:%02d".format(s / 60, s % 60)
    }
}
