/*
 * A false value produces no downstream call, so an all-false source yields no values.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

/** Forwards only `true` values downstream. */
class FilterBooleanCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The value sent downstream is always true here.
        if (value) downstream.emit(value)
    }
}
