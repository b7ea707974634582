/*
 * Passes on only values that are CardsResults and drops every other value without error.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

class CardResultsCollector<T>(
    private val downstream: FlowCollector<CardsResults>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is CardsResults) downstream.emit(value)
    }
}
