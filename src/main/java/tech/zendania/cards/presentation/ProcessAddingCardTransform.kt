/*
 * Adds a card and turns the outcome into CardsResults. The card data is first merged with the
 * browser details carried by the AddCard action. It then goes to the view model's add-card use
 * case, and each result becomes a Redirect3Ds that passes through ProcessFilterIsInstanceFlow. If
 * that chain emits nothing, ProcessAddingCardOnEmpty takes over.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import tech.zendania.cards.domain.model.AddCard

class ProcessAddingCardTransform(
    private val viewModel: CardsViewModel,
    private val addCardAction: CardsActions.AddCard,
) {

    public suspend operator fun invoke(
        collector: FlowCollector<CardsResults>,
        cardData: AddCard,
    ): Unit {
        // copy keeps every other field of cardData and overwrites only these six browser fields.
        // Any browser values already in cardData are therefore replaced by the action's values.
        val cardToAdd: AddCard = cardData.copy(
            browserLanguage = addCardAction.browserLanguage,
            browserScreenHeight = addCardAction.browserScreenHeight,
            browserScreenWidth = addCardAction.browserScreenWidth,
            browserTimezone = addCardAction.browserTimezone,
            browserScreenColorDepth = addCardAction.browserScreenColorDepth,
            browserChallengeWindow = addCardAction.browserChallengeWindow,
        )
        // The fallback runs only if the add-card pipeline completes without emitting any
        // CardsResults. Suspends until the whole chain, including any fallback, has completed.
        collector.emitAll(
            ProcessFilterIsInstanceFlow(
                ProcessRedirectFlow(
                    AddedCardRedirectFlow(viewModel.addCardUseCase(cardToAdd))
                )
            ).onEmpty(
                ProcessAddingCardOnEmpty(
                    viewModel = viewModel,
                )
            )
        )
    }
}
