/*
 * Turns each card list emitted by the source flow into one CardsResults value, so collectors get
 * results rather than raw lists.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.Card

class ProcessMapFlow(
    val source: Flow<Any?>,
) : Flow<CardsResults> {
    override suspend fun collect(collector: FlowCollector<CardsResults>) {
        // A non-empty list is wrapped in Cards; an empty one emits RequireAddingNewCard.
        return source.collect { it ->
            collector.emit((it as List<Card>).run { if (isNotEmpty()) CardsResults.Cards(it) else CardsResults.RequireAddingNewCard })
        }
    }

}
