package tech.zendania.cards.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import tech.zendania.cards.data.http.CardsHttp
import tech.zendania.cards.data.http.model.ConfirmCardRequestApi
import tech.zendania.cards.data.http.model.toApi
import tech.zendania.cards.data.http.model.toDomain
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.Card
import tech.zendania.cards.domain.model.ChooseCard
import tech.zendania.transaction.domain.usecase.GetSessionId
import tech.zendania.transaction.domain.usecase.GetTransactionId

internal class CardsRepositoryImpl(
    private val cardsHttp: CardsHttp,
    private val getTransactionId: GetTransactionId,
    private val getSessionId: GetSessionId,
) : CardsRepository {

    /**
     * combine waits until both id flows have emitted once, then repeats the HTTP call with the
     * latest pair whenever either emits again, so each id change sends a new request.
     */
    override suspend fun addCard(cardInfo: AddCard): Flow<AddedCardResult> = getTransactionId()
        .combine(getSessionId()) { transId, sessionId ->
            cardsHttp.addCard(cardInfo.toApi(), transId, sessionId)
        }.map { it.toDomain() }
    override suspend fun chooseCard(chooseCard: ChooseCard): Flow<AddedCardResult> = getTransactionId()
        .combine(getSessionId()) { transId, sessionId ->
            cardsHttp.chooseCard(chooseCard.toApi(), transId, sessionId)
        }.map { it.toDomain() }

    override suspend fun getCards(): Flow<List<Card>> = getSessionId().map { sessionId ->
        cardsHttp.getCards(sessionId).map { response -> response.toDomain() }
    }

    override suspend fun confirmCardPayment(
        cvv: String,
        cardId: String,
        browserWidth: String,
        browserHeight: String,
    ): Flow<AddedCardResult> = getTransactionId()
        .combine(getSessionId()) { transId, sessionId ->
            cardsHttp.confirmCard(ConfirmCardRequestApi(cvv, cardId, browserHeight, browserWidth), transId, sessionId)
        }.map { it.toDomain() }
}
