/*
 * Keeps the pay button's enabled and disabled colours in one style and turns it into Material
 * ButtonColors for Compose.
 */
package tech.zendania.components.ui.theme

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** A button's colours when it can be pressed and when it can't. */
data class ButtonStyle(
    val background: Color,
    val content: Color,
    val disabledBackground: Color,
    val disabledContent: Color,
)

object PaymentsTheme {
    /**
     * Shared by every button that uses the primary style, so a change here recolours each of them.
     */
    val primaryButtonStyle = ButtonStyle(
        background = Color(0xFF1A56DB),
        content = Color.White,
        disabledBackground = Color(0xFFD0D5DD),
        disabledContent = Color(0xFF475467),
    )
}

/**
 * Marked Composable because ButtonDefaults.buttonColors must be called from composition.
 */
@Composable
fun ButtonStyle.getComposeColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = background,
    contentColor = content,
    disabledBackgroundColor = disabledBackground,
    disabledContentColor = disabledContent,
)
