/*
 * Filters a stream of added-card results down to those where hasRedirection holds, preserving
 * their order.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.hasRedirection

// Passes on only the added-card results that need a redirection.
class RedirectAddedCardResults(
    private val source: Flow<AddedCardResult>
) : Flow<AddedCardResult> by source {
    override suspend fun collect(collector: FlowCollector<AddedCardResult>) {
        // Other results are dropped silently; each collection re-collects the source.
        source.collect { if (it.hasRedirection()) collector.emit(it) }
    }
}
