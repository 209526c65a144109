package com.cydalor.axmobility.events;

import com.cydalor.axmobility.tr143.TR143Diagnostic;

/**
 * Interface methods for TR143 events.
 *
 */
public interface TR143Events {
	/**
	 * Invoked when a TR143 diagnostic is started.
	 * @param diagnostic The given TR143 diagnostic that was started.
	 */
	void onBegin(TR143Diagnostic diagnostic);
	
	/**
	 * Invoked when a TR143 diagnostic is completed.
	 * @param diagnostic The given TR143 diagnostic that was completed.
	 */
	void onCompleted(TR143Diagnostic diagnostic);
}
