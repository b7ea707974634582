/*
 * Turns a flow of users into one SuccessPayment per user; an empty source emits nothing, which
 * lets onEmpty react.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.user.domain.model.User

class SuccessPaymentMapFlow(private val source: Flow<User>)
    : Flow<CardsResults.SuccessPayment> {
    override suspend fun collect(collector: FlowCollector<CardsResults.SuccessPayment>) =
        source.collect(SuccessPaymentMapCollector(collector))
}
