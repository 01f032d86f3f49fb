// Stands in for kotlinx.coroutines.CancellableContinuationImpl, whose getResult Kotlin code outside
// the library can't call.
package app.coroutines;

import kotlin.coroutines.Continuation;

public class CancellableContinuationImpl extends kotlinx.coroutines.CancellableContinuationImpl<Object> {
    public CancellableContinuationImpl(Continuation<Object> delegate, int resumeMode) {
        super(delegate, resumeMode);
    }

    /** getResult: the result, or COROUTINE_SUSPENDED while there is none yet. */
    public Object result() {
        return getResult();
    }
}
