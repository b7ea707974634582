/*
 * Emits CardsResults.InFlight, suspending until the given collector has handled it.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

suspend fun processInFlight(collector: FlowCollector<CardsResults>) {
    collector.emit(CardsResults.InFlight)
}
