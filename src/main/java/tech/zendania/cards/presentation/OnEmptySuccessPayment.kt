/*
 * Emits VerifyOtpAndSignIn when the user flow in processPaymentOnEmpty completes empty.
 */
package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

suspend fun onEmptySuccessPayment(collector: FlowCollector<CardsResults>) = collector.emit(CardsResults.VerifyOtpAndSignIn)
