package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Application
import android.app.Service
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.quavilia.android.ui.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import keystore.AndroidKeyStoreStandIn
import portal.PortalStandIn
import xray.XrayBinary

/**
 * The README's start command (tools/start.sh): runs the app from its manifest on the Robolectric
 * host, performs the steps listed in the file named by -Dstart.steps (one a line:
 * `tap:TEXT`, `type:LABEL=TEXT`, `back`, `wait:SECONDS`), and after start-up and each step prints
 * the texts on screen and writes a PNG screenshot into -Dstart.out. The portal stand-in runs
 * in-process and the app's quavilia.portal.url setting and the hosts file point at it. Not a test: surefire's default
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
            // The engine stand-in where the packaged engine binary is on a phone.
            val app = ApplicationProvider.getApplicationContext<Application>()
            val libDir = File(app.filesDir.parentFile, "lib")
            app.applicationInfo.nativeLibraryDir = libDir.absolutePath
            XrayBinary.install(libDir)
            server = PortalStandIn().start().pointAppHere()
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
            "tap" -> {
                val shown = hasText(arg) or hasContentDescription(arg)
                val clickable = rule.onAllNodes(shown and hasClickAction())
                val node = if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable[0] else rule.onAllNodes(shown)[0]
                runCatching { node.performScrollTo() }
                node.performClick()
            }
            "type" -> field(arg.substringBefore('=')).performTextReplacement(arg.substringAfter('='))
            "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            "wait" -> repeat(((arg.toDoubleOrNull() ?: 1.0) * 10).toInt()) { Thread.sleep(100); rule.waitForIdle() }
            else -> throw IllegalArgumentException("Unknown step '$step' (tap:TEXT, type:LABEL=TEXT, back, wait:SECONDS)")
        }
    }

    /**
     * The edit field that shows or is described by [label], else the first edit field after the text
     * [label] in screen order (in any case: a label may be shown upper-case). With neither, the step
     * fails naming the edit fields' labels (each one's own, else the text before it).
     */
    private fun field(label: String): SemanticsNodeInteraction {
        val named = hasText(label, ignoreCase = true) or hasContentDescription(label, ignoreCase = true)
        val labelled = rule.onAllNodes(named and hasSetTextAction())
        if (labelled.fetchSemanticsNodes().isNotEmpty()) return labelled[0]
        val order = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            order += node
            node.children.forEach { walk(it) }
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val at = order.indexOfFirst { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text.equals(label, ignoreCase = true) } == true }
        fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        val id = (if (at < 0) null else order.drop(at + 1).firstOrNull { SemanticsActions.SetText in it.config })?.id
            ?: throw IllegalArgumentException("No edit field labelled '$label'; the edit fields on screen: " +
                order.indices.filter { SemanticsActions.SetText in order[it].config }.joinToString { i ->
                    (order[i].texts() + order.take(i).flatMap { it.texts() }.takeLast(1)).firstOrNull() ?: "(no label)"
                })
        return rule.onNode(SemanticsMatcher("field after $label") { it.id == id }, useUnmergedTree = true)
    }

    /**
     * Lets background work and the main looper run, its clock moving with real time (the app's
     * delays and timeouts run on it), until the screen's texts have not changed for 5 s (the plan gate waits 4 s for Play), at most 30 s.
     */
    private fun settle() {
        var last = emptyList<String>()
        var same = 0
        for (i in 0 until 300) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            rule.waitForIdle()
            startRequestedServices()
            val now = texts()
            same = if (now == last) same + 1 else 0
            last = now
            if (same >= 50) break
        }
    }

    private val services = HashMap<String, ServiceController<Service>>()

    /**
     * Hands each start the app asked Android for to its service, as Android would: created on the
     * first start, and again after it stopped itself.
     */
    @Suppress("UNCHECKED_CAST")
    private fun startRequestedServices() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component!!.className
            rule.runOnUiThread {
                val running = services[name]
                if (running != null && shadowOf(running.get()).isStoppedBySelf) running.destroy()
                val controller = running?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
                    ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().also { services[name] = it }
                controller.withIntent(intent).startCommand(0, 1)
            }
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

    /** Each activity started since the last report that is not the app's own: its action and URL or type. */
    private fun openedOutside(): List<String> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        fun describe(intent: Intent): String = listOfNotNull(intent.action, intent.dataString ?: intent.type).joinToString(" ") +
            (intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { " (${describe(it)})" } ?: "")
        return generateSequence { shadowOf(app).nextStartedActivity }
            .filter { it.component?.packageName != app.packageName }.map(::describe).toList()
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
        openedOutside().forEach { println("   (opened outside the app: $it)") }
        println("   (screenshot ${png.path})")
    }
}
