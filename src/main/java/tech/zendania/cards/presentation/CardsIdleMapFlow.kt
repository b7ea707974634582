/*
 * Each collect call collects the Card source again and emits one CardsResults.Idle per card.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.Card

class CardsIdleMapFlow(private val source: Flow<Card>) : Flow<CardsResults.Idle> {

    override suspend fun collect(collector: FlowCollector<CardsResults.Idle>) {

        // The source runs in the caller's coroutine, and its errors pass straight through.
        source.collect(CardsIdleMapCollector(collector)) }
}
