/*
 * Registers the card use cases with Koin as factories, so every injection builds a fresh instance
 * whose single constructor argument, where present, is resolved through get().
 */
package tech.zendania.cards.domain.di

import org.koin.core.module.Module
import org.koin.dsl.module
import tech.zendania.cards.domain.usecase.AddCardUseCase
import tech.zendania.cards.domain.usecase.ConfirmPaymentUseCase
import tech.zendania.cards.domain.usecase.DetectSuccessStepFromUrl
import tech.zendania.cards.domain.usecase.GetCards

internal object CardsDomainDI {
    val module: Module = module {
        factory { GetCards(get()) }
        factory { ConfirmPaymentUseCase(get()) }
        factory { AddCardUseCase(get()) }
        factory { DetectSuccessStepFromUrl() }
    }
}
