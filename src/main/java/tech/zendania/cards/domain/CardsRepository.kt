/*
 * Declares the card operations the domain layer relies on; each suspend call hands back a Flow, so
 * callers collect results rather than receive one value.
 */
package tech.zendania.cards.domain

import kotlinx.coroutines.flow.Flow
import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.Card
import tech.zendania.cards.domain.model.ChooseCard

interface CardsRepository {
    suspend fun addCard(cardInfo: AddCard): Flow<AddedCardResult>
    suspend fun chooseCard(chooseCard: ChooseCard): Flow<AddedCardResult>
    /**
     * The emitted list is nullable, so collectors must handle null separately from an empty list.
     */
    suspend fun getCards(): Flow<List<Card>?>
    suspend fun confirmCardPayment(
        cvv: String,
        cardId: String,
        browserWidth: String,
        browserHeight: String
    ): Flow<AddedCardResult>
}
