/*
 * Keeps a list of named part configurations for a robot installation in the installation's
 * DataModel, each one 31 string settings edited on one page of text fields and drop-downs. The
 * page starts collapsed to the edit button. Pressing it offers a drop-down of saved parts plus
 * "Add Part", and choosing an entry loads the stored values, or defaults, into the fields through
 * resetView and updatePartData. closeView saves every field under a "<part>-<field id>" key and
 * adds the name to the sorted part list, and deleting removes those keys and the name. Which
 * panels show depends on the texts of the edit and advanced buttons and the chosen number of
 * operations.
 */
package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Two pieces of view state live in button texts rather than fields: vbEditConfiguration reads
 * "Edit Configuration" or "Save Configuration", and vbAdvConfig reads "Show Adv Config" or "Hide
 * Adv Config". Handlers branch on those exact strings, so changing a label means changing every
 * comparison that tests it.
 */
public class PartConfigInstallationNodeContribution implements InstallationNodeContribution{
	
	/**
	 * Holds every part's settings and the part list; all stored part data in this class is read
	 * and written through it.
	 */
	private DataModel model;
	private SystemAPI api;
	private final URCapAPI uApi; 
	/**
	 * The stored value is the sorted String[] of part names. Each part's settings sit under
	 * separate keys of the form "<part name>-<field id>"; for example, part "Bracket" keeps its
	 * width under "Bracket-vbPartWidth".
	 */
	private static final String PART_LIST = "partList";
	/**
	 * Set by the first openView and never cleared, so isDefined reports false until the page has
	 * been opened once.
	 */
	private boolean isInitialized = false;
	
	/**
	 * Only keeps its arguments; nothing is loaded into the page until openView.
	 */
	public PartConfigInstallationNodeContribution(DataModel model, SystemAPI api, URCapAPI uApi) {
		this.model = model;
		this.api = api;
		this.uApi = uApi;
	}
	
	/**
	 * Restores the edit button's text, because closeView leaves it as it was. Then it rebuilds the
	 * drop-downs and the part list from the model and collapses the page to the edit button alone.
	 */
	@Override
	public void openView() {
		System.out.println("PartConfig: openView");
		vbEditConfiguration.setText("Edit Configuration");
		resetView();
		hideView();
		isInitialized = true;
	}
	
	@Override
	public boolean isDefined() {
		return isInitialized;
	}
	
	/**
	 * Saves the part named in vbPartName before clearing it, so leaving the page with a part open
	 * keeps its edits. An empty name, as after a delete or while only the drop-down is shown,
	 * saves nothing. The edit button's text is not reset here; openView and onInput do that.
	 */
	@Override
	public void closeView() {
		System.out.println("PartConfig: closeView: saving part config: "+vbPartName.getText());
		if (!vbPartName.getText().isEmpty())
			savePartToModel(vbPartName.getText());
		// The name is cleared before resetView puts defaults into the fields, so a later closeView
		// cannot save those defaults under this part's name.
		vbPartName.setText("");
		resetView();
		hideView();
	}
	
	/**
	 * Declares 32 script globals, each with a fixed starting value. Each of the 31 field ids in
	 * getVariableList appears as a global of the same name, and vbZTransferOffset is the only
	 * extra. No stored part value from the model is written here.
	 */
	@Override
	public void generateScript(ScriptWriter writer) {
		
		writer.appendLine("global vbNumOps=0");
		writer.appendLine("global vbFirstVise=0");
	
		writer.appendLine("global vbPartWidth=0");
		writer.appendLine("global vbPartLength=0");
		writer.appendLine("global vbRawPartWeight=0");
		writer.appendLine("global vbOp1JawWeight=0");
		writer.appendLine("global vbOp1Clamp=\"OD\"");
		writer.appendLine("global vbPickHeight=0");
		writer.appendLine("global vbJawClearance=False");
		writer.appendLine("global vbPickSettle=True");
		writer.appendLine("global vbPickSettleAngle=0");
		writer.appendLine("global vbOp1Program=0");
		writer.appendLine("global vbOp1ViseSettle=True");
		writer.appendLine("global vbAfterOp1Weight=0");
		writer.appendLine("global vbOp1YPush=False");
		writer.appendLine("global vbOp2JawWeight=0");
		writer.appendLine("global vbOp2Clamp=\"OD\"");
		writer.appendLine("global vbXferHeight=0");
		writer.appendLine("global vbAfterPlaceVBlast=True");
		writer.appendLine("global vbAfterOp2VBlast=True");
		writer.appendLine("global vbOp2Program=0");
		writer.appendLine("global vbOp2ViseSettle=True");
		writer.appendLine("global vbAfterOp2Weight=0");
		writer.appendLine("global vbBinDrop=False");
		writer.appendLine("global vbPlaceHeight=0");
		writer.appendLine("global vbXTransferOffset=0");
		writer.appendLine("global vbYTransferOffset=0");
		writer.appendLine("global vbZTransferOffset=0");
		writer.appendLine("global vbInfeedYOffset=0");
		writer.appendLine("global vbOp1YPushHeightOffs=0");
		writer.appendLine("global vbXferSettle=True");
		writer.appendLine("global vbXferSettleAngle=0");
	}

