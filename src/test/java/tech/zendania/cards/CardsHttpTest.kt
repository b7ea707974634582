/*
 * Runs CardsHttp against an in-process PaymentServer in production mode. A card added while the
 * server marks cards PRODUCTION is listed by a production client. A sandbox client on the same
 * session does not see it, so getCards keeps only cards whose type matches the client's mode.
 */
package tech.zendania.cards

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import tech.zendania.cards.data.http.CardsHttp
import tech.zendania.cards.data.http.model.AddCardRequestApi
import tech.zendania.stubs.PaymentServer

class CardsHttpTest {
    @Test
    fun onlyCardsOfTheClientsModeAreListed() = runBlocking {
        // Port 0 lets the system pick a free port, read back through server.port. production =
        // true gives every stored card the type PRODUCTION.
        PaymentServer(0, production = true).use { server ->
            val client = HttpClient(CIO) {
                // Unknown JSON keys are skipped, so replies with fields the models lack still
                // decode.
                install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
                defaultRequest {
                    url("http://localhost:${server.port}")
                    contentType(ContentType.Application.Json)
                }
            }
            val card = AddCardRequestApi(
                "VISA", "123", "Jane Doe", "s", null, "c", "st", "1", "SA",
                cardNumber = "4111111111111111", cardExpiryMonth = "12", cardExpiryYear = "2040",
            )
            // Registers one card, which the server stores under the session later listed as s1.
            CardsHttp(client, isProd = true).addCard(card, "t1", "s1")

            assertEquals(listOf("PRODUCTION"), CardsHttp(client, isProd = true).getCards("s1").map { it.type })
            // Same session and a sandbox client: the card exists on the server but is filtered
            // out.
            assertEquals(emptyList<String>(), CardsHttp(client, isProd = false).getCards("s1").map { it.type })
        }
    }
}
