/*
 * Tests CardsViewModel with its real use cases over an in-memory CardsRepository whose replies are
 * fixed per test. The run helper dispatches an action, waits briefly for an effect other than
 * Idle, then reads the current state. Main is swapped for an unconfined test dispatcher around
 * each test so the view model's coroutines run in plain JUnit.
 */
package tech.zendania.cards

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import tech.zendania.cards.data.http.model.AddCardResponseApi
import tech.zendania.cards.data.http.model.CardApi
import tech.zendania.cards.data.http.model.toDomain
import tech.zendania.cards.domain.CardsRepository
import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.model.AddedCardResult
import tech.zendania.cards.domain.model.Card
import tech.zendania.cards.domain.model.ChooseCard
import tech.zendania.cards.domain.usecase.AddCardUseCase
import tech.zendania.cards.domain.usecase.ConfirmPaymentUseCase
import tech.zendania.cards.domain.usecase.DetectSuccessStepFromUrl
import tech.zendania.cards.domain.usecase.GetCards
import tech.zendania.cards.presentation.CardsActions
import tech.zendania.cards.presentation.CardsEffects
import tech.zendania.cards.presentation.CardsState
import tech.zendania.cards.presentation.CardsViewModel
import tech.zendania.cards.presentation.EmptyCVCException
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.user.domain.CheckIfUserIsSignedIn
import tech.zendania.user.domain.model.User

@OptIn(ExperimentalCoroutinesApi::class)
class CardsViewModelTest {
    private val noRedirect = AddCardResponseApi().toDomain()
    private val redirect = AddCardResponseApi(redirect = AddCardResponseApi.Redirect(url = "https://bank/3ds")).toDomain()

    /**
     * With cards null, getCards fails with Server down; with reply null, every payment call fails
     * with Refused by the server. Each AddCard and each confirmed CVC is recorded.
     */
    private class Repository(val cards: List<Card>? = emptyList(), val reply: AddedCardResult? = null) : CardsRepository {
        val added = mutableListOf<AddCard>()
        val confirmed = mutableListOf<String>()
        // The error is thrown only when the flow is collected, so the view model meets it as a
        // flow failure.
        private fun answer(): Flow<AddedCardResult> = flow { emit(reply ?: error("Refused by the server")) }
        // The AddCard is recorded as soon as the call is made, before the flow is collected.
        override suspend fun addCard(cardInfo: AddCard) = answer().also { added += cardInfo }
        override suspend fun chooseCard(chooseCard: ChooseCard) = answer()
        override suspend fun getCards(): Flow<List<Card>?> = cards?.let { flowOf(it) } ?: flow { error("Server down") }
        override suspend fun confirmCardPayment(cvv: String, cardId: String, browserWidth: String, browserHeight: String) = answer().also { confirmed += cvv }
    }

    /**
     * Real use cases over the fake repository; a null user is the signed-out case.
     */
    private fun viewModel(repository: Repository, user: User? = User("u1")) = CardsViewModel(
        GetCards(repository), AddCardUseCase(repository), ConfirmPaymentUseCase(repository),
        DetectSuccessStepFromUrl(), CheckIfUserIsSignedIn(user),
    )

    /** The state after the action, and the first effect other than Idle (Idle if none came). */
    private fun CardsViewModel.run(action: CardsActions): Pair<CardsState, CardsEffects> = runBlocking {
        dispatch(action)
        // Waits at most 200 ms for an effect other than Idle. If none comes in time, the result
        // counts as Idle, so a slower effect would read as none.
        val effect = withTimeoutOrNull(200) { observeSideEffect().first { it != CardsEffects.Idle } }
        observeState().first() to (effect ?: CardsEffects.Idle)
    }

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun getCardsListsCardsOrAsksForANewOneOrShowsTheError() {
        val card = CardApi(id = "c1", paymentBrand = "VISA").toDomain()
        // A non-empty list becomes Cards with no effect.
        assertEquals(CardsState.Cards(listOf(card)) to CardsEffects.Idle, viewModel(Repository(listOf(card))).run(CardsActions.GetCards))
        // An empty list leaves the state Loading and asks for a new card.
        assertEquals(CardsState.Loading to CardsEffects.RequireAddingNewCard, viewModel(Repository()).run(CardsActions.GetCards))
        // A failing load turns the exception's message into the Error state.
        assertEquals(CardsState.Error("Server down") to CardsEffects.Idle, viewModel(Repository(null)).run(CardsActions.GetCards))
    }

