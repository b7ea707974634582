/*
 * Sealed set of intents the cards screen sends as an Action: fetch cards, select one, confirm
 * payment, add a card, or report a loaded redirection URL.
 */
package tech.zendania.cards.presentation

import tech.zendania.cards.domain.model.Card
import tech.zendania.components.presentation.Action

sealed class CardsActions : Action {
    object GetCards: CardsActions()

    data class CardSelected(val card: Card) : CardsActions()

    /**
     * The browser screen size fields are strings with defaults, so callers may pass only the
     * security flag and card id.
     */
    data class ConfirmPayment(
        val isSecurityRequired: Boolean,
        val cardId: String,
        val browserScreenHeight: String = "1350",
        val browserScreenWidth: String = "800",
    ) : CardsActions()

    data class AddCard(
        val browserLanguage: String = "en-US",
        val browserScreenHeight: String = "1350",
        val browserScreenWidth: String = "800",
        val browserTimezone: String = "-180",
        val browserScreenColorDepth: String = "30",
        val browserChallengeWindow: String = "4",
    ) : CardsActions()

    data class RedirectionUrlLoaded(
        val url: String,
        val isNewCard: Boolean,
    ) : CardsActions()
}
