/*
 * Converts between the domain card models and the HTTP API models. Outgoing requests are built
 * from AddCard and ChooseCard by one-to-one field copies. Incoming AddCardResponseApi and CardApi
 * objects are turned back into domain objects. The add-card response is the only place with real
 * logic: it merges the redirect and precondition parameters into one list. When the response
 * carries no usable url, it builds a fallback url from that list with toUrlParams.
 */
package tech.zendania.cards.data.http.model

import io.ktor.http.encodeURLParameter
import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.Card
import tech.zendania.cards.domain.model.ChooseCard

/**
 * Pairs follow the map's iteration order, and an empty map gives an empty string. Keys and values
 * are percent-encoded as URL query parameters.
 */
fun Map<String, String>.toUrlParams(): String =
    entries.joinToString("&") {
        "${it.key.encodeURLParameter()}=${it.value.encodeURLParameter()}"
    }

/**
 * Copies every domain field into the request under the same name, with no validation or
 * reformatting. The card number, cvv and browser details reach the request exactly as they are
 * held in AddCard.
 */
fun AddCard.toApi(): AddCardRequestApi {
    return AddCardRequestApi(
        brand = brand,
        cvv = cvv,
        holderName = holderName,

        billingStreet = billingStreet,
        billingStreet2 = billingStreet2,
        billingCity = billingCity,
        billingState = billingState,
        billingPostcode = billingPostcode,
        billingCountry = billingCountry,

        createRegistration = createRegistration,
        cardNumber = cardNumber,
        cardExpiryMonth = cardExpiryMonth,
        cardExpiryYear = cardExpiryYear,

        browserLanguage = browserLanguage,
        browserScreenHeight = browserScreenHeight,
        browserScreenWidth = browserScreenWidth,

        browserTimezone = browserTimezone,
        browserScreenColorDepth = browserScreenColorDepth,
        browserChallengeWindow = browserChallengeWindow,
    )
}

/**
 * Works in two stages. First it builds the merged redirect parameter list and the final url. Then
 * it copies the nested response objects field by field into their matching domain classes,
 * renaming resultDetails.eXTERNALSYSTEMLINK to externalSystemLink on the way.
 */
