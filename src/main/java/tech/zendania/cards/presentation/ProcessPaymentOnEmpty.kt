package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.onEmpty

// An empty user flow means nobody is signed in, so the outer collector is asked to verify the OTP.
suspend fun processPaymentOnEmpty(viewModel: CardsViewModel, collector: FlowCollector<CardsResults>) = collector.emitAll(SuccessPaymentMapFlow(viewModel.checkIfUserIsSignedIn()).onEmpty { onEmptySuccessPayment(collector) })
