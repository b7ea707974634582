/*
 * Koin module registering one shared AddressRepository and a freshly built CardsViewModel for each
 * injection.
 */
package tech.zendania.cards.presentation

import org.koin.dsl.module
import tech.zendania.components.resources.ResourceReader
import tech.zendania.components.ui.address.AddressRepository

object CardsPresentationDI {
    val module = module {
        single { AddressRepository(ResourceReader) }
        factory {
            // Koin resolves each get() at runtime from definitions registered elsewhere, and fails
            // if none matches.
            CardsViewModel(
                addCardUseCase = get(),
                detectSuccessStepFromUrl = get(),
                getCards = get(),
                checkIfUserIsSignedIn = get(),
                confirmPaymentUseCase = get()
            )
        }
    }
}
