package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult

// Maps each added-card result to a 3DS redirect to its url.
class Redirect3DsFlow(
    private val source: Flow<AddedCardResult>
) : Flow<CardsResults.Redirect3Ds> {
    override suspend fun collect(collector: FlowCollector<CardsResults.Redirect3Ds>) {
        // Every result becomes exactly one redirect carrying its url; nothing is filtered here.
        source.collect { collector.emit(CardsResults.Redirect3Ds(it.url)) }
    }
}
