/*
 * Passes only CardsResults values downstream and drops all others silently;
 * CardsResultsFilterFlowB creates one per collection.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

class CardsResultsFilterCollectorB(
    private val downstream: FlowCollector<Any>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (value is CardsResults) downstream.emit(value)
    }
}
