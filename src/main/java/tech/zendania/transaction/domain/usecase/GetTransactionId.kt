package tech.zendania.transaction.domain.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** The id of the transaction being paid, as the app hands it to the card flow. */
class GetTransactionId(private val transactionId: String) {
    operator fun invoke(): Flow<String> = flowOf(transactionId)
}
