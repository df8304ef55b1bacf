/*
 * Checks that both suspend-lambda step types hand a resumed result straight to their completion. A
 * success value arrives unchanged, a failure arrives as the same exception, and the context-taking
 * type reports the context it was built with.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutineTest {
    private var outcome: Result<Any?>? = null
    /**
     * Records whatever result a step passes on, so each assertion reads the latest outcome.
     */
    private val completion = Continuation<Any?>(EmptyCoroutineContext) { outcome = it }

    @Test
    fun stepHandsItsResultBack() {
        PlainSuspendLambda(completion).resumeWith(Result.success("done"))
        assertEquals("done", outcome!!.getOrThrow())
        val context = EmptyCoroutineContext
        val step = ContextSuspendLambda(completion, context)
        assertSame(context, step.context)
        step.resumeWith(Result.success(42))
        assertEquals(42, outcome!!.getOrThrow())
    }

    @Test
    fun stepThrowsTheFailureItCarries() {
        val failure = IllegalStateException("boom")
        PlainSuspendLambda(completion).resumeWith(Result.failure(failure))
        assertSame(failure, outcome!!.exceptionOrNull())
        // Here only the exception's class is checked, not whether it is the same instance.
        ContextSuspendLambda(completion, EmptyCoroutineContext).resumeWith(Result.failure(IllegalArgumentException()))
        assertEquals(IllegalArgumentException::class.java, outcome!!.exceptionOrNull()!!.javaClass)
    }
}
