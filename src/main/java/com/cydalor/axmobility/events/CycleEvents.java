package com.cydalor.axmobility.events;

import com.cydalor.axmobility.type.CycleInfo;

/**
 * Each callback receives the cycle information for that event.
 */
public interface CycleEvents {
	/**
	 * Invoked when a cycle is started.
	 */
	void onStarted(CycleInfo cycleInfo);

	/**
	 * Invoked when a cycle is canceled.
	 */
	void onCanceled(CycleInfo cycleInfo);

	/**
	 * Invoked when a cycle is finished.
	 */
	void onFinished(CycleInfo cycleInfo);
}
