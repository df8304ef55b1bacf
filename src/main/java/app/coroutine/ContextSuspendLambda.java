package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Same as PlainSuspendLambda, but built with an explicit CoroutineContext instead of inheriting one.
 */
public final class ContextSuspendLambda extends ContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result surfaces here as an exception; any other value is returned as the
        // step's result.
        ResultKt.throwOnFailure(result);
        return result;
    }

    public ContextSuspendLambda(Continuation completion, CoroutineContext coroutineContext) {
        super(completion, coroutineContext);
    }
}
