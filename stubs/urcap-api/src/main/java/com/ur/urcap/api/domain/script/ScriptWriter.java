// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.domain.script;

public interface ScriptWriter {
	void appendLine(String line);
}
