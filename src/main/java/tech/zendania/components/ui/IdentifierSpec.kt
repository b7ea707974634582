package tech.zendania.components.ui

/** The key a form field's value travels under. */
data class IdentifierSpec(val key: String) {
    companion object {
        val name = IdentifierSpec("name")
        val cardBrand = IdentifierSpec("card_brand")
        val cardNumber = IdentifierSpec("card_number")
        val cardExpMonth = IdentifierSpec("card_exp_month")
        val cardExpYear = IdentifierSpec("card_exp_year")
        val cardCvc = IdentifierSpec("card_cvc")
    }
}

/** A field's current value and whether it passes the field's rules. */
data class FormFieldEntry(val value: String?, val isComplete: Boolean)

fun List<Pair<IdentifierSpec, FormFieldEntry>>.toValueMap(): Map<IdentifierSpec, String> =
    associate { (spec, entry) -> spec to entry.value.orEmpty() }
