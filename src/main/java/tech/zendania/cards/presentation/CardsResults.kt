/*
 * Sealed set of results for the cards feature, so a when over them can be exhaustive without an
 * else branch.
 */
package tech.zendania.cards.presentation

import tech.zendania.cards.domain.model.Card
import tech.zendania.components.presentation.Result

sealed interface CardsResults: Result {
    data class Cards(val data: List<Card>): CardsResults
    data class Error(val throwable: Throwable): CardsResults
    data class Redirect3Ds(val url: String): CardsResults
    /**
     * Outcomes without data are singleton objects, compared by identity.
     */
    object Idle: CardsResults
    object InFlight: CardsResults
    object VerifyOtpAndSignIn: CardsResults
    object RequireAddingNewCard: CardsResults
    object SuccessPayment: CardsResults
}
