package tech.zendania.components.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope as lifecycleScope

/**
 * Actions go in through [dispatch]; every result of [process] is folded into the state with [plus]
 * and its [effect] is sent once to the screen.
 */
abstract class ViewModel<A : Action, R : Result, S : InfiniteState, E : Effect>(initialState: S) :
    androidx.lifecycle.ViewModel() {

    val viewModelScope: CoroutineScope get() = lifecycleScope

    private val state = MutableStateFlow(initialState)

    // Buffered, so an effect sent while no screen collects waits for the next collector.
    private val effects = Channel<E>(Channel.UNLIMITED)

    protected abstract suspend fun A.process(): Flow<R>

    protected abstract fun S.plus(result: R): S

    protected abstract fun R.effect(): E

    fun dispatch(action: A) {
        viewModelScope.launch {
            action.process().collect { result ->
                state.value = state.value.plus(result)
                effects.send(result.effect())
            }
        }
    }

    /** The current state first, then each new one. */
    fun observeState(): Flow<S> = state

    fun observeSideEffect(): Flow<E> = effects.receiveAsFlow()
}
