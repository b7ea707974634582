/*
 * Cold flow that turns the signed-in check's user stream into SuccessPayment results. Each collect
 * call collects upstream again, and an empty upstream emits nothing.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tech.zendania.user.domain.model.User

class UserToPaymentFlow(
    private val upstream: Flow<User?>,
) : Flow<CardsResults.SuccessPayment> {

    public override suspend fun collect(
        collector: FlowCollector<CardsResults.SuccessPayment>,
    ) {
        upstream.collect(
            UserToPaymentCollector(
                downstream = collector,
            ),
        )
    }
}