fun AddCardResponseApi.toDomain(): AddedCardResult {

    // The redirect's own parameters come first, in response order. The list is made mutable so the
    // precondition parameters can be appended after them.
    val redirectParameters = redirect.parameters
        .map {
            AddedCardResult.Redirect.Parameter(
                it.name,
                it.value
            )
        }.toMutableList()

    // Precondition parameters go after the redirect's own parameters, so they come last in the
    // fallback query string.
    redirectParameters.addAll(
        redirect.preconditions
            .flatMap { it.parameters }
            .map {
                // flatMap keeps precondition order and each precondition's parameter order. For
                // example, redirect [a=1, b=2] plus preconditions [[a=9], [c=3]] gives the list
                // a=1, b=2, a=9, c=3. Later, associate keeps only the last value for a repeated
                // name, at the key's first position. So that same list yields the fallback query
                // "a=1" replaced by "a=9", giving "a=9&b=2&c=3". The list stored on redirect still
                // holds both entries for a.
                AddedCardResult.Redirect.Parameter(
                    it.name,
                    it.value
                )
            })

    // The merged parameter list is kept on the result as well as being folded into the fallback
    // url.
    val redirectUrl = AddedCardResult.Redirect(redirectParameters, redirect.url)

    // Without a URL, fall back to the redirect URL with its parameters appended as a query string
    val url = url.let {
        // ifBlank treats an empty or whitespace-only url as missing, so only a non-blank url from
        // the response skips the fallback.
        it.ifBlank {
            // Uses "&" when the redirect URL already has a query, e.g. "/pay?a=1" with {b=2} gives
            // "/pay?a=1&b=2", and "/pay" gives "/pay?b=2". With no parameters the result ends in a
            // bare "?" or "&".
            redirectUrl.url +
                (if (redirectUrl.url.contains("?", true)) "&" else "?") +
                redirectUrl.parameters.associate { Pair(it.name, it.value) }.toUrlParams()
        }
    }

    // Billing, Card, Result and the other small wrappers are built with positional arguments.
    // Reordering their constructor parameters would therefore silently swap values of the same
    // type instead of failing to compile.
    return AddedCardResult(
        url = url,
        amount = amount,
        billing = AddedCardResult.Billing(
            billing.city,
            billing.country,
            billing.postcode,
            billing.state,
            billing.street1
        ),
        buildNumber = buildNumber,
        card = AddedCardResult.Card(
            card.bin,
            card.expiryMonth,
            card.expiryYear,
            card.holder,
            card.last4Digits
        ),
        currency = currency,
        customParameters = AddedCardResult.CustomParameters(customParameters.OPPCardBin),
        customer = AddedCardResult.Customer(
            browser = AddedCardResult.Customer.Browser(
                acceptHeader = customer.browser.acceptHeader,
                challengeWindow = customer.browser.challengeWindow,
                javaEnabled = customer.browser.javaEnabled,
                javascriptEnabled = customer.browser.javascriptEnabled,
                language = customer.browser.language,
                screenColorDepth = customer.browser.screenColorDepth,
                screenHeight = customer.browser.screenHeight,
                screenWidth = customer.browser.screenWidth,
                timezone = customer.browser.timezone,
                userAgent = customer.browser.userAgent
            ),
            email = customer.email,
            givenName = customer.givenName,
            ip = customer.ip,
            mobile = customer.mobile,
            surname = customer.surname
        ),
        descriptor = descriptor,
        id = id,
        merchantTransactionId = merchantTransactionId,
        ndc = ndc,
        paymentBrand = paymentBrand,
        paymentType = paymentType,
        redirect = redirectUrl,
        registrationId = registrationId,
        result = AddedCardResult.Result(result.code, result.description),
        resultDetails = AddedCardResult.ResultDetails(
            acquirerResponse = resultDetails.acquirerResponse,
            authCode = resultDetails.authCode,
            clearingInstituteName = resultDetails.clearingInstituteName,
            connectorTxID1 = resultDetails.connectorTxID1,
            connectorTxID2 = resultDetails.connectorTxID2,
            connectorTxID3 = resultDetails.connectorTxID3,
            externalSystemLink = resultDetails.eXTERNALSYSTEMLINK,
            extendedDescription = resultDetails.extendedDescription,
            orderID = resultDetails.orderID,
            procStatus = resultDetails.procStatus,
            termID = resultDetails.termID
        ),
        risk = AddedCardResult.Risk(risk.score),
        timestamp = timestamp
    )
}

/**
 * Selecting an existing card sends only its id and the screen size. No card data or billing data
 * is included.
 */
fun ChooseCard.toApi(): ChooseCardRequest {
    return ChooseCardRequest(
        cardId = cardId,
        browserScreenHeight = browserScreenHeight,
        browserScreenWidth = browserScreenWidth
    )
}

/**
 * Top-level fields such as bin, expiryMonth and holder are copied separately from their
 * counterparts inside details, and the two are never reconciled. If the API sends different values
 * in each place, both versions reach the domain Card.
 */
fun CardApi.toDomain(): Card {
    return Card(
        billingDetails = billingDetails?.let {
            // Built only when billingDetails is non-null. A missing billingDetails becomes a null
            // Card.billingDetails, whereas details is read without a safe call, so its API type
            // must be non-null.
            Card.BillingDetails(
                city = it.city,
                country = it.country,
                postcode = it.postcode,
                state = it.state,
                street1 = it.street1
            )
        },
        isSecurityCodeRequired = isSecurityCodeRequired,
        bin = bin,
        binCountry = binCountry,
        client = client,
        createdAt = createdAt,
        deleted = deleted,
        deletedByCascade = deletedByCascade,
        details = Card.Details(
            bin = details.bin,
            binCountry = details.binCountry,
            binType = details.binType,
            country = details.country,
            expiryMonth = details.expiryMonth,
            expiryYear = details.expiryYear,
            holder = details.holder,
            last4Digits = details.last4Digits,
            level = details.level,
            maxPanLength = details.maxPanLength,
            regulatedFlag = details.regulatedFlag,
            type = details.type
        ),
        expiryMonth = expiryMonth,
        expiryYear = expiryYear,
        gateway = gateway,
        holder = holder,
        id = id,
        last4Digits = last4Digits,
        madaAgreementId = madaAgreementId,
        paymentBrand = paymentBrand,
        token = token,
        tokenIssuer = tokenIssuer,
        tokenTransactionId = tokenTransactionId,
        type = type
    )
}
