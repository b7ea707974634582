package tech.zendania.cards.domain.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class DetectSuccessStepFromUrl {
    /**
     * True only for the payment server's success step, `/transactions/{id}/success`, where the
     * 3-D Secure flow ends for a new card and a saved card alike; false for every other page.
     */
    operator fun invoke(url: String, isNewCard: Boolean): Flow<Boolean> = flowOf(successStep.matches(url))

    private val successStep = Regex("https?://[^/?#]+/transactions/[^/?#]+/success([?#].*)?")
}
