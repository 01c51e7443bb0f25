/*
 * Tests the "VB Mill App" program node against parts created through the Part Config page with
 * addPart. Its vbPart dropdown lists the stored parts, and the chosen name is stored under
 * "vbPart" and makes the node defined. Its script writes that part's stored values as globals
 * after the Part Config globals, or a not-defined comment when Select Part is chosen.
 */
package com.belmedex.rushmore.millapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.data.DataModel;

import java.util.Arrays;

import org.junit.Test;

import standin.Page;

public class MillAppTest extends HostTest {
	private MillAppNodeContribution millApp() {
		return (MillAppNodeContribution) node("VB Mill App").contribution;
	}

	@Test
	public void nodeShowsTheLogoAndThePartsAndReselectsTheSavedPart() {
		addPart("Bracket");
		addPart("Arm");
		run("open program");
		assertTrue(element("VBLogo").toString().endsWith("image 120x40"));
		// Select Part comes first and the parts follow in the stored sorted order, so Arm precedes
		// Bracket although it was added later.
		assertEquals(Arrays.asList("Select Part", "Arm", "Bracket"), ((Page.DropDown) element("vbPart")).items);
		assertEquals("Select Part", selected("vbPart"));
		// Opening another page closes this view; reopening reads "vbPart" back from the model.
		run("select vbPart Bracket", "open cart", "open program");
		assertEquals("Bracket", selected("vbPart"));
	}

	@Test
	public void savedPartThatIsGoneFallsBackToSelectPart() {
		addPart("Bracket");
		run("open program", "select vbPart Bracket", "open part", "press vbEditConfiguration",
				"select vbSelectPart Bracket", "press vbDeletePart", "open program");
		assertEquals(Arrays.asList("Select Part"), ((Page.DropDown) element("vbPart")).items);
		assertEquals("Select Part", selected("vbPart"));
		assertFalse(millApp().isDefined());
	}

	@Test
	public void selectedPartIsStoredAndDefinesTheNode() {
		addPart("Bracket");
		run("open program");
		assertFalse(millApp().isDefined());
		run("select vbPart Bracket");
		assertEquals("Bracket", model("VB Mill App").get("vbPart", ""));
		assertTrue(millApp().isDefined());
		run("select vbPart Select Part");
		assertFalse(millApp().isDefined());
	}

	@Test
	public void scriptWritesTheSelectedPartsValuesAsGlobals() {
		addPart("Bracket");
		DataModel parts = model("VB Part Config");
		// Raw values stored directly: padding is trimmed for a number, quotes and line breaks are
		// stripped from a string, and "true" in a text field stays a quoted string.
		parts.set("Bracket-vbPartWidth", " 2.5 ");
		parts.set("Bracket-vbOp1Clamp", "ID");
		parts.set("Bracket-vbOp1Program", "O\"100\"\r\nA");
		parts.set("Bracket-vbPickSettle", "true");
		run("open program", "select vbPart Bracket");
		String script = run("script");
		// Everything from vbNumOps onward is the part's block, one line per Part Config variable.
		String partScript = script.substring(script.indexOf("global vbNumOps=2"));
		assertEquals(partConfig().getVariableList().length, partScript.split("\n").length);
		assertTrue(partScript.contains("global vbPartWidth=2.5\n"));
		assertTrue(partScript.contains("global vbOp1Clamp=\"ID\"\n"));
		assertTrue(partScript.contains("global vbOp1Program=\"O100A\"\n"));
		assertTrue(partScript.contains("global vbPickSettle=\"true\"\n"));
		assertTrue(partScript.contains("global vbJawClearance=False\n"));
		assertTrue(partScript.contains("global vbOp1YPushHeightOffs=-0.1\n"));
	}

	@Test
	public void nodeLoadedWithASavedPartAndNeverOpenedIsDefinedAndWritesThatPart() throws Exception {
		addPart("Bracket");
		model("VB Mill App").set("vbPart", "Bracket");
		// create builds a fresh contribution without calling openView, as when a saved program is
		// loaded.
		node("VB Mill App").create();
		String script = run("script");
		assertFalse(script.contains("VB Mill App: not defined"));
		assertTrue(script.contains("global vbXferSettleAngle=0\nglobal vbNumOps=2\n"));
	}

	@Test
	public void scriptWritesNothingForSelectPart() {
		addPart("Bracket");
		run("open program");
		// Nothing follows the not-defined comment, so no part globals are written.
		assertTrue(run("script").endsWith("global vbXferSettleAngle=0\n# VB Mill App: not defined\n"));
	}
}
