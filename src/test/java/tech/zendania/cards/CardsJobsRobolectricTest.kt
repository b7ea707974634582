/*
 * Drives MainActivity under Robolectric against a live PaymentServer bound to the port of the
 * app's payment_server_url. Each launch uses transaction t1, a chosen session and, optionally, a
 * user. Saved cards are seeded by posting straight to the server. Assertions read the Compose
 * semantics tree, the server's record of POST bodies and, for 3-D Secure, the WebView's last
 * loaded URL. After each test the activity, the server and Koin are shut down in that order.
 */
package tech.zendania.cards

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.ChooseCard
import tech.zendania.cards.presentation.EmptyCVCException
import tech.zendania.stubs.PaymentServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Each job as a person runs it: MainActivity against the payment server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CardsJobsRobolectricTest {
    /**
     * An empty compose rule starts no activity itself; it finds the Compose content of the one
     * ActivityScenario launches.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var server: PaymentServer
    /**
     * Set by start and nullable, so stop can run whether or not a launch happened.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startServer() {
        val url = ApplicationProvider.getApplicationContext<Context>().getString(R.string.payment_server_url)
        // The server must listen on the port the app is configured to call, or the app's requests
        // would reach nothing.
        server = PaymentServer(URI(url).port)
    }

    @After
    fun stop() {
        scenario?.close()
        server.close()
        // Koin's global context outlives the activity; stopping it lets the next test's launch
        // start Koin afresh.
        stopKoin()
    }

    private fun start(session: String, user: String? = "user-1") {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_TRANSACTION_ID, "t1")
            .putExtra(MainActivity.EXTRA_SESSION_ID, session)
        // Leaving out the user extra makes the app treat the person as signed out, which leads to
        // the one-time code sign-in at the end.
        user?.let { intent.putExtra(MainActivity.EXTRA_USER_ID, it) }
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Polls the semantics tree for up to 15 seconds until some node shows the text, or contains it
     * when substring is true. Otherwise it fails with a timeout.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun call(session: String, path: String, body: String? = null): String {
        // The server reads the session from the sessionid cookie; an empty session gives a blank
        // value, which it refuses.
        val request = HttpRequest.newBuilder(URI("http://localhost:${server.port}$path")).header("Cookie", "sessionid=$session")
        // A body turns the request into a POST; without one the builder's default GET is sent.
        body?.let { request.POST(HttpRequest.BodyPublishers.ofString(it)) }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body()
    }

    /** Registers a card as a payment would, and gives its id. */
    private fun registerCard(session: String, number: String = "4111111111111111", brand: String = "VISA"): String {
        // A body with card_number is treated by the server as a new card and checked for brand,
        // Luhn digit, expiry and CVC length, so the defaults must form a valid card. This POST
        // also lands in server.received.
        val reply = call(
            session, "/transactions/t0/server",
            """{"payment_brand":"$brand","card_cvv":"123","card_holder":"Jane Doe","billing_street1":"s","billing_street2":null,
            "billing_city":"c","billing_state":"st","billing_postcode":"1","billing_country":"SA","card_number":"$number",
            "card_expiry_month":"12","card_expiry_year":"2040"}""",
        )
        // The server answers with the stored card's id as registrationId, the id the app later
        // sends as card_id.
        return Json.parseToJsonElement(reply).jsonObject["registrationId"]!!.jsonPrimitive.content
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun webView(): WebView? {
        var found: WebView? = null
        // onActivity runs the block on the main thread and returns only after it, so found is set
        // when the next line reads it.
        scenario!!.onActivity { found = findWebView(it.window.decorView) }
        return found
    }

    @Test
    fun savedCardsAreListed() {
        registerCard("s1")
        start("s1")
        // A saved card shows as its brand, a mask and the last four digits, with the holder name
        // in a separate node.
        waitFor("VISA **** 1111")
        waitFor("Jane Doe")
    }

    @Test
    fun anEmptyListMovesToAddCard() {
        // The server gives a new session an empty list, and an empty list opens the add-card form
        // with its Continue button.
        start("nobody-has-cards")
        waitFor("Continue")
    }

    @Test
    fun aServerFailureShowsItsText() {
        // A blank session makes the server answer 401 with No session, and the screen shows that
        // text inside a longer message.
        start(session = "")
        waitFor("No session", substring = true)
    }

    @Test
    fun payWithTheSelectedSavedCard() {
        registerCard("s2")
        // Two cards are stored and the second is chosen, so the body must carry its id, not the
        // first's.
        val masterCard = registerCard("s2", "5555555555554444", "MASTER")
        start("s2")
        waitFor("MASTER **** 4444")
        compose.onNodeWithText("MASTER **** 4444").performClick()
        compose.onNodeWithText("CVC (3 digits)").performTextInput("321")
        compose.onNodeWithText("Pay").performClick()
        waitFor("Payment succeeded")
        // The last POST is the payment confirmation; the earlier ones are the two registrations.
        val (path, body) = server.received.last()
        assertEquals("/transactions/t1/server", path)
        // Besides the chosen card's id and the typed CVC, the body carries a screen size of 800 by
        // 1350, as the app reports it under this setup.
        assertEquals(listOf(masterCard, "321", "800", "1350"), listOf("card_id", "card_cvv", "browser_screen_width", "browser_screen_height").map { body[it]!!.jsonPrimitive.content })
    }

    @Test
    fun aBlankCvcIsNotSent() {
        registerCard("s3")
        start("s3")
        waitFor("VISA **** 1111")
        compose.onNodeWithText("Pay").performClick()
        // Pay with no CVC typed shows the EmptyCVCException message.
        waitFor(EmptyCVCException().message!!)
        // Only the seeding POST arrived: the blank CVC stopped the app before any request.
        assertEquals(1, server.received.size)
    }

    @Test
    fun aRefusedCvcShowsTheServersText() {
        registerCard("s4")
        start("s4")
        waitFor("VISA **** 1111")
        compose.onNodeWithText("VISA **** 1111").performClick()
        // Two digits where VISA needs three, so the server refuses and its error text reaches the
        // screen.
        compose.onNodeWithText("CVC (3 digits)").performTextInput("12")
        compose.onNodeWithText("Pay").performClick()
        waitFor("Invalid security code for VISA", substring = true)
    }

    @Test
    fun addANewCardPassThreeDSecureAndSignInWithOtp() {
        // No user extra, and this session has no cards, so the add-card form opens.
        start("s5", user = null)
        waitFor("Continue")
        compose.onNodeWithText("Card number").performTextInput("378282246310005")
        compose.onNodeWithText("Expiry (MMYY)").performTextInput("1240")
        // Amex takes a 4-digit CVC; Continue stays disabled until the holder name completes the
        // form.
        compose.onNodeWithText("CVC").performTextInput("1234")
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        compose.onNodeWithText("Card holder name").performTextInput("Jane Doe")
        compose.onNodeWithText("Continue").assertIsEnabled().performClick()

        compose.waitUntil(15_000) { webView() != null }
        val webView = webView()!!
        // single() holds because nothing was seeded, so the add-card POST is the only one
        // received.
        val body = server.received.single().second
        // The brand is detected from the number as AMEX and expiry 40 is sent as 2040; billingCity
        // and en-US are the values the app fills in.
        assertEquals(listOf("AMEX", "378282246310005", "2040", "billingCity", "en-US"), listOf("payment_brand", "card_number", "card_expiry_year", "billing_city", "browser_language").map { body[it]!!.jsonPrimitive.content })
        // The new card was stored under s5, so GET /card lists exactly it and supplies the id
        // expected in the 3-D Secure URL.
        val card = Json.parseToJsonElement(call("s5", "/card")).jsonArray.single().jsonObject
        // The app builds this URL from the server's redirect: its url plus the card parameter as a
        // query.
        val threeDs = "http://localhost:${server.port}/transactions/t1/3ds?card=${card["id"]!!.jsonPrimitive.content}"
        assertEquals(threeDs, shadowOf(webView).lastLoadedUrl)

        // Robolectric's WebView loads no pages, so page starts are fed to the app's client by
        // hand. The 3ds step alone ends nothing, and the success step finishes the flow.
        webView.webViewClient.onPageStarted(webView, threeDs, null)
        webView.webViewClient.onPageStarted(webView, "http://localhost:${server.port}/transactions/t1/success", null)
        // No user was given, so success leads to the one-time code sign-in rather than a payment
        // message.
        waitFor("Sign in with the one-time code to finish")
    }

    @Test
    fun chooseASavedCardThroughTheStartsGraph() {
        val cardId = registerCard("s6")
        start("s6")
        // Calls the repository from the running app's Koin graph directly, without the UI, passing
        // 700 and 400 as the browser size.
        val result = runBlocking {
            GlobalContext.get().get<CardsRepository>().chooseCard(ChooseCard(cardId, "700", "400")).first()
        }
        assertEquals("http://localhost:${server.port}/transactions/t1/3ds?card=$cardId", result.url)
        // Choosing a saved card sends only its id and the browser size, no CVC.
        assertEquals(setOf("card_id", "browser_screen_height", "browser_screen_width"), server.received.last().second.keys)
    }
}
