/*
 * Stateless one-off Effect outcomes: payment success, OTP verification and sign-in, a new card
 * required, or idle.
 */
package tech.zendania.cards.presentation

import tech.zendania.components.presentation.Effect

sealed class CardsEffects : Effect {
    object PaymentSucceeded : CardsEffects()

    object VerifyOtpAndSignIn : CardsEffects()

    object RequireAddingNewCard : CardsEffects()

    object Idle : CardsEffects()
}
