/*
 * Emits one SuccessPayment for each upstream user value and ignores the value itself, so a null
 * user also counts.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.user.domain.model.User

class UserToPaymentCollector(
    private val downstream: FlowCollector<CardsResults.SuccessPayment>,
) : FlowCollector<User?> {

    override suspend fun emit(value: User?) {
        downstream.emit(CardsResults.SuccessPayment)
    }
}
