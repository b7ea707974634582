/*
 * Wraps a source of added-card results so that each collection filters it through
 * AddedCardRedirectCollector.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult

class AddedCardRedirectFlow(private val source: Flow<AddedCardResult>) :
    Flow<AddedCardResult> {
    /**
     * Each collect call collects the source again from the start.
     */
    override suspend fun collect(collector: FlowCollector<AddedCardResult>) =
        source.collect(AddedCardRedirectCollector(collector))
}
