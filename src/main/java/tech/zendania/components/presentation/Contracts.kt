package tech.zendania.components.presentation

/** What a screen asks its view model to do. */
interface Action

/** What processing an action yields; folded into the state and mapped to an effect. */
interface Result

/** A one-off event for the screen, such as navigation. */
interface Effect

/** A screen state that lasts until the next result replaces it. */
interface InfiniteState
