/*
 * Draws a saved card as a bordered, selectable row. The caller owns the selection: it passes
 * isSelected in and gets taps through onClick. The CVC field appears only in the selected row when
 * the card needs a code, and it reads and writes the shared CvcController, whose brand flow sets
 * the label and how many digits are kept.
 */
package tech.zendania.components.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * One saved card: brand, last 4 digits and holder. The selected row takes the CVC when the card
 * needs one; a disabled row can't be picked.
 */
@Composable
fun PaymentMethodWithSelection(
    id: String,
    brand: String,
    last4: String,
    holder: String,
    cvcController: CvcController,
    isSecurityCodeRequired: Boolean,
    isSelected: Boolean,
    isDisabled: Boolean,
    onClick: () -> Unit,
) {
    // The test tag lets UI tests find a row by card id; padding comes after the border and the
    // selectable area, so the content is inset inside them.
    Column(
        Modifier
            .fillMaxWidth()
            .testTag(id)
            .border(
                if (isSelected) 2.dp else 1.dp,
                if (isSelected) MaterialTheme.colors.primary else Color.Gray,
                RoundedCornerShape(8.dp),
            )
            .selectable(isSelected, enabled = !isDisabled, onClick = onClick)
            .padding(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // With onClick null, taps go to the row's selectable modifier, so the whole row
            // selects the card.
            RadioButton(selected = isSelected, onClick = null, enabled = !isDisabled)
            Text("$brand **** $last4", Modifier.padding(start = 8.dp))
        }
        Text(holder, Modifier.padding(start = 40.dp))
        // Both conditions must hold, so unselected rows never show a CVC field.
        if (isSelected && isSecurityCodeRequired) {
            // Both flows are collected only while the field is on screen.
            val cvc by cvcController.fieldValue.collectAsState()
            val cvcBrand by cvcController.cardBrandFlow.collectAsState()
            // Input keeps only digits, cut to the brand's cvcLength: "1234" becomes "123" for a
            // three-digit brand. NumberPassword masks what is typed, and a null value shows as
            // empty.
            OutlinedTextField(
                value = cvc.orEmpty(),
                onValueChange = cvcController::onValueChange,
                label = { Text("CVC (${cvcBrand.cvcLength} digits)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            )
        }
    }
}
