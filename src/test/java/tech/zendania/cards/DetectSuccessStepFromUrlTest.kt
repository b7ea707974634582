/*
 * Checks which URLs DetectSuccessStepFromUrl treats as the payment server's success step.
 */
package tech.zendania.cards

import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import tech.zendania.cards.domain.usecase.DetectSuccessStepFromUrl

class DetectSuccessStepFromUrlTest {
    @Test
    fun onlyTheServersSuccessStepCounts() = runBlocking {
        val detect = DetectSuccessStepFromUrl()
        val urls = listOf(
            "http://localhost:18080/transactions/t1/success",
            "http://localhost:18080/transactions/t1/3ds?card=c1",
            "http://localhost:18080/transactions/t1/success/more",
            "https://bank.test/success",
        )
        // Only a path ending in /transactions/<id>/success matches. The 3ds step, an extra segment
        // after success, and a /success path outside /transactions all give false.
        assertEquals(listOf(true, false, false, false), urls.map { detect(it, isNewCard = true).single() })
    }
}
