/*
 * Restricts a Boolean flow to its true values by routing each collection through a new
 * FilterBooleanCollector.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterBooleanFlow(private val source: Flow<Boolean>) :
    Flow<Boolean> { override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FilterBooleanCollector(collector)) } }
