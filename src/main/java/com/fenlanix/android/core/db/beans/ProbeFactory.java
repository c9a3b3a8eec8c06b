package com.fenlanix.android.core.db.beans;

public class ProbeFactory {

	private static final Probe PROBE = new Probe();

	/**
	 * The probe holds no state, so one instance serves every caller.
	 */
	public static Probe getProbe() {
		return PROBE;
	}
}
