/*
 * Emits a caught throwable to the collector as an Error result, keeping the flow going.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

class ProcessPaymentCatch {
    suspend operator fun invoke(collector: FlowCollector<CardsResults>, e: Throwable) {
        collector.emit(CardsResults.Error(e))
    }
}
