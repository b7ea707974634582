/*
 * Fallback step used when the add-card pipeline emits nothing. It collects the view model's
 * signed-in check and emits one SuccessPayment for each value that check yields.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty

class ProcessAddingCardOnEmpty(
    private val viewModel: CardsViewModel,
) : suspend (FlowCollector<CardsResults>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CardsResults>) {
        collector.emitAll(
            UserToPaymentFlow(viewModel.checkIfUserIsSignedIn())
                .onEmpty(SuccessPaymentOnEmpty())
        )
    }
}
