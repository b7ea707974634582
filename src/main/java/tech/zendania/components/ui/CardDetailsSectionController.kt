/*
 * Keeps the card form's typed values in four state flows and combines them into a list of field
 * entries with a validity flag, recomputed whenever any value changes. CardDetailsElement owns the
 * raw text; the controller exposes that element to the UI and derives overall completeness from
 * the same list. The expiry is held as one MMYY string, split into month and two-digit year, and
 * the year goes out as 20YY. The brand is never typed; it is read from the number's leading
 * digits.
 */
package tech.zendania.components.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import tech.zendania.components.ui.model.CardBrand
import java.time.YearMonth

/** Holds the card form: number, expiry, CVC and holder name, checked as they are typed. */
class CardDetailsSectionController(
    initialValues: Map<IdentifierSpec, String?>,
    val viewOnlyFields: Set<IdentifierSpec>,
) {
    /**
     * The UI writes into this element's flows, so the form and isComplete share one instance.
     */
    val cardDetailsElement = CardDetailsElement(initialValues)

    /** True only while every field passes its rules. */
    fun isComplete(): Flow<Boolean> =
        cardDetailsElement.getFormFieldValueFlow().map { fields -> fields.all { it.second.isComplete } }
}

class CardDetailsElement(initialValues: Map<IdentifierSpec, String?>) {
    /**
     * A missing key or a null value starts the field empty.
     */
    internal val number = MutableStateFlow(initialValues[IdentifierSpec.cardNumber].orEmpty())

    /** Typed as MMYY. */
    internal val expiry = MutableStateFlow(
        initialValues[IdentifierSpec.cardExpMonth].orEmpty() +
            initialValues[IdentifierSpec.cardExpYear].orEmpty().takeLast(2),
    )
    internal val cvc = MutableStateFlow(initialValues[IdentifierSpec.cardCvc].orEmpty())
    internal val holder = MutableStateFlow(initialValues[IdentifierSpec.name].orEmpty())

    /** The brand comes from the number; the year goes out with four digits. */
    fun getFormFieldValueFlow(): Flow<List<Pair<IdentifierSpec, FormFieldEntry>>> =
        combine(number, expiry, cvc, holder) { number, expiry, cvc, holder ->
            val brand = CardBrand.fromNumber(number)
            // For example "1229" gives month "12" and year "29", and "129" gives month "12" and
            // year "9", which then fails the two-digit year check.
            val month = expiry.take(2)
            val year = expiry.drop(2)
            // Month and year entries share one validity flag, so the pair is either both complete
            // or both incomplete.
            val isExpiryValid = isValidExpiry(month, year)
            // The brand entry is complete only for a known brand, so isComplete stays false for an
            // Unknown number even when every other field passes.
            listOf(
                IdentifierSpec.cardBrand to FormFieldEntry(brand.code, brand != CardBrand.Unknown),
                IdentifierSpec.cardNumber to FormFieldEntry(number, brand.isValidNumber(number)),
                IdentifierSpec.cardExpMonth to FormFieldEntry(month, isExpiryValid),
                IdentifierSpec.cardExpYear to FormFieldEntry("20$year", isExpiryValid),
                IdentifierSpec.cardCvc to FormFieldEntry(cvc, brand.isValidCvc(cvc)),
                IdentifierSpec.name to FormFieldEntry(holder, holder.isNotBlank()),
            )
        }

    /** Month 1 to 12, and not before the current month. */
    private fun isValidExpiry(month: String, year: String): Boolean {
        // "00", "13" and a single digit such as "1" all fail here.
        val monthNumber = month.toIntOrNull()?.takeIf { month.length == 2 && it in 1..12 } ?: return false
        val yearNumber = year.toIntOrNull()?.takeIf { year.length == 2 } ?: return false
        // Years map into 2000 to 2099; only months strictly before the current one are rejected,
        // so a card expiring this month still passes.
        return !YearMonth.of(2000 + yearNumber, monthNumber).isBefore(YearMonth.now())
    }
}
