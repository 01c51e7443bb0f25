/*
 * Registers this bundle's services with OSGi when it starts: two installation node services, one
 * for cart and one for part configuration, and one program node service, each with no service
 * properties. OSGi itself unregisters them when the bundle stops.
 */
package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.contribution.ProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	@Override
	public void start(BundleContext context) throws Exception {
        
		context.registerService(InstallationNodeService.class, new CartConfigInstallationNodeService(), null);
		context.registerService(InstallationNodeService.class, new PartConfigInstallationNodeService(), null);

		context.registerService(ProgramNodeService.class, new MillAppNodeService(), null);
	}

	/**
	 * Nothing needs undoing here, since the framework drops the registered services.
	 */
	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		
	}

}
