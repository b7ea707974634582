/*
 * Fills the card form of a fresh CardDetailsSectionController and reads one snapshot of its field
 * values, so each test can assert a single slot of the result from check. The tests cover brand
 * detection, number, expiry and CVC rules, and the overall completeness flag.
 */
package tech.zendania.cards

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import tech.zendania.components.ui.CardDetailsSectionController
import tech.zendania.components.ui.IdentifierSpec
import java.time.YearMonth

class CardFormTest {
    /**
     * The current month in MMYY form: the two-digit month, then the last two digits of the year. A
     * card expiring this month can then be checked as not yet past.
     */
    private val thisMonth = YearMonth.now().run { "%02d%02d".format(monthValue, year % 100) }

    /** Whether each field passes, the brand's code, and whether the whole form is complete. */
    private fun check(number: String, expiry: String = "1240", cvc: String = "123", holder: String = "Jane") = runBlocking {
        // A new controller for each call, built from an empty map and an empty set, so nothing
        // carries over between checks.
        val controller = CardDetailsSectionController(emptyMap(), emptySet())
        controller.cardDetailsElement.apply {
            this.number.value = number
            this.expiry.value = expiry
            this.cvc.value = cvc
            this.holder.value = holder
        }
        // first() takes the flow's value after all four fields are set, and toMap turns the pairs
        // into a lookup by IdentifierSpec.
        val fields = controller.cardDetailsElement.getFormFieldValueFlow().first().toMap()
        // Result slots: 0 is number, 1 is expiry (read under cardExpMonth), 2 is CVC and 3 is
        // holder, each a completeness flag. Slot 4 is the brand code and slot 5 is the
        // controller's own isComplete. getValue throws if a field is missing.
        listOf(IdentifierSpec.cardNumber, IdentifierSpec.cardExpMonth, IdentifierSpec.cardCvc, IdentifierSpec.name)
            .map { fields.getValue(it).isComplete } + fields.getValue(IdentifierSpec.cardBrand).value + controller.isComplete().first()
    }

    @Test
    fun theBrandComesFromTheNumbersPrefix() {
        // The last number passes the Luhn check but matches no brand, so its code is empty. The
        // 2223 prefix still counts as master.
        assertEquals(
            listOf("visa", "master", "master", "amex", ""),
            listOf("4111111111111111", "5555555555554444", "2223003122003222", "378282246310005", "6011111111111117").map { check(it)[4] },
        )
    }

    @Test
    fun theNumberNeedsTheBrandsLengthAndTheLuhnDigit() {
        // In order: a valid Visa, a changed last digit that fails Luhn, 15 digits, and a
        // Luhn-valid number with no brand.
        assertEquals(listOf(true, false, false, false), listOf("4111111111111111", "4111111111111112", "411111111111111", "6011111111111117").map { check(it)[0] })
    }

    @Test
    fun theExpiryNeedsAMonthAndMayNotBePast() {
        // 1340 has month 13, 0040 has month 00 and 0120 is month 01 of a year already gone. The
        // current month passes.
        assertEquals(listOf(true, false, false, false, true), listOf("1240", "1340", "0040", "0120", thisMonth).map { check("4111111111111111", expiry = it)[1] })
    }

    @Test
    fun theCvcLengthFollowsTheBrand() {
        // Visa needs exactly 3 CVC digits, so 1234 fails. The Amex number below needs 4, so 123
        // fails.
        assertEquals(listOf(true, false), listOf("123", "1234").map { check("4111111111111111", cvc = it)[2] })
        assertEquals(listOf(false, true), listOf("123", "1234").map { check("378282246310005", cvc = it)[2] })
    }

    @Test
    fun theFormIsCompleteOnlyWhenEveryFieldPasses() {
        assertEquals(listOf(true, true, true, true, "visa", true), check("4111111111111111"))
        // A blank holder fails only slot 3, yet that alone makes the form incomplete; the brand
        // stays visa.
        assertEquals(listOf(true, true, true, false, "visa", false), check("4111111111111111", holder = " "))
    }
}
