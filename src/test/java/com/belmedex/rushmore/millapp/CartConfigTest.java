/*
 * Exercises the cart configuration installation page through HostTest's typed host commands. Each
 * test opens the page; presses, types or selects by element id; then checks element text, enabled
 * and visible state and the strings stored in the "VB Cart Config" data model. The page starts
 * locked, and vbEditConfiguration toggles between editing and saving. Each capture button and
 * Restore Defaults arms on a first press and acts on a second, with a matching Cancel button.
 * Robot values come from "robot" commands fed to the host before a capture, and one test copies
 * real files under /programs and removes only what it created.
 */
package com.belmedex.rushmore.millapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.InstallationNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CartConfigTest extends HostTest {
	/**
	 * Six values placed where RobotRealtimeReader reads the TCP pose, as RobotRealtimeReaderTest
	 * shows for the same "robot 56" command.
	 */
	private static final String TCP_POSE = "robot 56 0.30164 -0.49686 0.1 3.14159 0 -1.5";
	/**
	 * Six joint angles in radians, placed where the reader takes the joint positions ("robot 32"
	 * in RobotRealtimeReaderTest).
	 */
	private static final String JOINTS = "robot 32 1.5708 0 -1.5708 0.5 0 -3.14159";
	/**
	 * Ids whose enabled state follows the lock; assertLocked checks each of them and also the
	 * visibility of vbRestoreDefaults.
	 */
	private static final String[] LOCKED = {"vbUnits", "vbTableLoadProg", "vbViseWashProg", "vbSetCart1Pos",
			"vbSetCart2Pos", "vbSetCart3Pos", "vbSetVise1Pos", "vbSetVise2Pos", "vbSetInCNCHome", "vbSetVersaBlast"};

	private DataModel model() {
		return model("VB Cart Config");
	}

	@Test
	public void bundleStartListsItsThreeNodesByTitle() {
		// The host prints one node line per service, installation services before program services
		// and each group in service registration order. So this also pins the order in which the
		// two installation nodes are registered.
		assertTrue(output.toString().contains("node: VB Cart Config\nnode: VB Part Config\nnode: VB Mill App\n"));
	}

	@Test
	public void pageOpensLockedShowingStoredOrDefaultValues() {
		// Stored before the page opens, so the label must be filled from the model when the view
		// opens; the other fields have nothing stored and must show their defaults.
		model().set(CartConfigInstallationNodeContribution.CART_1_POINT, "[1,2,3,4,5,6]");
		run("open cart");
		assertEquals("[1,2,3,4,5,6]", text("vbSetCart1PosLabel"));
		assertEquals(CartConfigInstallationNodeContribution.DEFAULT_VISE_2_POINT, text("vbVise2Pos"));
		assertEquals("8000", text("vbTableLoadProg"));
		assertEquals("Inches/Pounds", selected("vbUnits"));
		assertLocked(true);
		// Leaving the page while unlocked and coming back shows it locked again, so opening the
		// view resets the lock.
		run("press vbEditConfiguration", "open part", "open cart");
		assertLocked(true);
	}

	@Test
	public void softwareVersion3GetsTheCBPagesAndOtherVersionsTheDefaultPages() throws Exception {
		assertPages("/CartConfigInstallation.html", "/PartConfigInstallation.html");
		// The @After method stops whichever host is current, so the restarted version-3 host is
		// stopped too.
		host.stop();
		start(3);
		assertPages("/CartConfigInstallationCB.html", "/PartConfigInstallationCB.html");
	}

	@Test
	public void editConfigurationUnlocksAndReadsTheRobotAndSaveLocks() {
		run("open cart");
		// The reader's message goes to System.out rather than the host's stream, so System.out is
		// swapped for the press and restored in finally so that a failing press does not leave
		// later output captured.
		PrintStream console = System.out;
		ByteArrayOutputStream projectLog = new ByteArrayOutputStream();
		System.setOut(new PrintStream(projectLog, true));
		try {
			run("press vbEditConfiguration");
		} finally {
			System.setOut(console);
		}
		assertTrue(projectLog.toString().contains("There are 132 doubles available"));
		assertEquals("Save Configuration", text("vbEditConfiguration"));
		assertLocked(false);
		run("press vbEditConfiguration");
		assertEquals("Edit Configuration", text("vbEditConfiguration"));
		assertLocked(true);
	}

	@Test
	public void unitsStoreTrueForInchesAndFalseForMillimetres() {
		run("open cart", "press vbEditConfiguration", "select vbUnits MM/KG");
		// These strings are the URScript booleans that the script test later expects for
		// vbUnitsInInches.
		assertEquals("False", model().get(CartConfigInstallationNodeContribution.UNITS_IN_INCHES, ""));
		run("select vbUnits Inches/Pounds");
		assertEquals("True", model().get(CartConfigInstallationNodeContribution.UNITS_IN_INCHES, ""));
	}

	@Test
	public void programNumbersAreStoredWhenTyped() {
		run("open cart", "press vbEditConfiguration", "type vbTableLoadProg 9100", "type vbViseWashProg 9101");
		assertEquals("9100", model().get(CartConfigInstallationNodeContribution.TABLE_LOAD_PROG, ""));
		assertEquals("9101", model().get(CartConfigInstallationNodeContribution.VISE_WASH_PROG, ""));
	}

	@Test
	public void captureStoresTheTcpPoseOnTheSecondPress() {
		String[][] captures = {{"vbSetCart1Pos", "vbSetCart1PosLabel", "Cart 1", "vbCart1Pos"},
				{"vbSetCart2Pos", "vbSetCart2PosLabel", "Cart 2", "vbCart2Pos"},
				{"vbSetCart3Pos", "vbSetCart3PosLabel", "Cart 3", "vbCart3Pos"},
				{"vbSetVise1Pos", "vbVise1Pos", "Vise 1", "vbVise1Pos"}, {"vbSetVise2Pos", "vbVise2Pos", "Vise 2", "vbVise2Pos"}};
		// Values are expected rounded to four decimals with trailing zeros dropped, e.g. 0.30164
		// becomes 0.3016 and -0.49686 becomes -0.4969, while 0 stays 0.
		assertCaptures(captures, TCP_POSE, "[0.3016,-0.4969,0.1,3.1416,0,-1.5]");
	}

	@Test
	public void captureStoresTheJointAnglesInDegreesOnTheSecondPress() {
		String[][] captures = {{"vbSetInCNCHome", "vbInCNCHomeLabel", "InCNCHome", "vbInCNCHomePalletPos"},
				{"vbSetVersaBlast", "vbVersaBlastLabel", "VersaBlast", "vbVersaBlastPos"}};
		// Radians are expected as degrees at four decimals, e.g. 1.5708 as 90.0002 and 0.5 as
		// 28.6479.
		assertCaptures(captures, JOINTS, "[90.0002,0,-90.0002,28.6479,0,-179.9999]");
	}

	@Test
	public void captureAfterTheRealtimeInterfaceWentAwayStoresNothing() throws Exception {
		// The first press arms the button while the reader can still be read; closing the robot
		// interface before the confirming press leaves no pose to read.
		run("open cart", TCP_POSE, "press vbEditConfiguration", "press vbSetCart1Pos");
		host.robot.close();
		run("press vbSetCart1Pos");
		// Nothing is stored, and the label keeps showing the default point.
		assertEquals("unset", model().get(CartConfigInstallationNodeContribution.CART_1_POINT, "unset"));
		assertEquals(CartConfigInstallationNodeContribution.DEFAULT_CART_1_POINT, text("vbSetCart1PosLabel"));
	}

	@Test
	public void cancelDisarmsEachTwoPressButtonAndStoresNothing() {
		// Both kinds of robot values are fed so that a wrongly confirmed capture would have data
		// to store, which gives the checks below meaning.
		run("open cart", "press vbEditConfiguration", TCP_POSE, JOINTS);
		String[][] buttons = {{"vbSetCart1Pos", "Capture Cart 1"}, {"vbSetCart2Pos", "Capture Cart 2"},
				{"vbSetCart3Pos", "Capture Cart 3"}, {"vbSetVise1Pos", "Capture Vise 1"},
				{"vbSetVise2Pos", "Capture Vise 2"}, {"vbSetInCNCHome", "Capture InCNCHome"},
				{"vbSetVersaBlast", "Capture VersaBlast"}, {"vbRestoreDefaults", "Restore Defaults"}};
		// Typed before the loop so the last checks show that a cancelled Restore Defaults left
		// this value alone.
		run("type vbTableLoadProg 9100");
		for (String[] button : buttons) {
			run("press " + button[0], "press " + button[0] + "Cancel");
			assertEquals(button[1], text(button[0]));
			assertFalse(element(button[0] + "Cancel").isVisible());
		}
		assertEquals("9100", model().get(CartConfigInstallationNodeContribution.TABLE_LOAD_PROG, ""));
		// VersaBlast is a joint capture, so this covers the other kind of capture than the Cart 1
		// label check below.
		assertEquals("unset", model().get(CartConfigInstallationNodeContribution.VERSABLAST_POS, "unset"));
		assertEquals(CartConfigInstallationNodeContribution.DEFAULT_CART_1_POINT, text("vbSetCart1PosLabel"));
	}

	@Test
	public void restoreDefaultsWritesTheDefaultsOnTheSecondPressAndRefreshesThePage() {
		run("open cart", "press vbEditConfiguration", "type vbTableLoadProg 9100", "select vbUnits MM/KG",
				"press vbRestoreDefaults");
		assertEquals("Confirm Restore Defaults", text("vbRestoreDefaults"));
		assertTrue(element("vbRestoreDefaultsCancel").isVisible());
		// The first press only arms the button; the typed value is still stored.
		assertEquals("9100", model().get(CartConfigInstallationNodeContribution.TABLE_LOAD_PROG, ""));
		run("press vbRestoreDefaults");
		assertEquals("8000", model().get(CartConfigInstallationNodeContribution.TABLE_LOAD_PROG, ""));
		// Restoring refreshes the open page as well as the model.
		assertEquals("8000", text("vbTableLoadProg"));
		assertEquals("Inches/Pounds", selected("vbUnits"));
		assertEquals("Restore Defaults", text("vbRestoreDefaults"));
		assertFalse(element("vbRestoreDefaultsCancel").isVisible());
	}

	@Test
	public void copyFilesCopiesTheSixFilesFromTheUsbDisk() throws Exception {
		String[] names = {"vbMillAppScript.script", "vbCalibrateScript.script", "vbMillAppTestScript.script",
				"vbMillApp.urp", "vbCalibrate.urp", "vbMillAppTest.urp"};
		Path source = Paths.get("/programs/usbdisk/VBMillApp");
		Path target = Paths.get("/programs/BelmeDex");
		List<Path> made = new ArrayList<>();
		// Walks up from source, recording each folder that does not yet exist, outermost first. If
		// only /programs exists, made becomes [/programs/usbdisk, /programs/usbdisk/VBMillApp],
		// and then /programs/BelmeDex is appended if missing.
		for (Path folder = source; !Files.exists(folder); folder = folder.getParent()) {
			made.add(0, folder);
		}
		if (!Files.exists(target)) {
			made.add(target);
		}
		Files.createDirectories(source);
		try {
			for (String name : names) {
				Files.write(source.resolve(name), ("content of " + name).getBytes(StandardCharsets.UTF_8));
			}
			run("open cart", "press vbCopyFiles");
			assertEquals("Copy Complete", text("vbCopyFiles"));
			for (String name : names) {
				assertEquals("content of " + name, new String(Files.readAllBytes(target.resolve(name)), StandardCharsets.UTF_8));
			}
			// Removing one of the six source files makes the next copy report failure; the files
			// copied earlier stay in the target.
			Files.delete(source.resolve(names[5]));
			run("press vbCopyFiles");
			assertEquals("Copy Failed", text("vbCopyFiles"));
		} finally {
			for (String name : names) {
				Files.deleteIfExists(source.resolve(name));
				Files.deleteIfExists(target.resolve(name));
			}
			// Folders are deleted innermost first, so each is empty when removed, and only folders
			// this test made are touched; with the list above the order is BelmeDex, VBMillApp,
			// usbdisk.
			for (int i = made.size() - 1; i >= 0; i--) {
				Files.deleteIfExists(made.get(i));
			}
		}
	}

	@Test
	public void scriptWritesTheCartGlobals() {
		run("open cart", "press vbEditConfiguration", "type vbTableLoadProg 9100", "select vbUnits MM/KG", TCP_POSE,
				"press vbSetCart2Pos", "press vbSetCart2Pos");
		// startsWith shows the cart globals come first in the script. Cart and vise points carry
		// URScript's p pose prefix, while InCNCHome and VersaBlast, captured from joints, do not;
		// only Cart 2 holds a captured value.
		assertTrue(run("script").startsWith("global vbUnitsInInches=False\n"
				+ "global vbTableLoadProgram=9100\n"
				+ "global vbViseWashProgram=8001\n"
				+ "global vbInCNCHomePallet=" + CartConfigInstallationNodeContribution.DEFAULT_IN_CNC_HOME_PALLET_POS + "\n"
				+ "global vbCart1Position=p" + CartConfigInstallationNodeContribution.DEFAULT_CART_1_POINT + "\n"
				+ "global vbCart2Position=p[0.3016,-0.4969,0.1,3.1416,0,-1.5]\n"
				+ "global vbCart3Position=p" + CartConfigInstallationNodeContribution.DEFAULT_CART_3_POINT + "\n"
				+ "global vbVersaBlastPosition=" + CartConfigInstallationNodeContribution.DEFAULT_VERSABLAST_POS + "\n"
				+ "global vbVise1Position=p" + CartConfigInstallationNodeContribution.DEFAULT_VISE_1_POINT + "\n"
				+ "global vbVise2Position=p" + CartConfigInstallationNodeContribution.DEFAULT_VISE_2_POINT + "\n"));
	}

	private void assertLocked(boolean locked) {
		for (String id : LOCKED) {
			assertEquals(id, !locked, element(id).isEnabled());
		}
		assertEquals(!locked, element("vbRestoreDefaults").isVisible());
	}

	private void assertPages(String cartPage, String partPage) throws Exception {
		// Compares the node's HTML byte for byte with the page resource, so the page chosen
		// depends on the host's software major version.
		assertArrayEquals(read(getClass().getResourceAsStream(cartPage)),
				read(((InstallationNodeService) node("VB Cart Config").service).getHTML()));
		assertArrayEquals(read(getClass().getResourceAsStream(partPage)),
				read(((InstallationNodeService) node("VB Part Config").service).getHTML()));
	}

	private static byte[] read(InputStream in) throws Exception {
		// try-with-resources closes each stream, including the one getHTML returns.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	/** Each capture: button id, label id, caption name, model key. */
	private void assertCaptures(String[][] captures, String robotValues, String stored) {
		run("open cart", "press vbEditConfiguration", robotValues);
		for (String[] capture : captures) {
			// Read with a marker default so an unset key still compares equal before and after the
			// first press.
			String before = model().get(capture[3], "unset");
			run("press " + capture[0]);
			assertEquals("Confirm " + capture[2], text(capture[0]));
			assertTrue(element(capture[0] + "Cancel").isVisible());
			assertEquals(before, model().get(capture[3], "unset"));
			run("press " + capture[0]);
			assertEquals(stored, model().get(capture[3], ""));
			// The label shows the same rounded string that is stored.
			assertEquals(stored, text(capture[1]));
			assertEquals("Capture " + capture[2], text(capture[0]));
			assertFalse(element(capture[0] + "Cancel").isVisible());
		}
	}
}
