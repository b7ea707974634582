/*
 * Maps the payment server's card reply, as kotlinx.serialization decodes it, onto nested data
 * classes that mirror its JSON objects. With no @SerialName, each property's name is its JSON key,
 * letter case included. Missing strings become "", missing lists become empty and missing objects
 * become instances whose own fields are all empty. A reply that omits an object therefore reads
 * the same as one that sends the object with empty values.
 */
package tech.zendania.cards.data.http.model

import kotlinx.serialization.Serializable

/**
 * The payment server's reply to adding, choosing or confirming a card. Every field has a default,
 * so a partial reply decodes.
 */
@Serializable
data class AddCardResponseApi(
    val url: String = "",
    val amount: String = "",
    val billing: Billing = Billing(),
    val buildNumber: String = "",
    val card: Card = Card(),
    val currency: String = "",
    val customParameters: CustomParameters = CustomParameters(),
    val customer: Customer = Customer(),
    val descriptor: String = "",
    val id: String = "",
    val merchantTransactionId: String = "",
    val ndc: String = "",
    val paymentBrand: String = "",
    val paymentType: String = "",
    val redirect: Redirect = Redirect(),
    val registrationId: String = "",
    val result: Result = Result(),
    val resultDetails: ResultDetails = ResultDetails(),
    val risk: Risk = Risk(),
    val timestamp: String = "",
) {
    /**
     * Every part of the address defaults to "", so a partial address decodes.
     */
    @Serializable
    data class Billing(
        val city: String = "",
        val country: String = "",
        val postcode: String = "",
        val state: String = "",
        val street1: String = "",
    )

    /**
     * Card fields, expiry included, stay strings exactly as the server sends them.
     */
    @Serializable
    data class Card(
        val bin: String = "",
        val expiryMonth: String = "",
        val expiryYear: String = "",
        val holder: String = "",
        val last4Digits: String = "",
    )

    /**
     * The property name is read as the JSON key "OPPCardBin" as it stands.
     */
    @Serializable
    data class CustomParameters(val OPPCardBin: String = "")

    /**
     * A missing browser object decodes as a Browser with all fields empty.
     */
    @Serializable
    data class Customer(
        val browser: Browser = Browser(),
        val email: String = "",
        val givenName: String = "",
        val ip: String = "",
        val mobile: String = "",
        val surname: String = "",
    ) {
        /**
         * Measurements and flags are kept as strings, unparsed.
         */
        @Serializable
        data class Browser(
            val acceptHeader: String = "",
            val challengeWindow: String = "",
            val javaEnabled: String = "",
            val javascriptEnabled: String = "",
            val language: String = "",
            val screenColorDepth: String = "",
            val screenHeight: String = "",
            val screenWidth: String = "",
            val timezone: String = "",
            val userAgent: String = "",
        )
    }

    /** Parameters of the preconditions follow the redirect's own in the fallback url. */
    @Serializable
    data class Redirect(
        val parameters: List<Parameter> = emptyList(),
        val preconditions: List<Precondition> = emptyList(),
        val url: String = "",
    )

    /**
     * With no parameters, a precondition adds nothing to the fallback url.
     */
    @Serializable
    data class Precondition(val parameters: List<Parameter> = emptyList())

    /**
     * Neither field has a default, so a parameter without name or value fails decoding of the
     * whole reply.
     */
    @Serializable
    data class Parameter(val name: String, val value: String)

    /**
     * An empty code means the reply carried no result object or code.
     */
    @Serializable
    data class Result(val code: String = "", val description: String = "")

    /**
     * Every detail defaults to "", so a reply may carry any subset of them.
     */
    @Serializable
    data class ResultDetails(
        val acquirerResponse: String = "",
        val authCode: String = "",
        val clearingInstituteName: String = "",
        val connectorTxID1: String = "",
        val connectorTxID2: String = "",
        val connectorTxID3: String = "",
        val eXTERNALSYSTEMLINK: String = "",
        val extendedDescription: String = "",
        val orderID: String = "",
        val procStatus: String = "",
        val termID: String = "",
    )

    /**
     * The score stays a string; an absent risk object gives "".
     */
    @Serializable
    data class Risk(val score: String = "")
}
