// Stands in for the minified kotlinx.coroutines.CancellableContinuationImpl: n is
// initCancellability, m is getResult.
package o7;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public class d_2 extends CancellableContinuationImpl<Object> {
    public d_2(Continuation<Object> delegate, int resumeMode) {
        super(delegate, resumeMode);
    }

    public void n() {
        initCancellability();
    }

    public Object m() {
        return getResult();
    }
}
