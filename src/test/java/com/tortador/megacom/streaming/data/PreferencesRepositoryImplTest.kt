/*
 * Robolectric tests showing that PreferencesRepositoryImpl keeps its state in the application
 * context rather than in the instance. Each check builds fresh repositories and reads back what an
 * earlier one wrote. The tests cover the login state, a first-start flag and the counter behind
 * the listening-limit dialog.
 */
package com.tortador.megacom.streaming.data

import com.tortador.megacom.streaming.data.repositories.PreferencesRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferencesRepositoryImplTest {

    /**
     * A new instance on every call, so any value seen here was stored by another instance.
     */
    private fun repository() = PreferencesRepositoryImpl(RuntimeEnvironment.getApplication())

    @Test
    fun loginStateOutlivesTheInstanceUntilLogout() {
        // The true passed last is what isSubsribed reports afterwards.
        repository().setLoginAndPass("tok", "996555123456", "1234", true).blockingAwait()
        val later = repository()
        assertEquals("tok", later.getToken().blockingGet())
        assertEquals("996555123456", later.getMsisdn().blockingGet())
        assertTrue(later.isLogin().blockingGet() && later.isSubsribed())
        later.logout().blockingAwait()
        // A fresh instance reports logged out, so logout cleared the stored state rather than only
        // the object's fields.
        assertFalse(repository().isLoginSimple())
    }

    @Test
    fun firstStartIsReportedOnce() {
        // The first call in a test reads true, then the flag is set, so the second call reads
        // false.
        assertTrue(repository().isFirstStart().blockingGet())
        assertFalse(repository().isFirstStart().blockingGet())
    }

    @Test
    fun everyFifthTrackWithoutLoginNeedsTheDialog() {
        val preferences = repository()
        // Each pass increments first and then asks. The expected list shows the dialog needed at
        // counts 1 and 6 and not at 2 to 5.
        val needed = (1..6).map { preferences.incrementTrackCount(); preferences.isDialogLimitedNeed() }
        assertEquals(listOf(true, false, false, false, false, true), needed)
    }
}
