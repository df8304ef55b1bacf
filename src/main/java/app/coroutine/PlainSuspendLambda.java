package app.coroutine;

import coroutineimpl.PlainContinuationImpl;
import coroutines.Resumable;
import results.Results;

/**
 * Continuation whose step rethrows a failed result and otherwise hands the result back unchanged.
 */
public final class PlainSuspendLambda extends PlainContinuationImpl {
    @Override
    public final Object invokeSuspend(Object obj) {
        Results.throwOnFailure(obj);
        return obj;
    }

    public PlainSuspendLambda(Resumable completion) {
        super(completion);
    }
}
