/*
 * STAND-IN, not part of the app: a small working replacement for the payment server, which is not
 * here. It keeps the cards registered through it per `sessionid` cookie and answers the calls of
 * CardsHttp from what it was sent and what it stored. Start it with
 * `mvn -B test-compile exec:java` as the README shows, or in-process from tests.
 */
package tech.zendania.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import tech.zendania.cards.data.http.model.AddCardRequestApi
import tech.zendania.cards.data.http.model.AddCardResponseApi
import tech.zendania.cards.data.http.model.CardApi
import tech.zendania.cards.data.http.model.ChooseCardRequest
import tech.zendania.cards.data.http.model.ConfirmCardRequestApi
import java.net.InetSocketAddress
import java.time.YearMonth
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PaymentServer(port: Int, private val production: Boolean = false) : AutoCloseable {
    private class Refusal(val status: Int, message: String) : Exception(message)

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val cardsBySession = ConcurrentHashMap<String, MutableList<CardApi>>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    /** Each POST body received, with its path. */
    val received = CopyOnWriteArrayList<Pair<String, JsonObject>>()

    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, type, reply) = try {
            route(exchange)
        } catch (refusal: Refusal) {
            Triple(refusal.status, "application/json", """{"error":${json.encodeToString(refusal.message)}}""")
        }
        val bytes = reply.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Triple<Int, String, String> {
        val path = exchange.requestURI.path
        val step = Regex("/transactions/([^/]+)/(server|3ds|success)").matchEntire(path)
        return when {
            exchange.requestMethod == "GET" && path == "/card" ->
                Triple(200, "application/json", json.encodeToString(cardsOf(session(exchange))))
            exchange.requestMethod == "POST" && step?.groupValues?.get(2) == "server" -> {
                val body = json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                received += path to body
                val reply = pay(step.groupValues[1], session(exchange), body, exchange.requestHeaders.getFirst("Host"))
                Triple(200, "application/json", json.encodeToString(reply))
            }
            exchange.requestMethod == "GET" && step?.groupValues?.get(2) == "3ds" -> Triple(
                200, "text/html",
                """<html><head><meta http-equiv="refresh" content="0;url=/transactions/${step.groupValues[1]}/success">""" +
                    "</head><body>3-D Secure check passed.</body></html>",
            )
            exchange.requestMethod == "GET" && step?.groupValues?.get(2) == "success" ->
                Triple(200, "text/html", "<html><body>Payment complete.</body></html>")
            else -> throw Refusal(404, "No such page: ${exchange.requestMethod} $path")
        }
    }

    private fun session(exchange: HttpExchange): String =
        exchange.requestHeaders.getFirst("Cookie").orEmpty().split(';').map { it.trim() }
            .firstOrNull { it.startsWith("sessionid=") }?.substringAfter('=')?.takeIf { it.isNotBlank() }
            ?: throw Refusal(401, "No session")

    private fun cardsOf(session: String) = cardsBySession.getOrPut(session) { CopyOnWriteArrayList() }

    /** Told apart by the body: a new card, a saved card with its CVC, or a saved card alone. */
    private fun pay(transactionId: String, session: String, body: JsonObject, host: String?): AddCardResponseApi =
        when {
            "card_number" in body -> addCard(transactionId, session, json.decodeFromJsonElement(AddCardRequestApi.serializer(), body), host)
            "card_cvv" in body -> confirm(transactionId, session, json.decodeFromJsonElement(ConfirmCardRequestApi.serializer(), body))
            "card_id" in body -> choose(transactionId, session, json.decodeFromJsonElement(ChooseCardRequest.serializer(), body), host)
            else -> throw Refusal(400, "Neither a card number nor a card id")
        }

    private fun addCard(transactionId: String, session: String, request: AddCardRequestApi, host: String?): AddCardResponseApi {
        val number = request.cardNumber
        val brand = request.brand.uppercase()
        val month = request.cardExpiryMonth.toIntOrNull()
        val year = request.cardExpiryYear.toIntOrNull()
        when {
            brand !in cvcLengths -> throw Refusal(400, "Unknown payment brand ${request.brand}")
            number.length !in 12..19 || !number.all(Char::isDigit) || !passesLuhn(number) -> throw Refusal(400, "Invalid card number")
            month == null || month !in 1..12 || year == null || request.cardExpiryYear.length != 4 -> throw Refusal(400, "Invalid expiry date")
            YearMonth.of(year, month).isBefore(YearMonth.now()) -> throw Refusal(400, "Card expired")
            request.cvv.length != cvcLengths[brand] || !request.cvv.all(Char::isDigit) -> throw Refusal(400, "Invalid security code")
            request.holderName.isBlank() -> throw Refusal(400, "Card holder missing")
        }
        val card = CardApi(
            billingDetails = CardApi.BillingDetails(request.billingCity, request.billingCountry, request.billingPostcode, request.billingState, request.billingStreet),
            isSecurityCodeRequired = true,
            bin = number.take(6),
            createdAt = java.time.Instant.now().toString(),
            details = CardApi.Details(bin = number.take(6), expiryMonth = request.cardExpiryMonth, expiryYear = request.cardExpiryYear, holder = request.holderName, last4Digits = number.takeLast(4)),
            expiryMonth = request.cardExpiryMonth,
            expiryYear = request.cardExpiryYear,
            holder = request.holderName,
            id = UUID.randomUUID().toString(),
            last4Digits = number.takeLast(4),
            paymentBrand = brand,
            token = UUID.randomUUID().toString(),
            type = if (production) "PRODUCTION" else "SANDBOX",
        )
        if (request.createRegistration) cardsOf(session) += card
        return redirectTo3ds(transactionId, card, host)
    }

    private fun confirm(transactionId: String, session: String, request: ConfirmCardRequestApi): AddCardResponseApi {
        val card = savedCard(session, request.cardId)
        if (request.cvv.length != cvcLengths[card.paymentBrand] || !request.cvv.all(Char::isDigit)) {
            throw Refusal(400, "Invalid security code for ${card.paymentBrand}")
        }
        return reply(transactionId, card, AddCardResponseApi.Result("000.100.110", "Request successfully processed"))
    }

    private fun choose(transactionId: String, session: String, request: ChooseCardRequest, host: String?) =
        redirectTo3ds(transactionId, savedCard(session, request.cardId), host)

    private fun savedCard(session: String, cardId: String): CardApi =
        cardsOf(session).firstOrNull { it.id == cardId } ?: throw Refusal(404, "Unknown card $cardId")

    /** No url of its own: the app builds it from the redirect's url and parameters. */
    private fun redirectTo3ds(transactionId: String, card: CardApi, host: String?) = reply(
        transactionId, card, AddCardResponseApi.Result("000.200.000", "Transaction pending"),
        AddCardResponseApi.Redirect(
            parameters = listOf(AddCardResponseApi.Parameter("card", card.id)),
            url = "http://${host ?: "localhost:$port"}/transactions/$transactionId/3ds",
        ),
    )

    private fun reply(
        transactionId: String,
        card: CardApi,
        result: AddCardResponseApi.Result,
        redirect: AddCardResponseApi.Redirect = AddCardResponseApi.Redirect(),
    ) = AddCardResponseApi(
        card = AddCardResponseApi.Card(card.bin, card.expiryMonth, card.expiryYear, card.holder, card.last4Digits),
        id = UUID.randomUUID().toString(),
        merchantTransactionId = transactionId,
        paymentBrand = card.paymentBrand,
        redirect = redirect,
        registrationId = card.id,
        result = result,
        timestamp = java.time.Instant.now().toString(),
    )

    private fun passesLuhn(number: String) = number.reversed().mapIndexed { index, char ->
        val doubled = char.digitToInt() * (1 + index % 2)
        doubled / 10 + doubled % 10
    }.sum() % 10 == 0

    companion object {
        private val cvcLengths = mapOf("VISA" to 3, "MASTER" to 3, "AMEX" to 4)

        /** Arguments: the port (18080, the app's default setting) and `sandbox` or `production`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = PaymentServer(args.getOrNull(0)?.toInt() ?: 18080, args.getOrNull(1) == "production")
            println("Payment server stand-in on http://localhost:${server.port} (${args.getOrNull(1) ?: "sandbox"})")
        }
    }
}
