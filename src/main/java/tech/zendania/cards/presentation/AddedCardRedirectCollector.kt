/*
 * Filters added-card results, forwarding to the wrapped collector only those for which
 * hasRedirection() returns true; others are dropped silently.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.hasRedirection

class AddedCardRedirectCollector<T>(private val downstream: FlowCollector<T>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        if ((value as AddedCardResult).hasRedirection()) downstream.emit(value)
    }
}
