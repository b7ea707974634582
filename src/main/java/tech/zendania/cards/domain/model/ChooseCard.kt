/*
 * Immutable selection of a stored card by id, with the browser screen size.
 */
package tech.zendania.cards.domain.model

data class ChooseCard(val cardId: String, val browserScreenHeight: String, val browserScreenWidth: String)
