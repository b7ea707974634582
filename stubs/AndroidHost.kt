/*
 * STAND-IN for the Android device, which is not here: Robolectric starts MainActivity as the rest
 * of the app would, with the transaction, session and user as Intent extras (system properties
 * `transaction`, `session`, `user`), against the payment server stand-in on the port of the app's
 * settings (started here unless one already runs there), and prints what the first screen shows.
 * Run it with the README's start command.
 */
package tech.zendania.stubs

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.zendania.cards.MainActivity
import tech.zendania.cards.R
import java.net.BindException
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class AndroidHost {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val server = try {
            PaymentServer(URI(context.getString(R.string.payment_server_url)).port)
        } catch (alreadyRunning: BindException) {
            null
        }
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TRANSACTION_ID, System.getProperty("transaction", "t1"))
            .putExtra(MainActivity.EXTRA_SESSION_ID, System.getProperty("session", "s1"))
        System.getProperty("user")?.let { intent.putExtra(MainActivity.EXTRA_USER_ID, it) }
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.waitUntil(15_000) { compose.onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            compose.waitForIdle()
            println(compose.onRoot().printToString(Int.MAX_VALUE))
        }
        server?.close()
    }
}
