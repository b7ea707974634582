package tech.zendania.components.ui

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tech.zendania.components.ui.model.CardBrand

/** The CVC typed for a saved card; the brand sets how many digits it takes. */
class CvcController(val cardBrandFlow: StateFlow<CardBrand>) {
    private val value = MutableStateFlow<String?>(null)

    val fieldValue: StateFlow<String?> = value

    internal fun onValueChange(text: String) {
        value.value = text.filter(Char::isDigit).take(cardBrandFlow.value.cvcLength)
    }
}