	/**
	 * Uses the edit button's text as its state. In the save state a press goes through closeView,
	 * which saves the open part, clears the page and leaves only the edit button. In the edit
	 * state the press clears the page and shows only the part drop-down, whose list resetView has
	 * just rebuilt from the model.
	 */
	@Input(id = "vbEditConfiguration")
	public void onInput(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			// button pressed - change text
			
			if (vbEditConfiguration.getText().equals("Save Configuration")) {
				// closeView saves the current part
				closeView();
				vbEditConfiguration.setText("Edit Configuration");
			}
			else {
				// switch to editing view:
				//		clear the part name, show the part selection
				vbEditConfiguration.setText("Save Configuration");

				vbPartName.setText("");
				resetView();
				hideView();
				vbSelectPart.setVisible(true);
				vbSelectPartLabel.setVisible(true);
			}
		}
	}

	/**
	 * The drop-down is hidden again whatever was chosen. "Add Part" shows only an empty, editable
	 * name field, and the part's fields appear later through onNewPartField. "Select Part" leaves
	 * just the edit button. Any other entry is a saved part name and is loaded with its stored
	 * values.
	 */
	@Select(id = "vbSelectPart")
	public void onPartDropDown(SelectEvent event) {
		if (event.getEvent() == SelectEvent.EventType.ON_SELECT){
			// The selected text is either one of the two fixed entries added by updateSelectList
			// or a stored part name.
			String currentPart = vbSelectPart.getSelectedItem().toString();
			System.out.println("currentPart: "+currentPart);
			vbSelectPart.setVisible(false);
			vbSelectPartLabel.setVisible(false);
			if (currentPart.equals("Add Part")) {
				// show only the part name field for a new part
				hideView();
				vbPartName.setVisible(true);
				vbPartName.setText("");
				vbPartName.setEnabled(true);
				vbPartNameLabel.setVisible(true);
			}
			else if (!currentPart.equals("Select Part")) {
				// existing part: show its name, read-only
				vbPartNameLabel.setVisible(false);
				// The name of a saved part is shown read-only, so closeView saves it under the
				// same keys that were just loaded.
				vbPartName.setText(currentPart);
				vbPartName.setEnabled(false);
				// load its saved values
				updatePartData(currentPart);
				// showView also resets vbAdvConfig to "Show Adv Config", so the showOp2View call
				// below shows only the basic op2 fields, never the advanced ones.
				showView();
				
				// hide advanced config, show op2 if needed
				hideAdvConfig();
				// Checked after updatePartData, so the stored count decides, and an empty
				// selection counts like "2" here. Example: a part saved with vbNumOps "1" gets its
				// op2 fields hidden.
				if (vbNumOps.getSelectedItem().toString().equals("2") || vbNumOps.getSelectedItem().toString().isEmpty()) {
					showOp2View();
				}
				else hideOp2View();
			}
		}
	}
	
	/**
	 * Runs on each change of the name field. A non-empty name is looked up in the model, so a name
	 * that matches a saved part loads that part's values and an unknown name gets updatePartData's
	 * defaults. Only a count of "1" then hides the op2 fields; the default "2" from resetView
	 * keeps them shown. The drop-down and the advanced fields were already hidden by the "Add
	 * Part" branch of onPartDropDown.
	 */
	@Input(id = "vbPartName")
	public void onNewPartField(InputEvent event) {
		if (event.getEventType().equals(InputEvent.EventType.ON_CHANGE) && vbPartName.getText().isEmpty() == false){
			// new part name entered: load its values and show the part view
			updatePartData(vbPartName.getText());
			showView();
			// an existing one-operation part keeps its op2 fields hidden
			if (vbNumOps.getSelectedItem().toString().equals("1")) hideOp2View();
		}
	}
	
	/**
	 * Removes the part named in the name field, both its 31 keys and its entry in the part list.
	 * The resetView that follows rebuilds the drop-down from the updated list, so the deleted name
	 * no longer appears.
	 */
	@Input(id = "vbDeletePart")
	public void onDeletePart(InputEvent event) {
		if (event.getEventType().equals(InputEvent.EventType.ON_PRESSED)){
			/* delete the model entries of the part,
			*	update the part list and the part selection
			*/
			deletePartFromModel(vbPartName.getText());
			// Cleared like after a save, so that closing the page does not save the part again.
			vbPartName.setText("");
			resetView();
			hideView();
			vbEditConfiguration.setText("Edit Configuration");
		}
	}
	/**
	 * Shows or hides the op2 fields when the operation count changes. "1" or an empty selection
	 * hides them. showOp2View adds the advanced op2 fields only while the advanced panel is open.
	 */
	@Select(id = "vbNumOps")
	public void onOpSelect(SelectEvent event) {
		if (event.getEvent() == SelectEvent.EventType.ON_SELECT){
			//show/hide op2 panel based on selected value
			if (vbNumOps.getSelectedItem().toString().equals("1") || vbNumOps.getSelectedItem().toString().isEmpty()) {
				hideOp2View();
			}
			else showOp2View();
		}
	}
	
	/**
	 * Opens or closes the advanced panel and flips vbAdvConfig's text, which showOp2View reads to
	 * decide whether to show the advanced op2 fields.
	 */
	@Input(id = "vbAdvConfig")
	public void onAdvConfig(InputEvent event) {
		if (event.getEventType().equals(InputEvent.EventType.ON_PRESSED)){
			if (vbAdvConfig.getText().equals("Show Adv Config")) {
				vbAdvConfig.setText("Hide Adv Config");
				// -> show adv config items
				showAdvConfig();
			}
			else {
				hideAdvConfig();
				vbAdvConfig.setText("Show Adv Config");
			}
		}
	}
	
	/**
	 * Puts every field back to its default and refills the part drop-down from the model, without
	 * changing what is visible. Each drop-down is emptied with removeAllItems before its items are
	 * added, so repeated calls do not duplicate entries. updatePartData calls this first so that
	 * each list already holds the items its stored value is selected from. The defaults here,
	 * including -0.1 for vbOp1YPushHeightOffs, match that method's fallbacks.
	 */
	public void resetView() {
		System.out.println("Reset View");
		updateSelectList(getPartList());
		vbSelectPart.selectItem("Select Part");
		vbPartWidth.setText("0");
		//vbBinDrop - False
		vbBinDrop.removeAllItems();
		vbBinDrop.addItem("True");
		vbBinDrop.addItem("False");
		vbBinDrop.selectItem("False");
		//vbInfeedYOffset = 0
		vbInfeedYOffset.setText("0");
		//vbPartLength - 0
		vbPartLength.setText("0");
		//vbRawPartWeight - 0
		vbRawPartWeight.setText("0");
		//vbNumOps - populate
		vbNumOps.removeAllItems();
		vbNumOps.addItem("1");
		vbNumOps.addItem("2");
		// Two operations is the default, the same fallback updatePartData uses for a part with no
		// stored count.
		vbNumOps.selectItem("2");
		//vbOp1JawWeight - 0
		vbOp1JawWeight.setText("0");
		//vbPickHeight - 0
		vbPickHeight.setText("0");
		//vbOp1Program - 0
		vbOp1Program.setText("0");
		//vbOp2Program - 0
		vbOp2Program.setText("0");
		//vbAfterOp1Weight - 0
		vbAfterOp1Weight.setText("0");
		//vbOp2JawWeight - 0
		vbOp2JawWeight.setText("0");
		//vbAfterOp2Weight - 0
		vbAfterOp2Weight.setText("0");
		//vbXferHeight - 0
		vbBinDrop.selectItem("False");
		vbXferHeight.setText("0");
		//vbPlaceHeight - 0
		vbPlaceHeight.setText("0");
		//populate dropdowns
		//vbAfterOp2VBlast - True
		vbAfterOp2VBlast.removeAllItems();
		vbAfterOp2VBlast.addItem("True");
		vbAfterOp2VBlast.addItem("False");
		vbAfterOp2VBlast.selectItem("True");
		//vbAfterPlaceVBlast - True
		vbAfterPlaceVBlast.removeAllItems();
		vbAfterPlaceVBlast.addItem("True");
		vbAfterPlaceVBlast.addItem("False");
		vbAfterPlaceVBlast.selectItem("True");
		//vbJawClearance - False
		vbJawClearance.removeAllItems();
		vbJawClearance.addItem("True");
		vbJawClearance.addItem("False");
		vbJawClearance.selectItem("False");
		//vbPickSettle - True
		vbPickSettle.removeAllItems();
		vbPickSettle.addItem("True");
		vbPickSettle.addItem("False");
		vbPickSettle.selectItem("True");
		//vbXferSettle - True
		vbXferSettle.removeAllItems();
		vbXferSettle.addItem("True");
		vbXferSettle.addItem("False");		
		vbXferSettle.selectItem("True");
		//vbXferSettleAngle - 0
		vbXferSettleAngle.setText("0");
		//vbOp1ViseSettle - True
		vbOp1ViseSettle.removeAllItems();
		vbOp1ViseSettle.addItem("True");
		vbOp1ViseSettle.addItem("False");
		vbOp1ViseSettle.selectItem("True");
		//vbOp2ViseSettle - True
		vbOp2ViseSettle.removeAllItems();
		vbOp2ViseSettle.addItem("True");
		vbOp2ViseSettle.addItem("False");
		vbOp2ViseSettle.selectItem("True");
		//vbOp1YPush - False
		vbOp1YPush.removeAllItems();
		vbOp1YPush.addItem("True");
		vbOp1YPush.addItem("False");
		vbOp1YPush.selectItem("False");
		//vbOp1YPushHeightOffs - -0.1
		vbOp1YPushHeightOffs.setText("-0.1");
		//vbFirstVise - 1
		vbFirstVise.removeAllItems();
		vbFirstVise.addItem("1");
		vbFirstVise.addItem("2");
		vbFirstVise.selectItem("1");
		//vbOp1Clamp - OD
		vbOp1Clamp.removeAllItems();
		vbOp1Clamp.addItem("OD");
		vbOp1Clamp.addItem("ID");
		vbOp1Clamp.selectItem("OD");
		//vbOp2Clamp - OD
		vbOp2Clamp.removeAllItems();
		vbOp2Clamp.addItem("OD");
		vbOp2Clamp.addItem("ID");
		vbOp2Clamp.selectItem("OD");
		//vbXTransferOffset - 0
		vbXTransferOffset.setText("0");
		//vbYTransferOffset - 0
		vbYTransferOffset.setText("0");
		//vbPickSettleAngle - 0
		vbPickSettleAngle.setText("0");
	}
	
	/**
	 * The op2 vise settle, clamp and VersaBlast fields appear only when exactly "2" operations is
	 * selected.
	 */
	public void showAdvConfig() {
		// show the advanced configuration fields
		System.out.println("PartConfig: showAdvConfig");
		vbJawClearance.setVisible(true);
		vbJawClearanceLabel.setVisible(true);
		vbPickSettle.setVisible(true);
		vbPickSettleLabel.setVisible(true);
		vbPickSettleAngle.setVisible(true);
		vbPickSettleAngleLabel.setVisible(true);
		vbXferSettle.setVisible(true);
		vbXferSettleLabel.setVisible(true);
		vbXferSettleAngle.setVisible(true);
		vbXferSettleAngleLabel.setVisible(true);
		vbOp1ViseSettle.setVisible(true);
		vbOp1ViseSettleLabel.setVisible(true);
		vbFirstVise.setVisible(true);
		vbFirstViseLabel.setVisible(true);
		vbOp1Clamp.setVisible(true);
		vbOp1ClampLabel.setVisible(true);
		vbXTransferOffset.setVisible(true);
		vbXTransferOffsetLabel.setVisible(true);
		vbYTransferOffset.setVisible(true);
		vbYTransferOffsetLabel.setVisible(true);
		// Reads the operation count at the moment the panel opens. If the count later changes,
		// onOpSelect adjusts the op2 advanced fields through showOp2View or hideOp2View.
		if (vbNumOps.getSelectedItem().toString().equals("2")) {
			vbAfterOp2VBlast.setVisible(true);
			vbAfterOp2VBlastLabel.setVisible(true);
			vbAfterPlaceVBlast.setVisible(true);
			vbAfterPlaceVBlastLabel.setVisible(true);
			vbOp2ViseSettle.setVisible(true);
			vbOp2ViseSettleLabel.setVisible(true);		
			vbOp2Clamp.setVisible(true);
			vbOp2ClampLabel.setVisible(true);
		}
		// vbOp1YPush itself belongs to the basic view; only its height offset is part of the
		// advanced panel.
		vbOp1YPushHeightOffs.setVisible(true);
		vbOp1YPushHeightOffsLabel.setVisible(true);
		vbBinDrop.setVisible(true);
		vbBinDropLabel.setVisible(true);

	}
	
	/**
	 * Hides every advanced field, including the four op2 ones whatever the operation count. It
	 * leaves vbAdvConfig's text alone, so callers that close the panel set that text themselves.
	 */
	public void hideAdvConfig() {
		// hide the advanced configuration fields
		System.out.println("PartConfig: hideAdvConfig");
		vbJawClearance.setVisible(false);
		vbJawClearanceLabel.setVisible(false);
		vbPickSettle.setVisible(false);
		vbPickSettleLabel.setVisible(false);
		vbPickSettleAngle.setVisible(false);
		vbPickSettleAngleLabel.setVisible(false);
		vbXferSettle.setVisible(false);
		vbXferSettleLabel.setVisible(false);
		vbXferSettleAngle.setVisible(false);
		vbXferSettleAngleLabel.setVisible(false);
		vbOp1ViseSettle.setVisible(false);
		vbOp1ViseSettleLabel.setVisible(false);
		vbOp2ViseSettle.setVisible(false);
		vbOp2ViseSettleLabel.setVisible(false);
		vbFirstVise.setVisible(false);
		vbFirstViseLabel.setVisible(false);
		vbOp1Clamp.setVisible(false);
		vbOp1ClampLabel.setVisible(false);
		vbOp2Clamp.setVisible(false);
		vbOp2ClampLabel.setVisible(false);
		vbXTransferOffset.setVisible(false);
		vbXTransferOffsetLabel.setVisible(false);
		vbYTransferOffset.setVisible(false);
		vbYTransferOffsetLabel.setVisible(false);
		vbAfterOp2VBlast.setVisible(false);
		vbAfterOp2VBlastLabel.setVisible(false);
		vbAfterPlaceVBlast.setVisible(false);
		vbAfterPlaceVBlastLabel.setVisible(false);
		vbOp1YPushHeightOffs.setVisible(false);
		vbOp1YPushHeightOffsLabel.setVisible(false);
		vbBinDrop.setVisible(false);
		vbBinDropLabel.setVisible(false);
	}
	
	/**
	 * Collapses the page to the edit button. The part drop-down is hidden too, so onInput shows it
	 * again afterwards. The transfer offsets and the other advanced fields are hidden through
	 * hideAdvConfig, and the op2 fields through hideOp2View, rather than here.
	 */
	public void hideView() {
		// hide all part fields, leaving only the edit button
		System.out.println("PartConfig: hideView");
		vbEditConfiguration.setVisible(true);
		vbSelectPart.setVisible(false);
		vbSelectPartLabel.setVisible(false);
		vbAdvConfig.setVisible(false);
		vbPartNameLabel.setVisible(false);
		vbPartName.setVisible(false);
		vbDeletePart.setVisible(false);
		vbAdvConfig.setVisible(false);
		vbPartWidth.setVisible(false);
		vbPartWidthLabel.setVisible(false);
		vbPartLength.setVisible(false);
		vbPartLengthLabel.setVisible(false);
		vbInfeedYOffset.setVisible(false);
		vbInfeedYOffsetLabel.setVisible(false);
		vbOp1YPush.setVisible(false);
		vbOp1YPushLabel.setVisible(false);
		vbRawPartWeight.setVisible(false);
		vbRawPartWeightLabel.setVisible(false);
		vbNumOps.setVisible(false);
		vbNumOpsLabel.setVisible(false);
		vbOp1JawWeight.setVisible(false);
		vbOp1JawWeightLabel.setVisible(false);
		vbOp1Program.setVisible(false);
		vbOp1ProgramLabel.setVisible(false);
		vbOp2Program.setVisible(false);
		vbOp2ProgramLabel.setVisible(false);
		vbAfterOp1Weight.setVisible(false);
		vbAfterOp1WeightLabel.setVisible(false);
		vbOp2JawWeight.setVisible(false);
		vbOp2JawWeightLabel.setVisible(false);
		vbAfterOp2Weight.setVisible(false);
		vbAfterOp2WeightLabel.setVisible(false);
		vbPickHeight.setVisible(false);
		vbPickHeightLabel.setVisible(false);
		vbXferHeight.setVisible(false);
		vbXferHeightLabel.setVisible(false);
		vbPlaceHeight.setVisible(false);
		vbPlaceHeightLabel.setVisible(false);
		hideOp2View();
		hideAdvConfig();
	}
	
	/**
	 * Shows the basic fields, including the basic op2 ones, so callers hide those afterwards for a
	 * one-operation part. It sets vbAdvConfig to "Show Adv Config" without hiding any advanced
	 * fields. The shown callers therefore either call hideAdvConfig after it or reach it after
	 * hideView.
	 */
	public void showView() {
		System.out.println("PartConfig: showView");
		// show the basic part fields
		vbPartNameLabel.setVisible(true);
		vbPartName.setVisible(true);
		vbAdvConfig.setVisible(true);
		vbEditConfiguration.setVisible(true);
		vbDeletePart.setVisible(true);
		vbDeletePart.setText("Delete Part");
		vbAdvConfig.setVisible(true);
		vbAdvConfig.setText("Show Adv Config");
		vbPartWidth.setVisible(true);
		vbPartWidthLabel.setVisible(true);
		vbPartLength.setVisible(true);
		vbPartLengthLabel.setVisible(true);
		vbInfeedYOffset.setVisible(true);
		vbInfeedYOffsetLabel.setVisible(true);
		vbOp1YPush.setVisible(true);
		vbOp1YPushLabel.setVisible(true);
		vbRawPartWeight.setVisible(true);
		vbRawPartWeightLabel.setVisible(true);
		vbNumOps.setVisible(true);
		vbNumOpsLabel.setVisible(true);
		vbOp1JawWeight.setVisible(true);
		vbOp1JawWeightLabel.setVisible(true);
		vbOp1Program.setVisible(true);
		vbOp1ProgramLabel.setVisible(true);
		vbOp2Program.setVisible(true);
		vbOp2ProgramLabel.setVisible(true);
		vbAfterOp1Weight.setVisible(true);
		vbAfterOp1WeightLabel.setVisible(true);
		vbOp2JawWeight.setVisible(true);
		vbOp2JawWeightLabel.setVisible(true);
		vbAfterOp2Weight.setVisible(true);
		vbAfterOp2WeightLabel.setVisible(true);
		vbPickHeight.setVisible(true);
		vbPickHeightLabel.setVisible(true);
		vbXferHeight.setVisible(true);
		vbXferHeightLabel.setVisible(true);
		vbPlaceHeight.setVisible(true);
		vbPlaceHeightLabel.setVisible(true);
		
	}
	
	/**
	 * Hides all op2 fields, basic and advanced, so the result does not depend on whether the
	 * advanced panel is open.
	 */
	public void hideOp2View() {		
		System.out.println("PartConfig: hideOp2View");
		vbOp2JawWeight.setVisible(false);
		vbOp2JawWeightLabel.setVisible(false);
		vbXferHeight.setVisible(false);
		vbXferHeightLabel.setVisible(false);
		vbAfterOp2Weight.setVisible(false);
		vbAfterOp2WeightLabel.setVisible(false);
		vbOp2Program.setVisible(false);
		vbOp2ProgramLabel.setVisible(false);
		vbOp2ViseSettle.setVisible(false);
		vbOp2ViseSettleLabel.setVisible(false);
		vbOp2Clamp.setVisible(false);
		vbOp2ClampLabel.setVisible(false);
		vbAfterOp2VBlast.setVisible(false);
		vbAfterOp2VBlastLabel.setVisible(false);
		vbAfterPlaceVBlast.setVisible(false);
		vbAfterPlaceVBlastLabel.setVisible(false);
	}
	
	/**
	 * Always shows the four basic op2 fields. The four advanced ones are shown only while
	 * vbAdvConfig reads "Hide Adv Config", meaning the advanced panel is open.
	 */
	public void showOp2View() {
		// show op2 elements
		System.out.println("PartConfig: showOp2View");
		vbOp2JawWeight.setVisible(true);
		vbOp2JawWeightLabel.setVisible(true);
		vbXferHeight.setVisible(true);
		vbXferHeightLabel.setVisible(true);
		vbAfterOp2Weight.setVisible(true);
		vbAfterOp2WeightLabel.setVisible(true);
		vbOp2Program.setVisible(true);
		vbOp2ProgramLabel.setVisible(true);
		
		if (vbAdvConfig.getText().equals("Hide Adv Config")) {
			vbOp2ViseSettle.setVisible(true);
			vbOp2ViseSettleLabel.setVisible(true);
			vbOp2Clamp.setVisible(true);
			vbOp2ClampLabel.setVisible(true);
			vbAfterOp2VBlast.setVisible(true);
			vbAfterOp2VBlastLabel.setVisible(true);
			vbAfterPlaceVBlast.setVisible(true);
			vbAfterPlaceVBlastLabel.setVisible(true);
		}

	}
	
	/**
	 * Writes the 31 settings from the current fields under "<part>-<field id>" keys, overwriting
	 * any earlier values for that part. Text fields are stored as typed and drop-downs as their
	 * selected item's text, so every value is a string. Example: part "Bracket" with width "40"
	 * stores "40" under "Bracket-vbPartWidth". An empty name writes nothing, and the part list is
	 * left to savePartToModel.
	 */
	public void savePartData(String currentPart) {
		if (currentPart.isEmpty()==false) {
			
			model.set(currentPart+"-vbNumOps", vbNumOps.getSelectedItem().toString());
			model.set(currentPart+"-vbFirstVise", vbFirstVise.getSelectedItem().toString());
			model.set(currentPart+"-vbPartWidth", vbPartWidth.getText());
			model.set(currentPart+"-vbPartLength", vbPartLength.getText());
			model.set(currentPart+"-vbRawPartWeight", vbRawPartWeight.getText());
			model.set(currentPart+"-vbOp1JawWeight", vbOp1JawWeight.getText());
			model.set(currentPart+"-vbOp1Clamp", vbOp1Clamp.getSelectedItem().toString());
			model.set(currentPart+"-vbPickHeight", vbPickHeight.getText());
			model.set(currentPart+"-vbJawClearance", vbJawClearance.getSelectedItem().toString());
			model.set(currentPart+"-vbPickSettle", vbPickSettle.getSelectedItem().toString());
			model.set(currentPart+"-vbPickSettleAngle", vbPickSettleAngle.getText());
			model.set(currentPart+"-vbOp1Program", vbOp1Program.getText());
			model.set(currentPart+"-vbOp1ViseSettle", vbOp1ViseSettle.getSelectedItem().toString());
			model.set(currentPart+"-vbAfterOp1Weight", vbAfterOp1Weight.getText());
			model.set(currentPart+"-vbOp1YPush", vbOp1YPush.getSelectedItem().toString());
			model.set(currentPart+"-vbOp2JawWeight", vbOp2JawWeight.getText());
			model.set(currentPart+"-vbOp2Clamp", vbOp2Clamp.getSelectedItem().toString());
			model.set(currentPart+"-vbXferHeight", vbXferHeight.getText());
			model.set(currentPart+"-vbAfterOp2VBlast", vbAfterOp2VBlast.getSelectedItem().toString());
			model.set(currentPart+"-vbAfterPlaceVBlast", vbAfterPlaceVBlast.getSelectedItem().toString());
			model.set(currentPart+"-vbOp2Program", vbOp2Program.getText());
			model.set(currentPart+"-vbOp2ViseSettle", vbOp2ViseSettle.getSelectedItem().toString());
			model.set(currentPart+"-vbAfterOp2Weight", vbAfterOp2Weight.getText());
			model.set(currentPart+"-vbBinDrop", vbBinDrop.getSelectedItem().toString());
			model.set(currentPart+"-vbPlaceHeight", vbPlaceHeight.getText());
			model.set(currentPart+"-vbXTransferOffset", vbXTransferOffset.getText());
			model.set(currentPart+"-vbYTransferOffset", vbYTransferOffset.getText());
			model.set(currentPart+"-vbInfeedYOffset", vbInfeedYOffset.getText());
			model.set(currentPart+"-vbOp1YPushHeightOffs", vbOp1YPushHeightOffs.getText());
			model.set(currentPart+"-vbXferSettle", vbXferSettle.getSelectedItem().toString());
			model.set(currentPart+"-vbXferSettleAngle", vbXferSettleAngle.getText());
		}
	}
	
	
	/**
	 * resetView first restores all defaults, refills the drop-downs and selects "Select Part" in
	 * the part list. Then each field takes its stored value, or the same default when the key is
	 * missing. Example: part "Shaft" with no "Shaft-vbNumOps" key gets "2", and a name never saved
	 * loads all defaults.
	 */
	public void updatePartData(String currentPart) {
		System.out.println("UpdatePartData: currentPart: "+currentPart);
		resetView();
		
		vbNumOps.selectItem(model.get(currentPart+"-vbNumOps", "2"));
		vbFirstVise.selectItem(model.get(currentPart+"-vbFirstVise", "1"));		
		vbPartWidth.setText(model.get(currentPart+"-vbPartWidth", "0"));
		vbPartLength.setText(model.get(currentPart+"-vbPartLength", "0"));
		vbRawPartWeight.setText(model.get(currentPart+"-vbRawPartWeight", "0"));
		vbOp1JawWeight.setText(model.get(currentPart+"-vbOp1JawWeight", "0"));
		vbOp1Clamp.selectItem(model.get(currentPart+"-vbOp1Clamp", "OD"));
		vbPickHeight.setText(model.get(currentPart+"-vbPickHeight", "0"));
		vbJawClearance.selectItem(model.get(currentPart+"-vbJawClearance", "False"));
		vbPickSettle.selectItem(model.get(currentPart+"-vbPickSettle", "True"));
		vbPickSettleAngle.setText(model.get(currentPart+"-vbPickSettleAngle", "0"));
		vbOp1Program.setText(model.get(currentPart+"-vbOp1Program", "0"));
		vbOp1ViseSettle.selectItem(model.get(currentPart+"-vbOp1ViseSettle", "True"));
		vbAfterOp1Weight.setText(model.get(currentPart+"-vbAfterOp1Weight", "0"));
		vbOp1YPush.selectItem(model.get(currentPart+"-vbOp1YPush", "False"));
		vbOp2JawWeight.setText(model.get(currentPart+"-vbOp2JawWeight", "0"));
		vbOp2Clamp.selectItem(model.get(currentPart+"-vbOp2Clamp", "OD"));
		vbXferHeight.setText(model.get(currentPart+"-vbXferHeight", "0"));
		vbAfterOp2VBlast.selectItem(model.get(currentPart+"-vbAfterOp2VBlast", "True"));
		vbAfterPlaceVBlast.selectItem(model.get(currentPart+"-vbAfterPlaceVBlast", "True"));
		vbOp2Program.setText(model.get(currentPart+"-vbOp2Program", "0"));
		vbOp2ViseSettle.selectItem(model.get(currentPart+"-vbOp2ViseSettle", "True"));
		vbAfterOp2Weight.setText(model.get(currentPart+"-vbAfterOp2Weight", "0"));
		vbBinDrop.selectItem(model.get(currentPart+"-vbBinDrop", "False"));
		vbPlaceHeight.setText(model.get(currentPart+"-vbPlaceHeight", "0"));
		vbXTransferOffset.setText(model.get(currentPart+"-vbXTransferOffset", "0"));
		vbYTransferOffset.setText(model.get(currentPart+"-vbYTransferOffset", "0"));
		vbInfeedYOffset.setText(model.get(currentPart+"-vbInfeedYOffset", "0"));
		vbOp1YPushHeightOffs.setText(model.get(currentPart+"-vbOp1YPushHeightOffs", "-0.1"));
		vbXferSettle.selectItem(model.get(currentPart+"-vbXferSettle", "True"));
		vbXferSettleAngle.setText(model.get(currentPart+"-vbXferSettleAngle", "0"));
	}
	
	/**
	 * Removes the same 31 keys that savePartData writes, then drops the name from the part list
	 * and stores the list again, sorted. A name not in the list leaves the list unchanged, and
	 * removing the last part stores an empty array.
	 */
	public void deletePartFromModel(String partToDelete) {
		model.remove(partToDelete+"-vbNumOps");
		model.remove(partToDelete+"-vbFirstVise");
		model.remove(partToDelete+"-vbPartWidth");
		model.remove(partToDelete+"-vbPartLength");
		model.remove(partToDelete+"-vbRawPartWeight");
		model.remove(partToDelete+"-vbOp1JawWeight");
		model.remove(partToDelete+"-vbOp1Clamp");
		model.remove(partToDelete+"-vbPickHeight");
		model.remove(partToDelete+"-vbJawClearance");
		model.remove(partToDelete+"-vbPickSettle");
		model.remove(partToDelete+"-vbPickSettleAngle");
		model.remove(partToDelete+"-vbOp1Program");
		model.remove(partToDelete+"-vbOp1ViseSettle");
		model.remove(partToDelete+"-vbAfterOp1Weight");
		model.remove(partToDelete+"-vbOp1YPush");
		model.remove(partToDelete+"-vbOp2JawWeight");
		model.remove(partToDelete+"-vbOp2Clamp");
		model.remove(partToDelete+"-vbXferHeight");
		model.remove(partToDelete+"-vbAfterOp2VBlast");
		model.remove(partToDelete+"-vbAfterPlaceVBlast");
		model.remove(partToDelete+"-vbOp2Program");
		model.remove(partToDelete+"-vbOp2ViseSettle");
		model.remove(partToDelete+"-vbAfterOp2Weight");
		model.remove(partToDelete+"-vbBinDrop");
		model.remove(partToDelete+"-vbPlaceHeight");
		model.remove(partToDelete+"-vbXTransferOffset");
		model.remove(partToDelete+"-vbYTransferOffset");
		model.remove(partToDelete+"-vbInfeedYOffset");
		model.remove(partToDelete+"-vbOp1YPushHeightOffs");
		model.remove(partToDelete+"-vbXferSettle");
		model.remove(partToDelete+"-vbXferSettleAngle");
		ArrayList<String> partList = getPartList();
		System.out.println("delete: "+partToDelete+" old len: "+Integer.toString(partList.size()));
		// ArrayList.remove(Object) drops only the first equal entry; savePartToModel never adds a
		// name that is already listed.
		partList.remove(partToDelete);
		System.out.println("delete: new len: "+Integer.toString(partList.size()));
		Collections.sort(partList);
		model.remove(PART_LIST);
		model.set(PART_LIST, partList.toArray(new String[0]));		
	}
	
	/**
	 * Always overwrites the part's settings, but adds the name only when it is new, so the stored
	 * list stays sorted and free of duplicates. Collections.sort uses case-sensitive String order.
	 * Saving "Collar" into ["Bracket", "Shaft"] gives ["Bracket", "Collar", "Shaft"], while
	 * "collar" would sort after "Shaft".
	 */
	public void savePartToModel(String part) {
		if (!part.isEmpty()) {
			savePartData(part);
			//get partlist
			ArrayList<String> partList = getPartList();
			//check if partname is already in partlist
			//insert into list
			if (partList.contains(part) == false) {
				partList.add(part);
				Collections.sort(partList);
				model.remove(PART_LIST);
				model.set(PART_LIST, partList.toArray(new String[0]));
			}
		}
	}
	
	/**
	 * Puts the two fixed entries "Select Part" and "Add Part" first, then the part names in their
	 * stored, sorted order. A part saved under either fixed text would be handled by
	 * onPartDropDown as that entry rather than as a part.
	 */
	private void updateSelectList(ArrayList<String> partList) {
		ArrayList<String> selectList = new ArrayList<String>(); // create new list
		selectList.add("Select Part"); //add "Select Part" at top
		selectList.add("Add Part"); // add "Add Part" after it
		selectList.addAll(partList); // append parts list, including new part
		vbSelectPart.removeAllItems();
		vbSelectPart.setItems(selectList);  //replace Select items with partList
		vbSelectPart.selectItem("Select Part");	
}
	/**
	* This method is for the partList that's been built as we add parts
	*  - used to check for duplicate parts
	*/
	public ArrayList<String> getPartList() {
		// Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList that callers
		// can add to and remove from. A missing key yields an empty list.
		return new ArrayList<String>(Arrays.asList(model.get(PART_LIST, new String[0])));
	}
	
	/**
	 * Looks the key up exactly as given, with no part prefix added, and answers "0" when it is
	 * absent.
	 */
	public String getVariableValue(String key) {
		return model.get(key, "0");
	}
	
	/**
	 * Lists the 31 field ids in the same order that savePartData, updatePartData and
	 * deletePartFromModel use. Prefixing one with a part name and "-" gives its model key, as in
	 * "Bracket-" + "vbPartWidth". These lists are written out separately, so a field added to one
	 * is not picked up by the others.
	 */
	public String[] getVariableList() {
		ArrayList<String> varList = new ArrayList<String>();
		varList.add("vbNumOps");
		varList.add("vbFirstVise");
		varList.add("vbPartWidth");
		varList.add("vbPartLength");
		varList.add("vbRawPartWeight");
		varList.add("vbOp1JawWeight");
		varList.add("vbOp1Clamp");
		varList.add("vbPickHeight");
		varList.add("vbJawClearance");
		varList.add("vbPickSettle");
		varList.add("vbPickSettleAngle");
		varList.add("vbOp1Program");
		varList.add("vbOp1ViseSettle");
		varList.add("vbAfterOp1Weight");
		varList.add("vbOp1YPush");
		varList.add("vbOp2JawWeight");
		varList.add("vbOp2Clamp");
		varList.add("vbXferHeight");
		varList.add("vbAfterOp2VBlast");
		varList.add("vbAfterPlaceVBlast");
		varList.add("vbOp2Program");
		varList.add("vbOp2ViseSettle");
		varList.add("vbAfterOp2Weight");
		varList.add("vbBinDrop");
		varList.add("vbPlaceHeight");
		varList.add("vbXTransferOffset");
		varList.add("vbYTransferOffset");
		varList.add("vbInfeedYOffset");
		varList.add("vbOp1YPushHeightOffs");
		varList.add("vbXferSettle");
		varList.add("vbXferSettleAngle");

		
		return varList.toArray(new String[0]);
	}

	/**
	 * The URCap framework fills in these components by matching their annotation ids to the page;
	 * each holds null until then. The handler methods above with the same ids receive those
	 * components' events.
	 */
	@Select(id = "vbSelectPart")
	private SelectDropDownList vbSelectPart = null;
	@Label(id = "vbSelectPartLabel")
	private LabelComponent vbSelectPartLabel = null;
	@Select(id = "vbNumOps")
	private SelectDropDownList vbNumOps = null;
	@Label(id = "vbNumOpsLabel")
	private LabelComponent vbNumOpsLabel = null;
	@Input(id = "vbAdvConfig")
	private InputButton vbAdvConfig = null;
	@Input(id = "vbEditConfiguration")
	private InputButton vbEditConfiguration = null;
	@Input(id = "vbPartWidth")
	private InputTextField vbPartWidth = null;
	@Label(id = "vbPartWidthLabel")
	private LabelComponent vbPartWidthLabel = null;
	@Input(id = "vbPartLength")
	private InputTextField vbPartLength = null;
	@Label(id = "vbPartLengthLabel")
	private LabelComponent vbPartLengthLabel = null;
	@Input(id = "vbPickHeight")
	private InputTextField vbPickHeight = null;
	@Label(id = "vbPickHeightLabel")
	private LabelComponent vbPickHeightLabel = null;
	@Input(id = "vbXferHeight")
	private InputTextField vbXferHeight = null;
	@Label(id = "vbXferHeightLabel")
	private LabelComponent vbXferHeightLabel = null;
	@Input(id = "vbPlaceHeight")
	private InputTextField vbPlaceHeight = null;
	@Label(id = "vbPlaceHeightLabel")
	private LabelComponent vbPlaceHeightLabel = null;
	@Input(id = "vbOp1JawWeight")
	private InputTextField vbOp1JawWeight = null;
	@Label(id = "vbOp1JawWeightLabel")
	private LabelComponent vbOp1JawWeightLabel = null;
	@Input(id = "vbOp2JawWeight")
	private InputTextField vbOp2JawWeight = null;
	@Label(id = "vbOp2JawWeightLabel")
	private LabelComponent vbOp2JawWeightLabel = null;
	@Input(id = "vbRawPartWeight")
	private InputTextField vbRawPartWeight = null;
	@Label(id = "vbRawPartWeightLabel")
	private LabelComponent vbRawPartWeightLabel = null;
	@Input(id = "vbAfterOp1Weight")
	private InputTextField vbAfterOp1Weight = null;
	@Label(id = "vbAfterOp1WeightLabel")
	private LabelComponent vbAfterOp1WeightLabel = null;
	@Input(id = "vbAfterOp2Weight")
	private InputTextField vbAfterOp2Weight = null;
	@Label(id = "vbAfterOp2WeightLabel")
	private LabelComponent vbAfterOp2WeightLabel = null;
	@Select(id = "vbBinDrop")
	private SelectDropDownList vbBinDrop = null;
	@Label(id = "vbBinDropLabel")
	private LabelComponent vbBinDropLabel = null;
	@Select(id = "vbOp1ViseSettle")
	private SelectDropDownList vbOp1ViseSettle = null;
	@Label(id = "vbOp1ViseSettleLabel")
	private LabelComponent vbOp1ViseSettleLabel = null;
	@Select(id = "vbOp2ViseSettle")
	private SelectDropDownList vbOp2ViseSettle = null;
	@Label(id = "vbOp2ViseSettleLabel")
	private LabelComponent vbOp2ViseSettleLabel = null;
	@Select(id = "vbFirstVise")
	private SelectDropDownList vbFirstVise = null;
	@Label(id = "vbFirstViseLabel")
	private LabelComponent vbFirstViseLabel = null;
	@Input(id = "vbDeletePart")
	private InputButton vbDeletePart = null;
	/**
	 * Its text marks which part is open. closeView and onDeletePart act on whatever it contains,
	 * and empty text means no part is open.
	 */
	@Input(id = "vbPartName")
	private InputTextField vbPartName = null;
	@Label(id = "vbPartNameLabel")
	private LabelComponent vbPartNameLabel = null;
	@Input(id = "vbInfeedYOffset")
	private InputTextField vbInfeedYOffset = null;
	@Label(id = "vbInfeedYOffsetLabel")
	private LabelComponent vbInfeedYOffsetLabel = null;
	@Select(id = "vbJawClearance")
	private SelectDropDownList vbJawClearance = null;
	@Label(id = "vbJawClearanceLabel")
	private LabelComponent vbJawClearanceLabel = null;
	@Select(id = "vbPickSettle")
	private SelectDropDownList vbPickSettle = null;
	@Label(id = "vbPickSettleLabel")
	private LabelComponent vbPickSettleLabel = null;
	@Select(id = "vbXferSettle")
	private SelectDropDownList vbXferSettle = null;
	@Label(id = "vbXferSettleLabel")
	private LabelComponent vbXferSettleLabel = null;
	@Input(id = "vbXferSettleAngle")
	private InputTextField vbXferSettleAngle = null;
	@Label(id = "vbXferSettleAngleLabel")
	private LabelComponent vbXferSettleAngleLabel = null;
	@Input(id = "vbPickSettleAngle")
	private InputTextField vbPickSettleAngle = null;
	@Label(id = "vbPickSettleAngleLabel")
	private LabelComponent vbPickSettleAngleLabel = null;
	@Input(id = "vbXTransferOffset")
	private InputTextField vbXTransferOffset = null;
	@Label(id = "vbXTransferOffsetLabel")
	private LabelComponent vbXTransferOffsetLabel = null;
	@Input(id = "vbYTransferOffset")
	private InputTextField vbYTransferOffset = null;
	@Label(id = "vbYTransferOffsetLabel")
	private LabelComponent vbYTransferOffsetLabel = null;
	@Select(id = "vbOp1Clamp")
	private SelectDropDownList vbOp1Clamp = null;
	@Label(id = "vbOp1ClampLabel")
	private LabelComponent vbOp1ClampLabel = null;
	@Select(id = "vbOp2Clamp")
	private SelectDropDownList vbOp2Clamp = null;
	@Label(id = "vbOp2ClampLabel")
	private LabelComponent vbOp2ClampLabel = null;
	@Select(id = "vbAfterOp2VBlast")
	private SelectDropDownList vbAfterOp2VBlast = null;
	@Label(id = "vbAfterOp2VBlastLabel")
	private LabelComponent vbAfterOp2VBlastLabel = null;
	@Select(id = "vbAfterPlaceVBlast")
	private SelectDropDownList vbAfterPlaceVBlast = null;
	@Label(id = "vbAfterPlaceVBlastLabel")
	private LabelComponent vbAfterPlaceVBlastLabel = null;
	@Input(id = "vbOp1Program")
	private InputTextField vbOp1Program = null;
	@Label(id = "vbOp1ProgramLabel")
	private LabelComponent vbOp1ProgramLabel = null;
	@Input(id = "vbOp2Program")
	private InputTextField vbOp2Program = null;
	@Label(id = "vbOp2ProgramLabel")
	private LabelComponent vbOp2ProgramLabel = null;
	@Select(id = "vbOp1YPush")
	private SelectDropDownList vbOp1YPush = null;
	@Label(id = "vbOp1YPushLabel")
	private LabelComponent vbOp1YPushLabel = null;
	@Input(id = "vbOp1YPushHeightOffs")
	private InputTextField vbOp1YPushHeightOffs = null;
	@Label(id = "vbOp1YPushHeightOffsLabel")
	private LabelComponent vbOp1YPushHeightOffsLabel = null;

}
