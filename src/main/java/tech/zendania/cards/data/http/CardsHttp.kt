/*
 * Fetches a session's cards and posts card actions for a transaction over a shared Ktor client.
 * Every request carries the session id as a sessionid cookie. getCards narrows results to one
 * environment, while the three posting methods differ only in the body they send.
 */
package tech.zendania.cards.data.http

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import tech.zendania.cards.data.http.model.AddCardRequestApi
import tech.zendania.cards.data.http.model.AddCardResponseApi
import tech.zendania.cards.data.http.model.CardApi
import tech.zendania.cards.data.http.model.ChooseCardRequest
import tech.zendania.cards.data.http.model.ConfirmCardRequestApi

class CardsHttp(
    private val httpClient: HttpClient,
    private val isProd: Boolean
) {

    companion object {
        private const val getCardsPath = "/card"

        /**
         * addCard, chooseCard and confirmCard all post to this same path, so the server can tell
         * them apart only by the body.
         */
        private fun cardPath(transactionId: String): String = "/transactions/$transactionId/server"
    }

    suspend fun getCards(sessionId: String): List<CardApi> {
        // body() converts the response into the declared List<CardApi> type.
        val response: List<CardApi> = httpClient.get {
            url(getCardsPath)
            header("Cookie", "sessionid=$sessionId")
        }.body()

        // Production keeps only "PRODUCTION" cards and any other setting keeps only "SANDBOX"
        // cards, so cards of any other type are always dropped.
        return if (isProd) {
            response.filter { it.type == "PRODUCTION" }
        } else {
            response.filter { it.type == "SANDBOX" }
        }
    }

    suspend fun addCard(
        addCardRequestApi: AddCardRequestApi,
        transactionId: String,
        sessionId: String
    ): AddCardResponseApi {
        return httpClient.post {
            url(cardPath(transactionId))
            header("Cookie", "sessionid=$sessionId")
            setBody(addCardRequestApi)
        }.body()
    }

    /**
     * Uses the same endpoint and response type as addCard, differing only in the request body.
     */
    suspend fun chooseCard(
        chooseCardRequest: ChooseCardRequest,
        transactionId: String,
        sessionId: String
    ): AddCardResponseApi {
        return httpClient.post {
            url(cardPath(transactionId))
            header("Cookie", "sessionid=$sessionId")
            setBody(chooseCardRequest)
        }.body()
    }

    suspend fun confirmCard(
        cardRequestApi: ConfirmCardRequestApi,
        transactionId: String,
        sessionId: String
    ): AddCardResponseApi {
        return httpClient.post {
            url(cardPath(transactionId))
            header("Cookie", "sessionid=$sessionId")
            setBody(cardRequestApi)
        }.body()
    }
}
