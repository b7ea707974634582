package tech.zendania.transaction.domain.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** The payment server's session id, sent as the `sessionid` cookie. */
class GetSessionId(private val sessionId: String) {
    operator fun invoke(): Flow<String> = flowOf(sessionId)
}
