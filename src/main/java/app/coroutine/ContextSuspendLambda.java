package app.coroutine;

import coroutineimpl.ContextContinuationImpl;
import coroutines.CallContext;
import coroutines.Resumable;
import results.Results;

/**
 * Same as PlainSuspendLambda, but built with an explicit CallContext instead of inheriting one.
 */
public final class ContextSuspendLambda extends ContextContinuationImpl {
    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result surfaces here as an exception; any other value is returned as the
        // step's result.
        Results.throwOnFailure(result);
        return result;
    }

    public ContextSuspendLambda(Resumable completion, CallContext coroutineContext) {
        super(completion, coroutineContext);
    }
}
