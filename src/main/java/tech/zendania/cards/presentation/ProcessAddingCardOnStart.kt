package tech.zendania.cards.presentation

import kotlinx.coroutines.flow.FlowCollector

// Signals that adding a card has started.
internal suspend fun FlowCollector<CardsResults>.processAddingCardOnStart() =
    emit(CardsResults.InFlight)
