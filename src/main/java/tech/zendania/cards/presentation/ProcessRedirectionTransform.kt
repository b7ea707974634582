package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty

/**
 * Every emitted value, true or false, becomes SuccessPayment. VerifyOtpAndSignIn is emitted only
 * if the source completes without emitting.
 */
class ProcessRedirectionTransform(val viewModel: CardsViewModel) {
    // Any signed-in user maps to a successful payment; if nothing is emitted, OTP sign-in is required.
    suspend operator fun invoke(value: Boolean): Flow<CardsResults> =
        viewModel.checkIfUserIsSignedIn().map { CardsResults.SuccessPayment }.filterIsInstance<CardsResults>()
            .onEmpty { emit(CardsResults.VerifyOtpAndSignIn) }
}
