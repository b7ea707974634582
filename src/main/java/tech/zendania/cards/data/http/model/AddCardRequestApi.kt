/*
 * Describes the JSON body for adding a payment card, with each Kotlin property written under the
 * key given in its @SerialName rather than under its own name.
 */
package tech.zendania.cards.data.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only billingStreet2 may be null; every other field without a default must be supplied by the
 * caller. createRegistration defaults to true, and the browser fields default to fixed strings, so
 * callers can leave them out. Whether those defaults actually appear in the encoded JSON depends
 * on the Json instance's encodeDefaults setting, which is false unless configured otherwise.
 */
@Serializable
data class AddCardRequestApi(
    @SerialName("payment_brand")
    val brand: String,
    @SerialName("card_cvv")
    val cvv: String,
    @SerialName("card_holder")
    val holderName: String,
    @SerialName("billing_street1")
    val billingStreet: String,
    @SerialName("billing_street2")
    val billingStreet2: String?,
    @SerialName("billing_city")
    val billingCity: String,
    @SerialName("billing_state")
    val billingState: String,
    @SerialName("billing_postcode")
    val billingPostcode: String,
    @SerialName("billing_country")
    val billingCountry: String,
    @SerialName("createRegistration")
    val createRegistration: Boolean = true,
    @SerialName("card_number")
    val cardNumber: String,
    @SerialName("card_expiry_month")
    val cardExpiryMonth: String,
    @SerialName("card_expiry_year")
    val cardExpiryYear: String,

    @SerialName("browser_language")
    val browserLanguage: String = "en-US",
    @SerialName("browser_screen_height")
    val browserScreenHeight: String = "1350",
    @SerialName("browser_screen_width")
    val browserScreenWidth: String = "800",
    @SerialName("browser_timezone")
    val browserTimezone: String = "-180",
    @SerialName("browser_screen_color_depth")
    val browserScreenColorDepth: String = "30",
    @SerialName("browser_challenge_window")
    val browserChallengeWindow: String = "4",
)
