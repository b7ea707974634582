/*
 * Shows the payment-confirmation step: it asks a Koin-provided CardsViewModel to load cards,
 * renders whichever CardsState the view model emits, and turns one-off side effects into
 * navigation calls on the supplied destination callback. User actions in the card list, the
 * add-card button, the confirm button and the 3-D Secure web view are all sent back as
 * CardsActions dispatches. PaymentConfirmationBody keeps the selected row index locally and passes
 * the matching Card to the confirm handler.
 */
package tech.zendania.cards.ui

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import tech.zendania.cards.domain.model.Card
import tech.zendania.cards.presentation.CardsActions
import tech.zendania.cards.presentation.CardsEffects
import tech.zendania.cards.presentation.CardsState
import tech.zendania.cards.presentation.CardsViewModel
import tech.zendania.components.ui.CvcController
import tech.zendania.components.ui.Error
import tech.zendania.components.ui.Loading
import tech.zendania.components.ui.PaymentMethodWithSelection
import tech.zendania.components.ui.PaymentScreen
import tech.zendania.components.ui.TotalAmount
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.getComposeColors

@Composable
fun PaymentConfirmationScreen(destination: (PaymentScreen) -> Unit) {
    val viewModel: CardsViewModel = koinViewModel()
    // Until the view model's flow emits, the state is Idle, which draws nothing.
    val state by viewModel.observeState().collectAsState(CardsState.Idle)

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        launch {
            viewModel.observeSideEffect().collect { effect ->
                when (effect) {
                    CardsEffects.PaymentSucceeded -> {
                        destination(PaymentScreen.Success)
                    }

                    CardsEffects.RequireAddingNewCard -> {
                        destination(PaymentScreen.AddCard)
                    }

                    // These effects need no navigation here, so they are consumed without action.
                    CardsEffects.Idle,
                    CardsEffects.VerifyOtpAndSignIn -> {}
                }
            }
        }
    }

    // Keyed on the view model, so GetCards is sent once per view-model instance, not on every
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.dispatch(CardsActions.GetCards)
    }

    Crossfade(state) { state ->
        when (state) {
            CardsState.Idle -> {}
            CardsState.Loading -> Loading()
            is CardsState.Error -> Error(state.message)
            is CardsState.Cards -> {
                // The arguments are positional: card list, CVC controller, selection handler,
                // confirm handler, add-card handler.
                PaymentConfirmationBody(
                    state.data,
                    viewModel.cvcController,
                    {
                        viewModel.dispatch(CardsActions.CardSelected(it))
                    },
                    {
                        // The security code requirement travels with the id; the confirmation
                        // itself asks for a CVC either way.
                        viewModel.dispatch(
                            CardsActions.ConfirmPayment(
                                it.isSecurityCodeRequired,
                                it.id
                            )
                        )
                    },
                    { destination(PaymentScreen.AddCard) }
                )
            }

            is CardsState.Redirect3Ds -> RedirectWebView(state) {
                viewModel.dispatch(
                    CardsActions.RedirectionUrlLoaded(it, false)
                )
            }

            else -> {}
        }
    }
}

@Composable
private fun PaymentConfirmationBody(
    cards: List<Card>,
    cvcController: CvcController,
    onCardSelected: (Card) -> Unit,
    onConfirm: (Card) -> Unit,
    onAddCard: () -> Unit,
) {
    // Survives configuration changes and starts on the first card, so a first-time confirm uses
    // cards[0].
    var selectedIndex by rememberSaveable { mutableStateOf(0) }
    // Reads cards[selectedIndex] again only when selectedIndex changes, and it is read only when
    // the confirm action runs.
    val card by remember { derivedStateOf { cards[selectedIndex] } }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp)) {
        // A row counts as selected when its position equals selectedIndex, so exactly one row is
        // highlighted.
        itemsIndexed(cards) { index, card ->
            val isSelected = selectedIndex == index
            PaymentMethodWithSelection(
                card.id,
                card.paymentBrand,
                card.last4Digits,
                card.holder,
                cvcController,
                card.isSecurityCodeRequired,
                isSelected,
                false,
                {
                    // The local index is updated first so the highlight moves at once. The view
                    // model is then told of the choice through onCardSelected.
                    selectedIndex = index
                    onCardSelected(card)
                }
            )
            Spacer(Modifier.height(8.dp))
        }

        // A single trailing item holds the add-card button and the total, so they scroll below the
        // last card.
        item {
            Spacer(Modifier.height(16.dp))

            Button(
                onAddCard,
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                colors = PaymentsTheme.primaryButtonStyle.getComposeColors()
            ) {
                Text("Add New Card")
            }

            Spacer(Modifier.height(16.dp))

            TotalAmount(enabled = true) {
                // Confirms with the card derived from the current selectedIndex.
                onConfirm(card)
            }
        }
    }
}
