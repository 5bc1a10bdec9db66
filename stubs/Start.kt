// The start command (README): starts the stand-ins, launches MainActivity under Robolectric (the
// app's host here) with Config pointed at them, waits until Home shows its rows, and writes what the
// screen shows to target/start.png.
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.onAllNodesWithText
import com.melvolin.phone.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    init { Stubs.use() }
    @get:Rule val rule = appRule()

    @Test fun start() {
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Popular Shows").fetchSemanticsNodes().isNotEmpty() }
        Thread.sleep(2000)
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home shows its rows; the screen is in target/start.png")
    }
}
