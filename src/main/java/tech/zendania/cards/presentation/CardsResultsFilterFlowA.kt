/*
 * Narrows an Any flow to its CardsResults values by wrapping each collector in
 * CardsResultsFilterCollectorA.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CardsResultsFilterFlowA(private val source: Flow<Any>) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        // The result is still typed Any, so consumers must cast.
        source.collect(CardsResultsFilterCollectorA(collector))
    }
}
