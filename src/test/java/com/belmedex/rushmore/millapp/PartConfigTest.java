/*
 * Tests the "VB Part Config" installation page. Parts are added, loaded, edited and deleted
 * through the vbSelectPart dropdown, and each part's values are stored under keys of the form
 * name-variable, with the sorted names in "partList". Visibility checks cover the locked start,
 * the fields shown once a name is typed, the Op2 fields that follow vbNumOps and the fields behind
 * the advanced toggle. The script test checks the globals written with defaults when no part is
 * chosen.
 */
package com.belmedex.rushmore.millapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.data.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.Page;

public class PartConfigTest extends HostTest {
	/**
	 * Op2 fields, each with a matching id+"Label" element, shown only while vbNumOps is 2.
	 */
	private static final String[] OP2 = {"vbOp2JawWeight", "vbXferHeight", "vbAfterOp2Weight", "vbOp2Program"};
	/**
	 * Fields shown only while the advanced configuration is toggled on.
	 */
	private static final String[] ADVANCED = {"vbJawClearance", "vbPickSettle", "vbPickSettleAngle", "vbXferSettle",
			"vbXferSettleAngle", "vbOp1ViseSettle", "vbFirstVise", "vbOp1Clamp", "vbXTransferOffset",
			"vbYTransferOffset", "vbOp1YPushHeightOffs", "vbBinDrop"};

	private DataModel model() {
		return model("VB Part Config");
	}

	/**
	 * The lists compared with this result follow the order in which page.elements iterates.
	 */
	private List<String> visible() {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Page.Element> element : host.open.page.elements.entrySet()) {
			if (element.getValue().isVisible()) {
				ids.add(element.getKey());
			}
		}
		return ids;
	}

	private void assertVisible(boolean visible, String... ids) {
		for (String id : ids) {
			assertEquals(id, visible, element(id).isVisible());
			assertEquals(id, visible, element(id + "Label").isVisible());
		}
	}

	@Test
	public void pageOpensWithOnlyEditConfigurationAndDefinesTheNode() {
		// Defined only once the view has opened, not when the node is created.
		assertFalse(partConfig().isDefined());
		run("open part");
		assertEquals(Arrays.asList("vbEditConfiguration"), visible());
		assertTrue(partConfig().isDefined());
	}

	@Test
	public void addPartStoresItsValuesUnderItsNameAndListsIt() {
		run("open part", "press vbEditConfiguration", "select vbSelectPart Add Part");
		assertEquals(Arrays.asList("vbEditConfiguration", "vbPartNameLabel", "vbPartName"), visible());
		run("type vbPartName Bracket");
		// A new part starts with default values, "0" for width.
		assertEquals("0", text("vbPartWidth"));
		assertTrue(element("vbPartWidth").isVisible());
		run("type vbPartWidth 2.5", "select vbOp1YPush True", "press vbEditConfiguration");
		assertEquals("2.5", model().get("Bracket-vbPartWidth", ""));
		assertEquals("True", model().get("Bracket-vbOp1YPush", ""));
		// Never typed, yet stored with its default, so saving writes every field of the part.
		assertEquals("-0.1", model().get("Bracket-vbOp1YPushHeightOffs", ""));
		assertArrayEquals(new String[] {"Bracket"}, model().get("partList", new String[0]));
		assertEquals(Arrays.asList("vbEditConfiguration"), visible());
	}

	@Test
	public void partListStaysSortedWithoutRepeats() {
		addPart("Zeta");
		addPart("Alpha");
		// Adding Zeta a second time leaves a single entry.
		addPart("Zeta");
		addPart("bravo");
		// Sorted in String order, so names starting in uppercase come before "bravo".
		assertArrayEquals(new String[] {"Alpha", "Zeta", "bravo"}, model().get("partList", new String[0]));
		// addPart ends with a save, so this press reopens editing and refills the dropdown with
		// Select Part and Add Part ahead of the names.
		run("press vbEditConfiguration");
		assertEquals(Arrays.asList("Select Part", "Add Part", "Alpha", "Zeta", "bravo"),
				((Page.DropDown) element("vbSelectPart")).items);
	}

	@Test
	public void storedPartLoadsReadOnlyAndSavesInPlace() {
		addPart("Bracket");
		model().set("Bracket-vbPartLength", "7");
		run("press vbEditConfiguration", "select vbSelectPart Bracket");
		assertEquals("Bracket", text("vbPartName"));
		// The name field is disabled for a stored part, so its key prefix cannot change on save.
		assertFalse(element("vbPartName").isEnabled());
		assertEquals("7", text("vbPartLength"));
		run("type vbPartLength 8", "press vbEditConfiguration");
		assertEquals("8", model().get("Bracket-vbPartLength", ""));
		assertArrayEquals(new String[] {"Bracket"}, model().get("partList", new String[0]));
	}

	@Test
	public void operationsAndAdvancedConfigShowAndHideTheirFields() {
		run("open part", "press vbEditConfiguration", "select vbSelectPart Add Part", "type vbPartName Bracket");
		assertVisible(true, OP2);
		assertVisible(false, ADVANCED);
		run("select vbNumOps 1");
		assertVisible(false, OP2);
		run("press vbAdvConfig");
		assertEquals("Hide Adv Config", text("vbAdvConfig"));
		assertVisible(true, ADVANCED);
		// The Op2 advanced fields follow vbNumOps as well as the toggle.
		assertVisible(false, "vbOp2ViseSettle", "vbOp2Clamp");
		run("select vbNumOps 2");
		assertVisible(true, OP2);
		assertVisible(true, "vbOp2ViseSettle", "vbOp2Clamp");
		run("press vbAdvConfig");
		assertEquals("Show Adv Config", text("vbAdvConfig"));
		assertVisible(false, ADVANCED);
		// Saving and reloading Bracket shows the Op2 fields again, since vbNumOps 2 was saved with
		// it.
		run("press vbEditConfiguration", "press vbEditConfiguration", "select vbSelectPart Bracket");
		assertVisible(true, OP2);
	}

	@Test
	public void deletePartRemovesItsKeysAndItsName() {
		addPart("Arm");
		addPart("Bracket");
		run("press vbEditConfiguration", "select vbSelectPart Bracket", "press vbDeletePart");
		for (String variable : partConfig().getVariableList()) {
			// Every key of the deleted part is gone, while Arm keeps all of its keys.
			assertNull(variable, model().get("Bracket-" + variable, (String) null));
			assertNotNull(variable, model().get("Arm-" + variable, (String) null));
		}
		// The name list is checked only after the view closes.
		run("close");
		assertArrayEquals(new String[] {"Arm"}, model().get("partList", new String[0]));
	}

	@Test
	public void scriptDeclaresThePartGlobalsWithTheirDefaults() {
		// No part is chosen and the page is never opened, yet every variable is declared. The
		// string default OD is quoted, and the boolean default is the URScript False.
		String script = run("script");
		for (String variable : partConfig().getVariableList()) {
			assertTrue(variable, script.contains("global " + variable + "="));
		}
		assertTrue(script.contains("global vbOp1Clamp=\"OD\"\nglobal vbPickHeight=0\nglobal vbJawClearance=False\n"));
	}
}
