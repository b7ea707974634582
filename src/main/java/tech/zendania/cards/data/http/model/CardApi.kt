/*
 * Describes a saved payment card as exchanged over HTTP, decoded and encoded with
 * kotlinx.serialization, with the billing address and the card details nested as their own
 * serializable classes.
 */
package tech.zendania.cards.data.http.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the snake_case keys are mapped with SerialName; the rest use their property names by
 * default. Every property has a default, so a payload missing any key still decodes, and nullable
 * ones such as deleted or madaAgreementId also accept an explicit null.
 */
@Serializable
data class CardApi(
    @SerialName("billing_details")
    val billingDetails: BillingDetails? = BillingDetails(),
    @SerialName("security_code_required")
    val isSecurityCodeRequired: Boolean = false,
    val bin: String = "",
    val binCountry: String? = "",
    val client: String = "",
    @SerialName("created_at")
    val createdAt: String = "",
    val deleted: Boolean? = null,
    @SerialName("deleted_by_cascade")
    val deletedByCascade: Boolean = false,
    val details: Details = Details(),
    val expiryMonth: String = "",
    val expiryYear: String = "",
    val gateway: Int = 0,
    val holder: String = "",
    val id: String = "",
    val last4Digits: String = "",
    @SerialName("mada_agreement_id")
    val madaAgreementId: String? = null,
    val paymentBrand: String = "",
    val token: String = "",
    @SerialName("token_issuer")
    val tokenIssuer: String = "",
    @SerialName("token_transaction_id")
    val tokenTransactionId: String? = null,
    val type: String = ""
) {
    /**
     * Each address part defaults to an empty string, so a missing key decodes as blank rather than
     * failing.
     */
    @Serializable
    data class BillingDetails(
        val city: String = "",
        val country: String = "",
        val postcode: String = "",
        val state: String = "",
        val street1: String = ""
    )

    /**
     * Repeats several top-level values (bin, expiry, holder, last4Digits); without SerialName, its
     * JSON keys are the property names.
     */
    @Serializable
    data class Details(
        val bin: String = "",
        val binCountry: String? = "",
        val binType: String = "",
        val country: String = "",
        val expiryMonth: String = "",
        val expiryYear: String = "",
        val holder: String = "",
        val last4Digits: String = "",
        val level: String = "",
        val maxPanLength: String = "",
        val regulatedFlag: String = "",
        val type: String = ""
    )
}
