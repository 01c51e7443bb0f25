/*
 * Supplies the part configuration installation node, built the same way as the cart one.
 * createInstallationNode wraps the data model in a PartConfigInstallationNodeContribution, and the
 * mill program node later looks that up through the api for its part list and variable values.
 * getHTML picks the node's page from the robot's software major version.
 */
package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class PartConfigInstallationNodeService implements InstallationNodeService {

    @Override
    public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
        // The same api object goes in twice, once cast to SystemAPI. The cast throws
        // ClassCastException if the api does not implement that type.
        return new PartConfigInstallationNodeContribution(model, (SystemAPI) api, api);
    }

    @Override
    public String getTitle() {
        return "VB Part Config";
    }

    @Override
    public InputStream getHTML() {
        // CB3 robots (software major version 3) get their own page
        SystemAPI restrictedAPI = URCapAPIFacade.getSystemAPI();
        // Any other major version, such as 5, falls through to the default page.
        if (restrictedAPI.getSoftwareVersion().getMajorVersion() == 3) {
            return getClass().getResourceAsStream("/PartConfigInstallationCB.html");
        }
        else {
            return getClass().getResourceAsStream("/PartConfigInstallation.html");
        }
    }
}
