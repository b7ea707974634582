/*
 * A user is identified by one id string and nothing else.
 */
package tech.zendania.user.domain.model

data class User(val id: String)
