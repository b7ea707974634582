package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart

// Confirms the payment with the latest CVC and emits the resulting CardsResults downstream.
class CardsProcessLatestLambda(private val model: CardsViewModel, private val action: CardsActions) {

    /**
     * The action must be CardsActions.ConfirmPayment, or the first cast throws ClassCastException
     * before the use case is called. Order matters: catch covers collecting the use case flow, the
     * filters and onEmpty, but not onStart, which emits first.
     */
    suspend fun invoke(
        collector: FlowCollector<CardsResults>, cvc: String
    ) = model.confirmPaymentUseCase(
        cvc,
        (action as CardsActions.ConfirmPayment).cardId,
        (action as CardsActions.ConfirmPayment).browserScreenWidth,
        (action as CardsActions.ConfirmPayment).browserScreenHeight
    )
        .let(::AddedCardRedirectFlow)
        .let(::ProcessRedirectFlow)
        .let(::ProcessFilterIsInstanceFlow)
        .onEmpty { processFlow(model, this) }
        .catch(ProcessLambda8()::invoke)
        .onStart(::processInFlight)
        .let { collector.emitAll(it) }

}
