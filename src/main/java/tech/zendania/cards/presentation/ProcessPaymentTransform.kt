package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart

// Confirms the payment with the given CVC and emits the resulting CardsResults downstream.
class ProcessPaymentTransform(private val model: CardsViewModel, private val action: CardsActions.ConfirmPayment) {

    /**
     * Order matters: catch covers collecting the use case flow, the filters and onEmpty, but not
     * onStart, which emits first.
     */
    suspend fun invoke(
        collector: FlowCollector<CardsResults>, cvc: String
    ) = model.confirmPaymentUseCase(
        cvc,
        action.cardId,
        action.browserScreenWidth,
        action.browserScreenHeight
    )
        .let(::AddedCardRedirectFlow)
        .let(::ProcessRedirectFlow)
        .let(::ProcessFilterIsInstanceFlow)
        .onEmpty { processPaymentOnEmpty(model, this) }
        .catch(ProcessPaymentCatch()::invoke)
        .onStart(::processInFlight)
        .let { collector.emitAll(it) }

}
