/*
 * Checks AppConfig.isAppVersionValid: the current version passes when it is at least minApp,
 * compared dot part by part.
 */
package net.obneria.app.config

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AppConfigTest {

    /**
     * Only minimum varies between cases.
     */
    private fun valid(current: String, minimum: String) =
        AppConfig("u", 1, minimum, false, null, "s", null, 0).isAppVersionValid(current)

    @Test
    fun versionsCompareDottedPartByPart() {
        assertTrue(valid("1.0.0", "1.0.0"))
        assertFalse(valid("1.0.0", "1.0.1"))
        // Parts compare as numbers, so 10 > 9.
        assertTrue(valid("1.10.0", "1.9.9"))
        assertFalse(valid("1.0.0", "2"))
    }

    @Test
    fun missingPartsCountAsZero() {
        assertTrue(valid("1.0.0", "1"))
        assertFalse(valid("1.0.0", "1.0.0.1"))
        assertTrue(valid("1.0.0", "1.0.0.0"))
    }

    @Test
    fun partsThatAreNotNumbersCountAsZero() {
        assertTrue(valid("1.0.0", "1.0.beta"))
        // "x" counts as 0, so 1.0.1 is still above 1.0.0.
        assertFalse(valid("1.0.0", "1.x.1"))
    }
}
