// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public interface ProgramNodeService {
	String getId();

	boolean isDeprecated();

	boolean isChildrenAllowed();

	String getTitle();

	InputStream getHTML();

	ProgramNodeContribution createNode(URCapAPI api, DataModel model);
}
