package com.fenlanix.android.core.data;

/**
 * Runs after a request has been handled, whatever its outcome.
 */
public interface FinallyInvoker {
	void invoke();
}
