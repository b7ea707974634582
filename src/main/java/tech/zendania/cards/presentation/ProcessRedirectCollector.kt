/*
 * Emits one Redirect3Ds downstream for each added-card result, carrying that result's url. The
 * cast requires every value to be non-null.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult

class ProcessRedirectCollector(
    private val downstream: FlowCollector<CardsResults.Redirect3Ds>,
) : FlowCollector<AddedCardResult?> {

    override suspend fun emit(value: AddedCardResult?) {
        downstream.emit(
            CardsResults.Redirect3Ds(
                (value as AddedCardResult).url,
            ),
        )
    }
}