    @Test
    fun confirmPaymentNeedsACvcAndEndsByTheReply() {
        val confirm = CardsActions.ConfirmPayment(true, "c1")
        // No CVC entered, so the state is the EmptyCVCException error.
        assertEquals(CardsState.Error(EmptyCVCException().message), viewModel(Repository(reply = noRedirect)).run(confirm).first)

        // Types CVC 123 into the controller before dispatching.
        fun withCvc(repository: Repository, user: User?) = viewModel(repository, user).apply { cvcController.onValueChange("123") }.run(confirm)
        assertEquals(CardsEffects.PaymentSucceeded, withCvc(Repository(reply = noRedirect), User("u1")).second)
        // The same reply without a user leads to OTP sign-in instead.
        assertEquals(CardsEffects.VerifyOtpAndSignIn, withCvc(Repository(reply = noRedirect), null).second)
        // A redirect reply sets Redirect3Ds to the mapped URL.
        assertEquals(CardsState.Redirect3Ds("https://bank/3ds?"), withCvc(Repository(reply = redirect), null).first)
        // With no reply, the repository's failure message becomes the Error state.
        assertEquals(CardsState.Error("Refused by the server"), withCvc(Repository(), null).first)

        val editedAfterwards = Repository(reply = noRedirect)
        // The CVC changes after the payment ran, yet only 123 was sent, so later edits trigger no
        // new confirmation.
        viewModel(editedAfterwards).apply { cvcController.onValueChange("123"); run(confirm); cvcController.onValueChange("12") }
        assertEquals(listOf("123"), editedAfterwards.confirmed)
    }

    @Test
    fun cardSelectedSetsTheCvcBrandAndKeepsTheList() {
        val card = CardApi(id = "c1", paymentBrand = "AMEX").toDomain()
        val model = viewModel(Repository(listOf(card)))
        model.run(CardsActions.GetCards)
        // Selecting a card keeps the loaded list in the state.
        assertEquals(CardsState.Cards(listOf(card)), model.run(CardsActions.CardSelected(card)).first)
        // The card's AMEX code sets the CVC field's brand, which decides the CVC length.
        assertEquals(CardBrand.AmericanExpress, model.cvcController.cardBrandFlow.value)
    }

    @Test
    fun onlyTheSuccessStepEndsTheRedirect() {
        val success = CardsActions.RedirectionUrlLoaded("http://localhost/transactions/t1/success", isNewCard = false)
        // The success step ends in PaymentSucceeded for a signed-in user and in OTP sign-in
        // without one. The 3ds step gives no effect.
        assertEquals(CardsEffects.PaymentSucceeded, viewModel(Repository()).run(success).second)
        assertEquals(CardsEffects.VerifyOtpAndSignIn, viewModel(Repository(), user = null).run(success).second)
        assertEquals(CardsEffects.Idle, viewModel(Repository()).run(success.copy(url = "http://localhost/transactions/t1/3ds")).second)
    }

    @Test
    fun addCardSendsTheCompleteFormWithTheActionsBrowserValues() {
        val repository = Repository(reply = redirect)
        val model = viewModel(repository)
        model.cardDetailsSectionController.cardDetailsElement.apply {
            number.value = "4111111111111111"
            expiry.value = "1240"
            cvc.value = "123"
            holder.value = "Jane Doe"
        }
        // The browser language comes from the action; everything else comes from the form.
        assertEquals(CardsState.Redirect3Ds("https://bank/3ds?"), model.run(CardsActions.AddCard(browserLanguage = "ar-SA")).first)
        // The holder is edited after the action, yet the sent holder stays Jane Doe, so the values
        // were taken when the action ran.
        model.cardDetailsSectionController.cardDetailsElement.holder.value = "Jane Roe"
        val sent = repository.added.single()
        // Expiry 1240 is sent as month 12 and year 2040, with the brand as upper-case VISA.
        assertEquals(listOf("VISA", "4111111111111111", "12", "2040", "123", "Jane Doe", "ar-SA"), listOf(sent.brand, sent.cardNumber, sent.cardExpiryMonth, sent.cardExpiryYear, sent.cvv, sent.holderName, sent.browserLanguage))
    }
}
