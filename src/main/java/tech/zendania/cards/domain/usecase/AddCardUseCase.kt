/*
 * Adds a payment card by passing the card details straight to the cards repository.
 */
package tech.zendania.cards.domain.usecase

import kotlinx.coroutines.flow.Flow
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.model.AddedCardResult

class AddCardUseCase(private val cardsRepository: CardsRepository) {
    /**
     * Returns the repository's flow unchanged, so collecting it yields the add results.
     */
    suspend operator fun invoke(cardInfo: AddCard): Flow<AddedCardResult> {
        return cardsRepository.addCard(cardInfo)
    }
}
