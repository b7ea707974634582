/*
 * Collects card details in a form and, once the view model's state becomes a 3-D Secure redirect,
 * replaces that form with an embedded web view. One-shot side effects from the view model drive
 * navigation to the success or OTP screen, while the state flow decides what is drawn. Every page
 * the web view starts loading is reported back to the view model as a RedirectionUrlLoaded action,
 * so the view model decides when the redirect is over. The Continue button dispatches AddCard and
 * is enabled only while the view model's isComplete flag is true.
 */
package tech.zendania.cards.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.web.AccompanistWebViewClient
import com.google.accompanist.web.LoadingState
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import tech.zendania.cards.presentation.CardsActions
import tech.zendania.cards.presentation.CardsEffects
import tech.zendania.cards.presentation.CardsState
import tech.zendania.cards.presentation.CardsViewModel
import tech.zendania.components.ui.CardDetailsSectionElementUI
import tech.zendania.components.ui.Error
import tech.zendania.components.ui.IdentifierSpec
import tech.zendania.components.ui.Loading
import tech.zendania.components.ui.PaymentScreen
import tech.zendania.components.ui.ScrollableTopLevelColumn
import tech.zendania.components.ui.theme.PaymentsTheme
import tech.zendania.components.ui.theme.getComposeColors

/**
 * Represents the entire screen where payment will start with the form to add a new credit card
 * and ends with the 3DS screen for security authentication.
 * Navigates to [PaymentScreen.Success] or [PaymentScreen.Otp] according to the view model's side effects.
 *
 * @param destination navigate callback
 */
@Composable
fun AddCardScreen(destination: (PaymentScreen) -> Unit) {
    val viewModel = koinViewModel<CardsViewModel>()

    // Keying on Unit starts the collector once when the screen enters composition and keeps it
    // across recompositions; it is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        launch {
            viewModel.observeSideEffect().collect {
                when (it) {
                    // Idle and RequireAddingNewCard cause no navigation from this screen.
                    CardsEffects.Idle -> Unit
                    CardsEffects.PaymentSucceeded -> destination(PaymentScreen.Success)
                    CardsEffects.VerifyOtpAndSignIn -> destination(PaymentScreen.Otp)
                    CardsEffects.RequireAddingNewCard -> Unit
                }
            }
        }
    }

    // collectAsState without an initial value is only available on a StateFlow, so isComplete
    // always has a current value to gate the button.
    val isContinueEnabled by viewModel.isComplete.collectAsState()
    // Idle is the initial value, so the form renders before observeState emits anything.
    val state by viewModel.observeState().collectAsState(CardsState.Idle)
    // While the state is Redirect3Ds the form leaves composition entirely; when the state changes,
    // the web view and its remembered state are dropped.
    if (state is CardsState.Redirect3Ds) {
        RedirectWebView(state) {
            // Each started URL is dispatched with isNewCard always set to true.
            viewModel.dispatch(
                CardsActions.RedirectionUrlLoaded(
                    url = it,
                    isNewCard = true,
                ),
            )
        }
    } else {
        AddCardBody(state, viewModel, isContinueEnabled)
    }
}

@Composable
private fun AddCardBody(
    state: CardsState,
    viewModel: CardsViewModel,
    isContinueEnabled: Boolean,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The form stays composed during loading, so entered values are kept while the indicator
        // shows.
        if (state is CardsState.Loading) {
            Loading()
        }
        ScrollableTopLevelColumn(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            CardDetailsSectionElementUI(true, viewModel.cardDetailsSectionController, emptySet(), IdentifierSpec.name)
            // Only the Error state adds content below the card fields; every other state adds
            // nothing.
            when (state) {
                is CardsState.Error -> {
                    Error(state.message)
                }
                is CardsState.Idle, is CardsState.Loading, is CardsState.Redirect3Ds, is CardsState.Cards -> Unit
            }
            // AddCard is built with default arguments, so no card data is passed from here.
            Button(
                onClick = {
                    viewModel.dispatch(CardsActions.AddCard())
                },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                enabled = isContinueEnabled,
                colors = PaymentsTheme.primaryButtonStyle.getComposeColors(),
                content = {
                    Text("Continue")
                },
            )
        }
    }
}

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
@Composable
fun RedirectWebView(
    state: CardsState,
    onUrlStarted: (String) -> Unit,
) {
    // The cast throws for any other state; the caller above checks for Redirect3Ds before calling.
    val redirect3Ds = (state as CardsState.Redirect3Ds)
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        val webViewState = rememberWebViewState(url = redirect3Ds.url)
        val webViewNavigator = rememberWebViewNavigator()
        // remember has no keys, so the client keeps the onUrlStarted lambda from the first
        // composition.
        val webViewClient = remember {
            object : AccompanistWebViewClient() {
                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?,
                ) {
                    // The super call lets the library update webViewState, whose loading state
                    // drives the overlay below.
                    super.onPageStarted(view, url, favicon)
                    // Null URLs are skipped; each non-null page start, including intermediate
                    // redirects, is reported.
                    if (url != null) {
                        onUrlStarted(url)
                        Log.d("WebView", url)
                    }
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler,
                    error: SslError?,
                ) {
                    // Any SSL error cancels the load, so that page never finishes and nothing more
                    // is reported for it.
                    handler.cancel()
                }
            }
        }
        WebView(
            state = webViewState,
            modifier = Modifier.fillMaxSize(),
            captureBackPresses = false,
            navigator = webViewNavigator,
            onCreated = { webView ->
                webView.settings.apply {
                    javaScriptEnabled = true
                    setSupportZoom(true)
                    javaScriptCanOpenWindowsAutomatically = true
                }
                webView.addJavascriptInterface(JavascriptInterface(), "javaInterface")
            },
            client = webViewClient,
        )
        // The indicator is drawn over the web view while the library reports a page as loading.
        if (webViewState.loadingState is LoadingState.Loading) {
            Loading()
        }
    }
}
