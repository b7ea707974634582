/*
 * Collector adapter behind CardsIdleMapFlow that turns a card stream into idle results.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.Card

/** Maps every [Card] to [CardsResults.Idle]. */
class CardsIdleMapCollector(private val downstream: FlowCollector<CardsResults.Idle>) :
    FlowCollector<Card> { override suspend fun emit(value: Card) {

        // The card's content is ignored, and exactly one Idle goes out per card.
        downstream.emit(CardsResults.Idle) } }
