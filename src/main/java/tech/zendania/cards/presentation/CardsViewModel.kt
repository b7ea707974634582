package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transformLatest

import tech.zendania.cards.domain.model.AddCard
import tech.zendania.cards.domain.usecase.AddCardUseCase
import tech.zendania.cards.domain.usecase.ConfirmPaymentUseCase
import tech.zendania.cards.domain.usecase.DetectSuccessStepFromUrl
import tech.zendania.cards.domain.usecase.GetCards
import tech.zendania.components.presentation.ViewModel
import tech.zendania.components.ui.CardDetailsSectionController
import tech.zendania.components.ui.CvcController
import tech.zendania.components.ui.FormFieldEntry
import tech.zendania.components.ui.IdentifierSpec
import tech.zendania.components.ui.model.CardBrand
import tech.zendania.components.ui.toValueMap
import tech.zendania.user.domain.CheckIfUserIsSignedIn

public class CardsViewModel(
    private val getCards: GetCards,
    internal val addCardUseCase: AddCardUseCase,
    internal val confirmPaymentUseCase: ConfirmPaymentUseCase,
    private val detectSuccessStepFromUrl: DetectSuccessStepFromUrl,
    internal val checkIfUserIsSignedIn: CheckIfUserIsSignedIn,
) :
    ViewModel<CardsActions, CardsResults, CardsState, CardsEffects>(CardsState.Idle) {

    public val cardDetailsSectionController: CardDetailsSectionController =
        CardDetailsSectionController(emptyMap(), emptySet())

    private val cardInfoFields: Flow<List<Pair<IdentifierSpec, FormFieldEntry>>> =
        cardDetailsSectionController.cardDetailsElement.getFormFieldValueFlow()

    /**
     * This stays Unknown until a CardSelected action arrives.
     */
    private val selectedCardBrand = MutableStateFlow(CardBrand.Unknown)

    /**
     * Eagerly starts tracking at creation, and the value reads false until the controller reports
     * otherwise.
     */
    public val isComplete: StateFlow<Boolean> =
        cardDetailsSectionController.isComplete().stateIn(viewModelScope, SharingStarted.Eagerly, false)

    public val cvcController: CvcController = CvcController(
        cardBrandFlow = selectedCardBrand
    )

    // Emits the entered card data once the card form is complete.
    public val cardInfo: StateFlow<AddCard?> =
        cardDetailsSectionController.isComplete().filter { complete ->
            complete
        }.flatMapLatest {
            // Once the form has been complete, this inner flow keeps emitting on every field
            // change, because later false values are filtered out and never cancel it.
            cardInfoFields.map { fields ->
                extractCardData(fields.toValueMap())
            }
        }
            .stateIn(
                viewModelScope, SharingStarted.Eagerly, null
            )


    override suspend fun CardsActions.process(): Flow<CardsResults> {
        return when (val action = this) {
            is CardsActions.RedirectionUrlLoaded -> with(action) {
                // False values emit nothing. Each true becomes SuccessPayment for a signed-in user
                // or VerifyOtpAndSignIn otherwise, and upstream failures become Error results.
                TrueBooleanFlow(detectSuccessStepFromUrl(url, isNewCard))
                    .flatMapMerge(transform = ProcessRedirectionTransform(this@CardsViewModel)::invoke)
                    .catch(ProcessRedirectionCatch()::invoke)
            }

            // An empty list asks for a new card instead of showing an empty one.
            CardsActions.GetCards -> ProcessMapFlow(getCards())
                .catch(::processError)
                .onStart(::processInFlight)

            // Only the card data complete when the action arrives is sent; later form edits send
            // nothing until the next AddCard. InFlight is emitted first, so the state shows Loading.
            is CardsActions.AddCard -> cardInfo.filterNotNull().take(1)
                .transformLatest(ProcessAddingCardTransform(this@CardsViewModel, action)::invoke)
                .catch { cause -> processAddingCardCatch(cause) }
                .onStart { processAddingCardOnStart() }

            is CardsActions.CardSelected -> with(action) {
                // The selected card's brand feeds selectedCardBrand, which cvcController was built
                // on. The only result emitted is Idle, so the state keeps the card list.
                CardsIdleMapFlow(flowOf(card).onEach {
                    selectedCardBrand.value = CardBrand.fromCode(it.paymentBrand)
                })
            }

            is CardsActions.ConfirmPayment -> cvcController.fieldValue.take(1).transformLatest {
                // Only the CVC typed when the action arrives is sent; later edits send nothing until
                // the next ConfirmPayment. A null or blank CVC emits InFlight and then
                // Error(EmptyCVCException), so the state goes to Loading and then Error.
                if (it?.isNotBlank() == true)
                    ProcessPaymentTransform(this@CardsViewModel, action).invoke(this, it)
                else
                    emitAll(flowOf(CardsResults.InFlight, CardsResults.Error(EmptyCVCException())))
            }
        }
    }


    /**
     * Idle, SuccessPayment, VerifyOtpAndSignIn and RequireAddingNewCard keep the current state and
     * surface only through effect().
     */
    override fun CardsState.plus(result: CardsResults): CardsState = when (result) {
        is CardsResults.Error -> CardsState.Error(result.throwable.message)
        CardsResults.Idle -> this
        CardsResults.InFlight -> CardsState.Loading
        is CardsResults.Redirect3Ds -> CardsState.Redirect3Ds(result.url)
        CardsResults.SuccessPayment -> this
        is CardsResults.Cards -> CardsState.Cards(result.data)
        CardsResults.VerifyOtpAndSignIn -> this
        CardsResults.RequireAddingNewCard -> this

    }

    /**
     * Only SuccessPayment, VerifyOtpAndSignIn and RequireAddingNewCard map to a non-Idle effect.
     */
    override fun CardsResults.effect(): CardsEffects = when (this) {
        is CardsResults.Error -> CardsEffects.Idle
        CardsResults.Idle -> CardsEffects.Idle
        CardsResults.InFlight -> CardsEffects.Idle
        is CardsResults.Redirect3Ds -> CardsEffects.Idle
        CardsResults.SuccessPayment -> CardsEffects.PaymentSucceeded
        is CardsResults.Cards -> CardsEffects.Idle
        CardsResults.VerifyOtpAndSignIn -> CardsEffects.VerifyOtpAndSignIn
        CardsResults.RequireAddingNewCard -> CardsEffects.RequireAddingNewCard


    }


    // Blank fields are dropped; the billing address is sent as fixed values.
    private fun extractCardData(card: Map<IdentifierSpec, String>): AddCard =
        card.filter { !it.value.isNullOrBlank() }.let {
            // The brand is uppercased. A missing field becomes an empty string.
            AddCard(
                it[IdentifierSpec.cardBrand]?.uppercase().orEmpty(),
                it[IdentifierSpec.cardCvc].orEmpty(),
                it[IdentifierSpec.name].orEmpty(),
                "billingStreet",
                "billingStreet2",
                "billingCity",
                "billingState",
                "12345",
                "SA",
                true,
                it[IdentifierSpec.cardNumber].orEmpty(),
                it[IdentifierSpec.cardExpMonth].orEmpty(),
                it[IdentifierSpec.cardExpYear].orEmpty()
            )
        }


}
