package tech.zendania.cards

import org.junit.Assert.assertEquals
import org.junit.Test
import tech.zendania.cards.data.http.model.AddCardResponseApi
import tech.zendania.cards.data.http.model.AddCardResponseApi.Parameter
import tech.zendania.cards.data.http.model.AddCardResponseApi.Precondition
import tech.zendania.cards.data.http.model.AddCardResponseApi.Redirect
import tech.zendania.cards.data.http.model.toDomain

class MapperTest {
    /**
     * A reply with one parameter a=1 and one precondition holding pre=2.
     */
    private fun reply(redirectUrl: String, url: String = "") = AddCardResponseApi(
        url = url,
        redirect = Redirect(
            parameters = listOf(Parameter("a", "1")),
            preconditions = listOf(Precondition(listOf(Parameter("pre", "2")))),
            url = redirectUrl,
        ),
    )

    @Test
    fun fallbackUrlAppendsParametersThenPreconditionParameters() {
        assertEquals("https://bank/3ds?a=1&pre=2", reply("https://bank/3ds").toDomain().url)
        // An existing query gets & rather than a second ?, so x=0&a=1&pre=2.
        assertEquals("https://bank/3ds?x=0&a=1&pre=2", reply("https://bank/3ds?x=0").toDomain().url)
        // The domain redirect also lists the precondition parameters after the plain ones.
        assertEquals(listOf("a", "pre"), reply("https://bank/3ds").toDomain().redirect.parameters.map { it.name })
    }

    @Test
    fun aReplyUrlIsKeptAsItIs() {
        assertEquals("https://bank/given", reply("https://bank/3ds", url = "https://bank/given").toDomain().url)
    }

    @Test
    fun keysAndValuesAreUrlEncoded() {
        val encoded = AddCardResponseApi(redirect = Redirect(listOf(Parameter("card_id", "x&y z")), url = "/pay")).toDomain()
        // & becomes %26 and the space %20, not +.
        assertEquals("/pay?card_id=x%26y%20z", encoded.url)
    }
}
