/*
 * Supplies the cart configuration installation node. createInstallationNode wraps the saved data
 * model in a CartConfigInstallationNodeContribution, and getHTML picks the page the node shows.
 * The one api object is handed over twice, once cast to SystemAPI, so the cast throws
 * ClassCastException if the api given does not implement that type.
 */
package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

public class CartConfigInstallationNodeService implements InstallationNodeService {

    @Override
    public InstallationNodeContribution createInstallationNode(URCapAPI api, DataModel model) {
        return new CartConfigInstallationNodeContribution(model, (SystemAPI) api, api);
    }

    @Override
    public String getTitle() {
        return "VB Cart Config";
    }

    @Override
    public InputStream getHTML() {
        SystemAPI restrictedAPI = URCapAPIFacade.getSystemAPI();
        // Major version 3 marks a CB3 robot and gets the CB page. Any other major version, such as
        // 5, gets the default page.
        if (restrictedAPI.getSoftwareVersion().getMajorVersion() == 3) {
            return getClass().getResourceAsStream("/CartConfigInstallationCB.html");
        }
        else {
            return getClass().getResourceAsStream("/CartConfigInstallation.html");
        }
    }
    
}
