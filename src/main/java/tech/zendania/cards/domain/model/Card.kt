/*
 * Immutable model of a stored payment card with nested billing and detail value types; it holds
 * values only, with no logic or validation.
 */
package tech.zendania.cards.domain.model

/**
 * Expiry month and year are strings, so nothing checks their ranges; deleted may be null while
 * deletedByCascade may not.
 */
data class Card(
    val billingDetails: BillingDetails?,
    val isSecurityCodeRequired: Boolean,
    val bin: String,
    val binCountry: String?,
    val client: String,
    val createdAt: String,
    val deleted: Boolean?,
    val deletedByCascade: Boolean,
    val details: Details,
    val expiryMonth: String,
    val expiryYear: String,
    val gateway: Int,
    val holder: String,
    val id: String,
    val last4Digits: String,
    val madaAgreementId: String?,
    val paymentBrand: String,
    val token: String,
    val tokenIssuer: String,
    val tokenTransactionId: String?,
    val type: String
) {
    data class BillingDetails(
        val city: String,
        val country: String,
        val postcode: String,
        val state: String,
        val street1: String
    )

    /**
     * Repeats several Card fields such as bin, holder and expiry, and nothing keeps the two copies
     * equal.
     */
    data class Details(
        val bin: String,
        val binCountry: String?,
        val binType: String,
        val country: String,
        val expiryMonth: String,
        val expiryYear: String,
        val holder: String,
        val last4Digits: String,
        val level: String,
        val maxPanLength: String,
        val regulatedFlag: String,
        val type: String
    )
}
