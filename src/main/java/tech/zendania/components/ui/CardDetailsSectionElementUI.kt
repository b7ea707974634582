/*
 * Draws one outlined text field per form value; each reads its MutableStateFlow from the
 * controller's element and writes edits straight back, so the element's combined validation reruns
 * on every keystroke. Fields in hiddenIdentifiers are skipped, and fields in the controller's
 * viewOnlyFields are shown but can't be edited. The expiry field is keyed by cardExpMonth but
 * edits the single MMYY value.
 */
package tech.zendania.components.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/** The card form's fields, each bound to the controller; hidden ones are left out. */
@Composable
fun CardDetailsSectionElementUI(
    enabled: Boolean,
    controller: CardDetailsSectionController,
    hiddenIdentifiers: Set<IdentifierSpec>,
    lastTextFieldIdentifier: IdentifierSpec?,
) {
    val element = controller.cardDetailsElement
    Column {
        // This order sets the on-screen order and the order in which Next moves focus; hiding
        // cardExpYear has no effect, as the list never uses it.
        listOf(
            Triple(IdentifierSpec.cardNumber, "Card number", element.number),
            Triple(IdentifierSpec.cardExpMonth, "Expiry (MMYY)", element.expiry),
            Triple(IdentifierSpec.cardCvc, "CVC", element.cvc),
            Triple(IdentifierSpec.name, "Card holder name", element.holder),
        ).filter { it.first !in hiddenIdentifiers }.forEach { (spec, label, field) ->
            val value by field.collectAsState()
            // Every field except the holder name takes digits only.
            val isNumeric = spec != IdentifierSpec.name
            // Edits to numeric fields drop non-digits and keep at most 19 characters, so a pasted
            // "12/29" becomes "1229" and an expiry of "12345" fails the two-digit year check. A
            // null lastTextFieldIdentifier gives every field Next.
            OutlinedTextField(
                value = value,
                onValueChange = { field.value = if (isNumeric) it.filter(Char::isDigit).take(19) else it },
                label = { Text(label) },
                enabled = enabled && spec !in controller.viewOnlyFields,
                singleLine = true,
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (isNumeric) KeyboardType.Number else KeyboardType.Text,
                    imeAction = if (spec == lastTextFieldIdentifier) ImeAction.Done else ImeAction.Next,
                ),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
