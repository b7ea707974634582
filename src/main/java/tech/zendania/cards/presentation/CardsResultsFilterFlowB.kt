/*
 * Narrows an Any flow to its CardsResults values through a new CardsResultsFilterCollectorB on
 * each collection.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardsResultsFilterFlowB(private val source: Flow<Any>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        // The output type stays Any.
        source.collect(CardsResultsFilterCollectorB(collector))
    }
}
