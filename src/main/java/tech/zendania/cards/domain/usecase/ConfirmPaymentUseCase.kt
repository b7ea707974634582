/*
 * Confirms a card payment by forwarding the CVV, card id and browser size to the repository.
 */
package tech.zendania.cards.domain.usecase

import kotlinx.coroutines.flow.Flow
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.AddedCardResult

class ConfirmPaymentUseCase(private val cardsRepository: CardsRepository) {

    suspend operator fun invoke(
        cvv: String,
        cardId: String,
        browserWidth: String,
        browserHeight: String,
    ): Flow<AddedCardResult> {
        // Arguments pass through unchanged and unchecked, in the same order the method receives
        // them.
        return cardsRepository.confirmCardPayment(cvv, cardId, browserWidth, browserHeight)
    }
}
