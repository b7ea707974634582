package tech.zendania.cards.domain.model

/**
 * Blank or whitespace-only URLs count as no redirection.
 */
fun AddedCardResult.hasRedirection(): Boolean = this.redirect.url.isNotBlank()
