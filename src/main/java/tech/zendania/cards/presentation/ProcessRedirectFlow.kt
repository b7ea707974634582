/*
 * Cold flow that turns added-card results into Redirect3Ds results. Each collect call collects
 * upstream again through a new ProcessRedirectCollector, giving one redirect per upstream value.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult

class ProcessRedirectFlow(
    private val upstream: Flow<AddedCardResult?>,
) : Flow<CardsResults.Redirect3Ds> {

    public override suspend fun collect(collector: FlowCollector<CardsResults.Redirect3Ds>) {
        upstream.collect(
            ProcessRedirectCollector(
                downstream = collector,
            ),
        )
    }
}
