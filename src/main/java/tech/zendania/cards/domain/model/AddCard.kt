/*
 * Immutable input for adding a card: card number, expiry, security code, holder, billing address,
 * a registration flag and browser details.
 */
package tech.zendania.cards.domain.model

/**
 * Only billingStreet2 is nullable; createRegistration and all browser fields have defaults, so
 * callers may omit them.
 */
data class AddCard(
    val brand: String,
    val cvv: String,
    val holderName: String,
    val billingStreet: String,
    val billingStreet2: String?,
    val billingCity: String,
    val billingState: String,
    val billingPostcode: String,
    val billingCountry: String,
    val createRegistration: Boolean = true,
    val cardNumber: String,
    val cardExpiryMonth: String,
    val cardExpiryYear: String,
    val browserLanguage: String = "en-US",
    val browserScreenHeight: String = "1350",
    val browserScreenWidth: String = "800",
    val browserTimezone: String = "-180",
    val browserScreenColorDepth: String = "30",
    val browserChallengeWindow: String = "4"
)
