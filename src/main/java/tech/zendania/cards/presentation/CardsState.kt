/*
 * Sealed set of states the cards screen can show, implementing InfiniteState.
 */
package tech.zendania.cards.presentation

import tech.zendania.cards.domain.model.Card
import tech.zendania.components.presentation.InfiniteState

sealed class CardsState: InfiniteState {
    object Idle: CardsState()
    object Loading: CardsState()
    /**
     * The message may be null, so code that shows it must allow for it being absent.
     */
    data class Error(val message: String?): CardsState()
    data class Redirect3Ds(val url: String): CardsState()
    data class Cards(val data: List<Card>): CardsState()
}
