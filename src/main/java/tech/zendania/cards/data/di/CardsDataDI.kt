/*
 * Defines a Koin module that builds the cards repository on top of the cards HTTP client; both are
 * factories, so each lookup creates a new instance.
 */
package tech.zendania.cards.data.di

import org.koin.core.qualifier.named
import org.koin.dsl.module

import tech.zendania.cards.data.CardsRepositoryImpl
import tech.zendania.cards.data.http.CardsHttp
import tech.zendania.cards.domain.CardsRepository

object CardsDataDI {
    val module = module {
        // The environment flag is looked up by the qualifier isProd; resolution fails if nothing
        // is bound under that name.
        factory <CardsHttp>{
            CardsHttp(
                httpClient = get(),
                isProd = get(named("isProd"))
            )
        }
        factory<CardsRepository> {
            CardsRepositoryImpl(
                cardsHttp = get(),
                getTransactionId = get(),
                getSessionId = get()
            )
        }
    }
}
