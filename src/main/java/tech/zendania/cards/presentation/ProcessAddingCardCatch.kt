package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

// Turns a failure while adding a card into an error result.
internal suspend fun FlowCollector<CardsResults>.processAddingCardCatch(it: Throwable) =
    emit(CardsResults.Error(it))
