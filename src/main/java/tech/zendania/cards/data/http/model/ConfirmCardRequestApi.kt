package tech.zendania.cards.data.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for confirming a card, made of **string values**.
 */
@Serializable
data class ConfirmCardRequestApi(
    @SerialName("card_cvv") val cvv: String,
    @SerialName("card_id") val cardId: String,
    @SerialName("browser_screen_height") val browserScreenHeight: String = "1350",
    @SerialName("browser_screen_width") val browserScreenWidth: String = "800",
)
