package com.cydalor.axmobility.events;

import com.cydalor.axmobility.tr143.Details;
import com.cydalor.axmobility.tr143.InProgress;
import com.cydalor.axmobility.tr143.TR143Diagnostic;

/**
 * Progress callbacks made while a TR143 diagnostic runs, not at its start or end.
 */
public interface TR143DetailEvents {
	/**
	 * Invoked when details of an in progress TR143 diagnostic is available.
	 * @param diagnostic The specific TR143 diagnostic.
	 * @param details The details for the given diagnostic.
	 */
	void details(TR143Diagnostic diagnostic, Details details);
	
	/**
	 * Invoked when a TR143 report is reporting a in progress details.
	 * @param diagnostic The given TR143 diagnostic.
	 * @param inProgress The in progress details.
	 */
	void inProgress(TR143Diagnostic diagnostic, InProgress inProgress);
}
