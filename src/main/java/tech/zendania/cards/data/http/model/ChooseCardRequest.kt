/*
 * Serializable request body for choosing a card, sent with snake_case JSON keys; the screen height
 * and width are strings, not numbers.
 */
package tech.zendania.cards.data.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChooseCardRequest(
    @SerialName("card_id")
    val cardId: String,
    @SerialName("browser_screen_height")
    val browserScreenHeight:String,
    @SerialName("browser_screen_width")
    val browserScreenWidth:String
)
