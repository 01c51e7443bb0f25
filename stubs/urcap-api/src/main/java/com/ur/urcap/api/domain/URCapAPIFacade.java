// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.domain;

/** Hands out the SystemAPI that the host set when it started. */
public final class URCapAPIFacade {
	private static SystemAPI systemAPI;

	private URCapAPIFacade() {
	}

	public static SystemAPI getSystemAPI() {
		return systemAPI;
	}

	public static void setSystemAPI(SystemAPI api) {
		systemAPI = api;
	}
}
