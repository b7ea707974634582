/*
 * Type gate used by CardsResultsFilterFlowA: values that are not CardsResults are dropped without
 * any error.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only values that are [CardsResults]. */
class CardsResultsFilterCollectorA(
    private val downstream: FlowCollector<Any>
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // The forwarded value keeps the static type Any.
        if (value is CardsResults) downstream.emit(value)
    }
}
