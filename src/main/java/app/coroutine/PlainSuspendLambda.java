/*
 * Continuation step that rethrows a failed result and otherwise returns it unchanged, running in
 * the completion's coroutine context.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlainSuspendLambda extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }

    public PlainSuspendLambda(Continuation completion) {
        super(completion);
    }
}
