/*
 * Narrows an untyped flow to its CardsResults values, keeping source order.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the values that are CardsResults.
class CardsResultsOnly(
    private val source: Flow<Any?>
) : Flow<Any?> by source {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect {
            // Null and values of any other type are silently dropped.
            if (it is CardsResults) {
                collector.emit(it)
            }
        }
    }
}
