// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.domain;

import com.ur.urcap.api.contribution.InstallationNodeContribution;

public interface URCapAPI {
	/** The installation node contribution of that class. */
	InstallationNodeContribution getInstallationNode(Class<? extends InstallationNodeContribution> type);
}
