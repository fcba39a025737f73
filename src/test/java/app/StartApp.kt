package app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command, left out of the normal test run: `mvn -B test -Dtest=StartApp` launches MainActivity under
 * Robolectric, prints the compose semantics tree (the texts on screen) and saves target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi") // a common phone screen
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        @Suppress("UNCHECKED_CAST")
        val main = Class.forName("com.itdragon.autoblur.MainActivity") as Class<Activity>
        ActivityScenario.launch(main).use { scenario ->
            compose.waitForIdle()
            println(compose.onRoot(useUnmergedTree = true).printToString())
            scenario.onActivity {
                val view = it.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
            println("screenshot: target/start.png")
        }
    }
}
