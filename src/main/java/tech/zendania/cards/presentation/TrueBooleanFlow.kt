/*
 * Filters a Boolean flow so only true values reach the collector.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the true values.
class TrueBooleanFlow(private val source: Flow<Boolean>): Flow<Boolean> by source {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each false value is skipped, not emitted.
        source.collect { if (it) collector.emit(it) }
    }
}
