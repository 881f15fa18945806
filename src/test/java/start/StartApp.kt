package start

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.network2.HostOverride
import com.quavilia.android.ui.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import keystore.AndroidKeyStoreStandIn
import portal.PortalStandIn

/**
 * The README's start command (tools/start.sh): runs the app from its manifest on the Robolectric
 * host, performs the steps listed in the file named by -Dstart.steps (one a line:
 * `tap:TEXT`, `type:LABEL=TEXT`, `back`, `wait:SECONDS`), and after start-up and each step prints
 * the texts on screen and writes a PNG screenshot into -Dstart.out. The portal stand-in runs
 * in-process and the app's quavilia.portal.url setting points at it. Not a test: surefire's default
 * includes leave it out; the script names it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-mdpi")
class StartApp {
    val rule = createAndroidComposeRule<MainActivity>()

    /** The portal stand-in, started before the app and pointed at by the app's one setting. */
    private val portal = object : ExternalResource() {
        var server: PortalStandIn? = null
        override fun before() {
            AndroidKeyStoreStandIn.install()
            server = PortalStandIn().start()
            System.setProperty(HostOverride.PROPERTY, server!!.url)
        }
        override fun after() {
            server?.close()
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(portal).around(rule)

    private val out = File(System.getProperty("start.out") ?: "target/start").apply { mkdirs() }

    @Test
    fun run() {
        val steps = System.getProperty("start.steps")?.let { File(it).readLines() }.orEmpty()
            .map { it.trim() }.filter { it.isNotEmpty() }
        settle()
        report(0, "start")
        steps.forEachIndexed { i, step ->
            perform(step)
            settle()
            report(i + 1, step)
        }
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        when (verb) {
            "tap" -> rule.onNode(hasText(arg)).performClick()
            "type" -> rule.onNode(hasText(arg.substringBefore('=')) and hasSetTextAction())
                .performTextReplacement(arg.substringAfter('='))
            "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            "wait" -> repeat(((arg.toDoubleOrNull() ?: 1.0) * 10).toInt()) { Thread.sleep(100); rule.waitForIdle() }
            else -> throw IllegalArgumentException("Unknown step '$step' (tap:TEXT, type:LABEL=TEXT, back, wait:SECONDS)")
        }
    }

    /** Lets background work and the main looper run until the screen's texts stop changing (at most 10 s). */
    private fun settle() {
        var last = emptyList<String>()
        var same = 0
        for (i in 0 until 100) {
            Thread.sleep(100)
            rule.waitForIdle()
            val now = texts()
            same = if (now == last) same + 1 else 0
            last = now
            if (same >= 5) break
        }
    }

    private fun texts(): List<String> {
        val found = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { found += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { found += "[" + it.text + "]" }
            node.children.forEach { walk(it) }
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return found
    }

    private fun report(index: Int, step: String) {
        val screen = texts()
        val png = File(out, "%02d.png".format(index))
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== step $index: $step")
        screen.forEach { println("   $it") }
        println("   (screenshot ${png.path})")
    }
}
