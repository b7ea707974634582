package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

/**
 * Fallback when the signed-in user flow is empty, so the result completes with no element.
 */
class SuccessPaymentOnEmpty : suspend (FlowCollector<CardsResults.SuccessPayment>) -> Unit {
    // Only references the result; nothing is emitted into the collector.
    override suspend fun invoke(collector: FlowCollector<CardsResults.SuccessPayment>) {
        CardsResults.VerifyOtpAndSignIn
    }
}
