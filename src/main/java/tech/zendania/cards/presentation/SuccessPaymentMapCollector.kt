/*
 * Maps each incoming value to SuccessPayment without reading it, so two upstream values give two
 * emissions.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

class SuccessPaymentMapCollector<T>(private val downstream: FlowCollector<CardsResults.SuccessPayment>) : FlowCollector<T> {
    override suspend fun emit(value: T) = downstream.emit(CardsResults.SuccessPayment)
}
