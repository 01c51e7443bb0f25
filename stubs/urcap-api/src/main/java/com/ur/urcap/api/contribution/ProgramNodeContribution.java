// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.script.ScriptWriter;

public interface ProgramNodeContribution {
	void openView();

	void closeView();

	String getTitle();

	boolean isDefined();

	void generateScript(ScriptWriter writer);
}
