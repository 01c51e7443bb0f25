// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.domain;

public interface SoftwareVersion {
	int getMajorVersion();
}
