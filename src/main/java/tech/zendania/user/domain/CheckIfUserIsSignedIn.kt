package tech.zendania.user.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import tech.zendania.user.domain.model.User

class CheckIfUserIsSignedIn(private val user: User?) {
    /** The signed-in user, or an empty flow when nobody is signed in. */
    operator fun invoke(): Flow<User> = if (user != null) flowOf(user) else emptyFlow()
}
