package tech.zendania.components.ui.model

/**
 * The brands the card form tells apart by the number's first digits, with the lengths each allows.
 * [code] is what the payment server calls the brand.
 */
enum class CardBrand(
    val code: String,
    private val prefixes: List<IntRange>,
    private val numberLength: Int,
    val cvcLength: Int,
) {
    Visa("visa", listOf(4..4), 16, 3),
    MasterCard("master", listOf(51..55, 2221..2720), 16, 3),
    AmericanExpress("amex", listOf(34..34, 37..37), 15, 4),
    Unknown("", emptyList(), 19, 4);

    /** Right length for the brand and a valid Luhn check digit. */
    fun isValidNumber(number: String): Boolean =
        this != Unknown && number.length == numberLength && number.all(Char::isDigit) && luhn(number)

    fun isValidCvc(cvc: String): Boolean = cvc.length == cvcLength && cvc.all(Char::isDigit)

    companion object {
        fun fromCode(code: String?): CardBrand =
            entries.firstOrNull { it != Unknown && it.code.equals(code, ignoreCase = true) } ?: Unknown

        fun fromNumber(number: String): CardBrand = entries.firstOrNull { brand ->
            brand.prefixes.any { range ->
                val digits = range.first.toString().length
                number.length >= digits && number.take(digits).toInt() in range
            }
        } ?: Unknown

        private fun luhn(number: String): Boolean = number.reversed().mapIndexed { index, char ->
            val digit = char.digitToInt()
            if (index % 2 == 1) (digit * 2).let { if (it > 9) it - 9 else it } else digit
        }.sum() % 10 == 0
    }
}
