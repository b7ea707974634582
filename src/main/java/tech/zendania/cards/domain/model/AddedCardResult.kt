package tech.zendania.cards.domain.model

/**
 * Blank or whitespace-only URLs count as no redirection.
 */
fun AddedCardResult.hasRedirection(): Boolean = this.redirect.url.isNotBlank()

/**
 * Response returned after adding a new card.
 */
data class AddedCardResult(

    /** Where the 3-D Secure step starts: the reply's url, or the redirect url with its parameters. */
    val url: String,

    val amount: String,

    val billing: Billing,

    val buildNumber: String,

    val card: Card,

    /** Currency code for the amount. */
    val currency: String,

    val customParameters: CustomParameters,

    val customer: Customer,

    val descriptor: String,

    val id: String,

    val merchantTransactionId: String,

    val ndc: String,

    val paymentBrand: String,

    val paymentType: String,

    val redirect: Redirect,

    val registrationId: String,

    val result: Result,

    val resultDetails: ResultDetails,

    val risk: Risk,

    val timestamp: String
) {

    /** Billing address associated with the card. */
    data class Billing(
        val city: String,

        val country: String,

        val postcode: String,

        val state: String,

        val street1: String
    )

    /** Card identifiers and expiry fields. */
    data class Card(
        val bin: String,
        val expiryMonth: String,
        val expiryYear: String,
        val holder: String,
        val last4Digits: String
    )

    /** Additional custom parameters. */
    data class CustomParameters(val oppCardBin: String)

    /** Customer identity and browser data. */
    data class Customer(
        val browser: Browser,
        val email: String,
        val givenName: String,
        val ip: String,
        val mobile: String,
        val surname: String
    ) {
        /**
         * Browser details as reported for the customer. Every field is a non-null String,
         * including flags such as javaEnabled and measurements such as screenHeight, so callers
         * must parse them before doing arithmetic or boolean checks.
         */
        data class Browser(
            val acceptHeader: String,
            val challengeWindow: String,
            val javaEnabled: String,
            val javascriptEnabled: String,
            val language: String,
            val screenColorDepth: String,
            val screenHeight: String,
            val screenWidth: String,
            val timezone: String,
            val userAgent: String
        )
    }

    /** Redirect target and its parameters. */
    data class Redirect(
        val parameters: List<Parameter>,
        val url: String
    ) {
        /**
         * One name/value pair sent with the redirect. Parameters live in a List rather than a map,
         * so their order is kept and a repeated name stays as separate entries. Callers that want
         * one value per name must choose between duplicates themselves.
         */
        data class Parameter(val name: String, val value: String)
    }

    /** Top-level payment result. */
    data class Result(
        val code: String,
        val description: String
    )

    /** Additional processor and system response metadata. */
    data class ResultDetails(
        val acquirerResponse: String,
        val authCode: String,
        val clearingInstituteName: String,
        val connectorTxID1: String,
        val connectorTxID2: String,
        val connectorTxID3: String,
        val externalSystemLink: String,
        val extendedDescription: String,
        val orderID: String,
        val procStatus: String,
        val termID: String
    )

    /** Risk evaluation. */
    data class Risk(
        val score: String
    )
}
