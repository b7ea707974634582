/*
 * Wraps the throwable in CardsResults.Error and emits it once.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

suspend fun processError(collector: FlowCollector<CardsResults>, e: Throwable) = collector.emit(CardsResults.Error(e))
