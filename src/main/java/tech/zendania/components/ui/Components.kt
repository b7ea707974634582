/*
 * Small shared composables for payment screens: a centred spinner, an error line, a scrolling
 * column and the pay button coloured from PaymentsTheme's primary style.
 */
package tech.zendania.components.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.getComposeColors

@Composable
fun Loading() {
    // The box fills all the space it is given, so the spinner sits in the middle of the parent.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * A null message falls back to a generic text.
 */
@Composable
fun Error(message: String?) {
    Text(
        message ?: "Something went wrong",
        modifier = Modifier.padding(16.dp),
        color = MaterialTheme.colors.error,
    )
}

/**
 * The caller's content is laid out in a ColumnScope that scrolls vertically.
 */
@Composable
fun ScrollableTopLevelColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The scroll is appended to the caller's modifier, so the caller's size modifiers apply first;
    // the scroll state is remembered across recompositions.
    Column(modifier.verticalScroll(rememberScrollState()), content = content)
}

/** The pay button. */
@Composable
fun TotalAmount(enabled: Boolean, onClick: () -> Unit) {
    // When enabled is false the button ignores clicks and uses the style's disabled colours.
    Button(
        onClick,
        Modifier.fillMaxWidth().padding(16.dp),
        enabled = enabled,
        colors = PaymentsTheme.primaryButtonStyle.getComposeColors(),
    ) {
        Text("Pay")
    }
}
