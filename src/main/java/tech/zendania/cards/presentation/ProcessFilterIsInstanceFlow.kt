package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: every collect call collects upstream again through a new
 * CardResultsCollector.
 */
class ProcessFilterIsInstanceFlow(
    private val upstream: Flow<CardsResults?>,
) : Flow<CardsResults> {

    public override suspend fun collect(collector: FlowCollector<CardsResults>) {
        upstream.collect(
            CardResultsCollector(
                downstream = collector,
            ),
        )
    }
}
