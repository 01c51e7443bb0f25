package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.domain.data.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

import standin.Host;
import standin.Page;

/**
 * Starts the Activator in the stand-in host, with the realtime-interface stand-in, and drives the
 * pages through the host's typed commands.
 */
public abstract class HostTest {
	protected final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Host host;

	@Before
	public void startHost() throws Exception {
		start(5);
	}

	@After
	public void stopHost() throws Exception {
		host.stop();
	}

	protected void start(int softwareMajorVersion) throws Exception {
		host = new Host(softwareMajorVersion, new PrintStream(output, true));
		host.start(new Activator());
	}

	/** Runs the commands and returns what the host printed for them. */
	protected String run(String... commands) {
		output.reset();
		for (String command : commands) {
			host.run(command);
		}
		return output.toString();
	}

	protected Page.Element element(String id) {
		return host.open.page.elements.get(id);
	}

	protected String text(String id) {
		return element(id).getText();
	}

	protected Object selected(String id) {
		return ((Page.DropDown) element(id)).getSelectedItem();
	}

	protected Host.Node node(String title) {
		for (Host.Node node : host.nodes) {
			if (node.title().equals(title)) {
				return node;
			}
		}
		throw new AssertionError("no node " + title);
	}

	protected DataModel model(String title) {
		return node(title).model;
	}

	protected PartConfigInstallationNodeContribution partConfig() {
		return (PartConfigInstallationNodeContribution) node("VB Part Config").contribution;
	}

	/** Adds a part with default values through the Part Config page, as a user does. */
	protected void addPart(String name) {
		run("open part", "press vbEditConfiguration", "select vbSelectPart Add Part", "type vbPartName " + name,
				"press vbEditConfiguration");
	}
}
