/*
 * Exposes the repository's card list as a flow, unchanged.
 */
package tech.zendania.cards.domain.usecase

import kotlinx.coroutines.flow.Flow
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.Card

class GetCards(private val cardsRepository: CardsRepository) {
    /**
     * Emitted lists may be null, so collectors must handle null.
     */
    suspend operator fun invoke(): Flow<List<Card>?> {
        return cardsRepository.getCards()
    }
}
