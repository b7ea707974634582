/*
 * Starts Koin once per process with the card data, domain and presentation modules plus a module
 * built from this activity, then draws the payment flow with Compose. A saveable screen value
 * picks what is shown: null shows the confirmation screen, AddCard the add-card form under a
 * ViewModelStore of its own, and Success or Otp a line of text. Each screen reports where to go
 * next through its callback, which writes that value and recomposes. The app module's singles read
 * the Intent and resources of the activity that started Koin.
 */
package tech.zendania.cards

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import tech.zendania.cards.data.di.CardsDataDI
import tech.zendania.cards.domain.di.CardsDomainDI
import tech.zendania.cards.presentation.CardsPresentationDI
import tech.zendania.cards.ui.AddCardScreen
import tech.zendania.cards.ui.PaymentConfirmationScreen
import tech.zendania.components.ui.PaymentScreen
import tech.zendania.transaction.domain.usecase.GetSessionId
import tech.zendania.transaction.domain.usecase.GetTransactionId
import tech.zendania.user.domain.CheckIfUserIsSignedIn
import tech.zendania.user.domain.model.User

/**
 * Starts the card payment: the transaction, the session and the signed-in user (if any) come in
 * the Intent's extras; the server's url and the mode come from the settings.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // startKoin fails when a Koin application is already running, so this check lets onCreate
        // run again after the activity is recreated; the modules from the first start stay in use.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                modules(CardsDataDI.module, CardsDomainDI.module, CardsPresentationDI.module, appModule())
            }
        }
        setContent {
            MaterialTheme {
                Surface {
                    // rememberSaveable keeps the current step across configuration changes;
                    // PaymentScreen is an enum, so it can be saved in the Bundle.
                    var screen by rememberSaveable { mutableStateOf<PaymentScreen?>(null) }
                    when (screen) {
                        // Null is the starting step; the confirmation screen's callback moves the
                        // flow on.
                        null -> PaymentConfirmationScreen { screen = it }
                        PaymentScreen.AddCard -> {
                            // A view model of its own, as a navigation destination has, so the
                            // form starts from Idle.
                            val owner = remember { object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() } }
                            // When the screen leaves AddCard, clearing the store cancels its view
                            // models, and the next visit remembers a new owner, so no form state
                            // is carried over.
                            DisposableEffect(owner) { onDispose { owner.viewModelStore.clear() } }
                            // View models requested inside AddCardScreen resolve against this
                            // owner, not the activity.
                            CompositionLocalProvider(LocalViewModelStoreOwner provides owner) {
                                AddCardScreen { screen = it }
                            }
                        }
                        // These steps belong to other parts of the app.
                        PaymentScreen.Success -> Text("Payment succeeded")
                        PaymentScreen.Otp -> Text("Sign in with the one-time code to finish")
                    }
                }
            }
        }
    }

    private fun appModule() = module {
        single {
            HttpClient(CIO) {
                // With expectSuccess, Ktor throws for non-2xx responses, so callers see HTTP
                // errors as exceptions.
                expectSuccess = true
                // ignoreUnknownKeys lets replies carry keys the models lack; encodeDefaults still
                // sends properties that equal their default.
                install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; encodeDefaults = true }) }
                defaultRequest {
                    // Request paths resolve against this configured base url, with a JSON content
                    // type.
                    url(getString(R.string.payment_server_url))
                    contentType(ContentType.Application.Json)
                }
            }
        }
        // Consumers must ask for this Boolean with the same "isProd" qualifier.
        single(named("isProd")) { resources.getBoolean(R.bool.is_prod) }
        // A missing extra becomes an empty id rather than null.
        single { GetTransactionId(intent.getStringExtra(EXTRA_TRANSACTION_ID).orEmpty()) }
        single { GetSessionId(intent.getStringExtra(EXTRA_SESSION_ID).orEmpty()) }
        // A missing user id gives null, so CheckIfUserIsSignedIn returns an empty flow and nobody
        // counts as signed in.
        single { CheckIfUserIsSignedIn(intent.getStringExtra(EXTRA_USER_ID)?.let(::User)) }
    }

    /**
     * Callers put the transaction, session and user ids into the Intent under these keys.
     */
    companion object {
        const val EXTRA_TRANSACTION_ID = "transaction_id"
        const val EXTRA_SESSION_ID = "session_id"
        const val EXTRA_USER_ID = "user_id"
    }
}
