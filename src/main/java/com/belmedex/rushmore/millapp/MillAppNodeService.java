/*
 * Describes the VB Mill App program node to the host: its id, title and page. createNode builds a
 * MillAppNodeContribution from the api and that node's own data model. The node is not deprecated
 * and takes no child nodes.
 */
package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class MillAppNodeService implements ProgramNodeService {

	public String getId() {
		return "VBMillApp";
	}

	public boolean isDeprecated() {
		return false;
	}

	public boolean isChildrenAllowed() {
		return false;
	}

	public String getTitle() {
		return "VB Mill App";
	}

	public InputStream getHTML() {
		return getClass().getResourceAsStream("/MillApp.html");
	}

	public ProgramNodeContribution createNode(URCapAPI api, DataModel model) {
		return new MillAppNodeContribution(api, model);
	}

}
