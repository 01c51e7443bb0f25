/*
 * Keeps one cell's setup in the installation DataModel: two program numbers, a units flag and
 * saved robot positions for the carts, vises, blast station and in-CNC home. UI handlers write to
 * the model as fields change, and capture buttons write the robot's current pose when pressed.
 * openView fills the bound components from the model and locks them; the Edit/Save button toggles
 * setView to unlock or relock them. generateScript turns the stored strings into URScript globals,
 * and copyFiles copies a fixed set of script and program files from the USB folder into
 * /programs/BelmeDex.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class CartConfigInstallationNodeContribution implements
		InstallationNodeContribution {

	/**
	 * DataModel keys. Each value is stored as a string, and the units key holds "True" or "False".
	 */
	public static final String UNITS_IN_INCHES = "units";
	public static final String TABLE_LOAD_PROG = "vbTableLoadProgram";
	public static final String VISE_WASH_PROG = "vbViseWashProgram";
	public static final String CART_1_POINT = "vbCart1Pos";
	public static final String CART_2_POINT = "vbCart2Pos";
	public static final String CART_3_POINT = "vbCart3Pos";
	public static final String VISE_1_POINT = "vbVise1Pos";
	public static final String VISE_2_POINT = "vbVise2Pos";
	public static final String BIN_DROP_POINT = "vbBinDropPos";
	public static final String VERSABLAST_POS = "vbVersaBlastPos";
	public static final String IN_CNC_HOME_PALLET_POS = "vbInCNCHomePalletPos";
	public static final String CART_PLANE = "cartPlane";

	/**
	 * VersaBlast and in-CNC home defaults are six joint angles in degrees, the format getJointPos
	 * produces. The cart and vise defaults are six-value TCP poses, the format getTCPPos produces;
	 * generateScript prefixes those with "p".
	 */
	public static final String DEFAULT_VERSABLAST_POS = "[-32.0927,-63.1003,89.9612,-25.8062,56.3012,-260.0]";
	public static final String DEFAULT_IN_CNC_HOME_PALLET_POS = "[-32.0934,-63.1003,89.9612,-25.8062,56.3012,-180.0]";
	public static final String DEFAULT_CART_1_POINT = "[0.3016,-0.4968,-0.0373,3.1297,-0.0122,0.0029]";
	public static final String DEFAULT_CART_2_POINT = "[-0.3075,-0.4934,-0.0375,-3.1373,0.0088,0.0141]";
	public static final String DEFAULT_CART_3_POINT = "[-0.0068,-1.2088,-0.0315,3.1265,-0.0107,-0.0039]";
	public static final String DEFAULT_VISE_1_POINT = "[-1.2306,0.1478,0.1382,0.0046,-0.0055,1.5687]";
	public static final String DEFAULT_VISE_2_POINT = "[-1.23,0.3964,0.1397,0.0052,-0.007,1.5687]";
	/**
	 * Written only by restoreDefaults. No getter reads it and generateScript does not emit it.
	 */
	public static final String DEFAULT_BIN_DROP_POINT = "[-90, -120, 120, 0, 0, -180]";

	/**
	 * Every setting is read from and written to this model at once, so there is no separate save
	 * step.
	 */
	private DataModel model;
	private SystemAPI api;
	private final URCapAPI uApi;
	private int swVersionMajor;

	public CartConfigInstallationNodeContribution(DataModel model,
			SystemAPI api, URCapAPI uApi) {
		this.model = model;
		this.api = api;
		this.uApi = uApi;
		swVersionMajor = api.getSoftwareVersion().getMajorVersion();
	}

	/**
	 * Shared by getJointPos and getTCPPos, each of which calls readNow before reading its array.
	 */
	RobotRealtimeReader realtimeReader = new RobotRealtimeReader();
	/**
	 * The framework binds each annotated field to the HTML element whose id matches. Renaming an
	 * id on one side leaves that field unbound.
	 */
	@Select(id = "vbUnits")
	private SelectDropDownList vbUnits;
	@Label(id = "vbUnitsLabel")
	private LabelComponent vbUnitsLabel;
	@Input(id = "vbTableLoadProg")
	private InputTextField vbTableLoadProg;
	@Label(id = "vbTableLoadProgLabel")
	private LabelComponent vbTableLoadProgLabel;
	@Input(id = "vbViseWashProg")
	private InputTextField vbViseWashProg;
	@Label(id = "vbViseWashProgLabel")
	private LabelComponent vbViseWashProgLabel;
	@Label(id = "vbSetCart1PosLabel")
	private LabelComponent vbSetCart1PosLabel;
	@Input(id = "vbSetCart1Pos")
	private InputButton vbSetCart1Pos;
	@Input(id = "vbSetCart1PosCancel")
	private InputButton vbSetCart1PosCancel;
	@Label(id = "vbSetCart2PosLabel")
	private LabelComponent vbSetCart2PosLabel;
	@Input(id = "vbSetCart2Pos")
	private InputButton vbSetCart2Pos;
	@Input(id = "vbSetCart2PosCancel")
	private InputButton vbSetCart2PosCancel;
	@Label(id = "vbSetCart3PosLabel")
	private LabelComponent vbSetCart3PosLabel;
	@Input(id = "vbSetCart3Pos")
	private InputButton vbSetCart3Pos;
	@Input(id = "vbSetCart3PosCancel")
	private InputButton vbSetCart3PosCancel;
	@Label(id = "vbVise1Pos")
	private LabelComponent vbVise1Pos;
	@Input(id = "vbSetVise1Pos")
	private InputButton vbSetVise1Pos;
	@Input(id = "vbSetVise1PosCancel")
	private InputButton vbSetVise1PosCancel;
	@Label(id = "vbVise2Pos")
	private LabelComponent vbVise2Pos;
	@Label(id = "vbVersaBlastLabel")
	private LabelComponent vbVersaBlastLabel;
	@Input(id = "vbSetVise2Pos")
	private InputButton vbSetVise2Pos;
	@Input(id = "vbSetVise2PosCancel")
	private InputButton vbSetVise2PosCancel;
	@Label(id = "VBLogo")
	private LabelComponent VBLogo;
	@Input(id = "vbCopyFiles")
	private InputButton vbCopyFiles;
	@Input(id = "vbEditConfiguration")
	private InputButton vbEditConfiguration;
	@Input(id = "vbRestoreDefaults")
	private InputButton vbRestoreDefaults;
	@Input(id = "vbRestoreDefaultsCancel")
	private InputButton vbRestoreDefaultsCancel;
	@Label(id = "vbInCNCHomeLabel")
	private LabelComponent vbInCNCHomeLabel;
	@Input(id = "vbSetInCNCHome")
	private InputButton vbSetInCNCHome;
	@Input(id = "vbSetInCNCHomeCancel")
	private InputButton vbSetInCNCHomeCancel;
	@Input(id = "vbSetVersaBlast")
	private InputButton vbSetVersaBlast;
	@Input(id = "vbSetVersaBlastCancel")
	private InputButton vbSetVersaBlastCancel;

	/**
	 * The button's label is the mode flag. "Save Configuration" means the view is unlocked, so
	 * pressing it relocks through closeView. Values were already written by the individual
	 * handlers, so this press stores nothing itself.
	 */
	@Input(id = "vbEditConfiguration")
	public void onInput(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if ("Save Configuration".equals(vbEditConfiguration.getText())) {
				vbEditConfiguration.setText("Edit Configuration");
				closeView();
			} else {
				setView(true);
				vbEditConfiguration.setText("Save Configuration");
				realtimeReader.readNow();
			}
		}
	}

	@Input(id = "vbRestoreDefaults")
	public void vbRestoreDefaults(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			// Two-press confirm. The first press relabels the button and shows Cancel; any other
			// label, such as "Confirm Restore Defaults", performs the restore. The label strings
			// must match exactly.
			if (vbRestoreDefaults.getText().equals("Restore Defaults")) {
				vbRestoreDefaults.setText("Confirm Restore Defaults");
				vbRestoreDefaultsCancel.setVisible(true);
			} else {
				// Overwrites every key with its default and repaints all components through
				// initHTML.
				restoreDefaults();
				vbRestoreDefaultsCancel.setVisible(false);
				vbRestoreDefaults.setText("Restore Defaults");
			}
		}
	}

	/**
	 * The outcome appears on this same button's label; openView resets it to "Copy Files".
	 */
	@Input(id = "vbCopyFiles")
	public void vbCopyFiles(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			copyFiles();
		}
	}

	@Input(id = "vbRestoreDefaultsCancel")
	public void vbRestoreDefaultsCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbRestoreDefaultsCancel.setVisible(false);
			vbRestoreDefaults.setText("Restore Defaults");
		}
	}

	@Select(id = "vbUnits")
	public void onvbUnits(SelectEvent event) {
		System.out.println("onVBUnits");
		if (event.getEvent() == SelectEvent.EventType.ON_SELECT) {

			System.out.println("onVBUnits.ON_CHANGE");
			// Only the exact item "Inches/Pounds" stores True. "MM/KG", or no selection (index
			// -1), stores False.
			if (vbUnits.getSelectedIndex() > -1
					&& vbUnits.getSelectedItem().equals("Inches/Pounds")) {

				setUnitsInInches(true);
			} else {
				setUnitsInInches(false);
			}
		}
	}

	/**
	 * Stores the field text unchanged on every change. generateScript pastes it straight into the
	 * script, so it must be a valid URScript value.
	 */
	@Input(id = "vbViseWashProg")
	public void onvbViseWashProg(InputEvent event) {
		System.out.println("onvbViseWashProg");
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			System.out.println("onvbViseWashProg.ON_CHANGE");
			setViseWashProg(vbViseWashProg.getText());
		}
	}

	@Input(id = "vbTableLoadProg")
	public void onvbTableLoadProg(InputEvent event) {
		System.out.println("onVbTableLoadProg");
		if (event.getEventType() == InputEvent.EventType.ON_CHANGE) {
			System.out.println("onVbTableLoadProg.ON_CHANGE");
			setTableLoadProg(vbTableLoadProg.getText());
		}
	}
	

	/**
	 * Same two-press pattern as the cart buttons, but this one records joint angles through
	 * getJointPos, not the TCP pose.
	 */
	@Input(id = "vbSetInCNCHome")
	public void onvbSetInCNCHome(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if (vbSetInCNCHome.getText().equals("Capture InCNCHome")) {
				vbSetInCNCHome.setText("Confirm InCNCHome");
				vbSetInCNCHomeCancel.setVisible(true);
			} else {
				setInCNCHomePalletPos(getJointPos());
				// The label is read back from the model, so it shows exactly the string that
				// generateScript will write.
				vbInCNCHomeLabel.setText(getInCNCHomePalletPos());
				vbSetInCNCHome.setText("Capture InCNCHome");
				vbSetInCNCHomeCancel.setVisible(false);
			}

		}
	}

	@Input(id = "vbSetInCNCHomeCancel")
	public void onvbSetInCNCHomeCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetInCNCHome.setText("Capture InCNCHome");
			vbSetInCNCHomeCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetVersaBlast")
	public void onvbSetVersaBlast(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if (vbSetVersaBlast.getText().equals("Capture VersaBlast")) {
				vbSetVersaBlast.setText("Confirm VersaBlast");
				vbSetVersaBlastCancel.setVisible(true);
			} else {
				// The VersaBlast position is captured as joint angles in degrees, like in-CNC
				// home.
				setVersaBlastPos(getJointPos());
				vbVersaBlastLabel.setText(getVersaBlastPos());
				vbSetVersaBlast.setText("Capture VersaBlast");
				vbSetVersaBlastCancel.setVisible(false);
			}

		}
	}

	@Input(id = "vbSetVersaBlastCancel")
	public void onvbSetVersaBlastCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetVersaBlast.setText("Capture VersaBlast");
			vbSetVersaBlastCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetCart1Pos")
	public void onCart1Input(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {

			// Pressing Cancel, or any layout change that relabels the button, returns the button
			// to this capture label. The confirm branch runs only when the label is something
			// else.
			if (vbSetCart1Pos.getText().equals("Capture Cart 1")) {
				vbSetCart1Pos.setText("Confirm Cart 1");
				vbSetCart1PosCancel.setVisible(true);
			} else {
				vbSetCart1Pos.setText("Capture Cart 1");
				vbSetCart1PosCancel.setVisible(false);
				// Records the current TCP pose string from getTCPPos and then echoes it to the
				// label from the model.
				setCart1Point(getTCPPos());
                vbSetCart1PosLabel.setText(getCart1Point());
			}

		}
	}

	@Input(id = "vbSetCart1PosCancel")
	public void onCart1InputCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetCart1Pos.setText("Capture Cart 1");
			vbSetCart1PosCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetCart2Pos")
	public void onCart2Input(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if (vbSetCart2Pos.getText().equals("Capture Cart 2")) {
				vbSetCart2Pos.setText("Confirm Cart 2");
				vbSetCart2PosCancel.setVisible(true);
				
			} else {
				vbSetCart2Pos.setText("Capture Cart 2");
				vbSetCart2PosCancel.setVisible(false);
				// Cart 2 follows the same capture flow as Cart 1, with its own key.
				setCart2Point(getTCPPos());
				vbSetCart2PosLabel.setText(getCart2Point());
			}
		}
	}

	@Input(id = "vbSetCart2PosCancel")
	public void onCart2InputCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetCart2Pos.setText("Capture Cart 2");
			vbSetCart2PosCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetCart3Pos")
	public void onCart3Input(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {

			if (vbSetCart3Pos.getText().equals("Capture Cart 3")) {
				vbSetCart3Pos.setText("Confirm Cart 3");
				vbSetCart3PosCancel.setVisible(true);
					
			} else {
				vbSetCart3Pos.setText("Capture Cart 3");
				vbSetCart3PosCancel.setVisible(false);
				// Cart 3 follows the same capture flow as Cart 1, with its own key.
				setCart3Point(getTCPPos());
				vbSetCart3PosLabel.setText(getCart3Point());
			}
		}
	}

	@Input(id = "vbSetCart3PosCancel")
	public void onCart3InputCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {

			vbSetCart3Pos.setText("Capture Cart 3");
			vbSetCart3PosCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetVise1Pos")
	public void vbSetVise1Pos(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if (vbSetVise1Pos.getText().equals("Capture Vise 1")) {
				vbSetVise1Pos.setText("Confirm Vise 1");
				vbSetVise1PosCancel.setVisible(true);
			} else {
				vbSetVise1Pos.setText("Capture Vise 1");
				vbSetVise1PosCancel.setVisible(false);
				// Vise positions are TCP poses like the carts, so the script emits them with a "p"
				// prefix.
				setVise1Point(getTCPPos());
				vbVise1Pos.setText(getVise1Point());
			}
		}
	}

	@Input(id = "vbSetVise1PosCancel")
	public void vbSetVise1PosCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetVise1Pos.setText("Capture Vise 1");
			vbSetVise1PosCancel.setVisible(false);
		}
	}

	@Input(id = "vbSetVise2Pos")
	public void vbSetVise2Pos(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			if (vbSetVise2Pos.getText().equals("Capture Vise 2")) {
				vbSetVise2Pos.setText("Confirm Vise 2");
				vbSetVise2PosCancel.setVisible(true);
			} else {
				vbSetVise2Pos.setText("Capture Vise 2");
				vbSetVise2PosCancel.setVisible(false);
				// Vise 2 follows the same capture flow as Vise 1, with its own key.
				setVise2Point(getTCPPos());
				vbVise2Pos.setText(getVise2Point());
			}
		}
	}

	@Input(id = "vbSetVise2PosCancel")
	public void vbSetVise2PosCancel(InputEvent event) {
		if (event.getEventType() == InputEvent.EventType.ON_PRESSED) {
			vbSetVise2Pos.setText("Capture Vise 2");
			vbSetVise2PosCancel.setVisible(false);
		}
	}

	/**
	 * Writes every key, including the bin-drop key, so after a restore no getter falls back to its
	 * inline default.
	 */
	private void restoreDefaults() {
		System.out.println("RESTORING DEFAULTS");
		model.set(TABLE_LOAD_PROG, "8000");
		model.set(VISE_WASH_PROG, "8001");
		model.set(UNITS_IN_INCHES, "True");
		model.set(VERSABLAST_POS, DEFAULT_VERSABLAST_POS);
		model.set(IN_CNC_HOME_PALLET_POS, DEFAULT_IN_CNC_HOME_PALLET_POS);
		model.set(CART_1_POINT, DEFAULT_CART_1_POINT);
		model.set(CART_2_POINT, DEFAULT_CART_2_POINT);
		model.set(CART_3_POINT, DEFAULT_CART_3_POINT);
		model.set(VISE_1_POINT, DEFAULT_VISE_1_POINT);
		model.set(VISE_2_POINT, DEFAULT_VISE_2_POINT);
		model.set(BIN_DROP_POINT, DEFAULT_BIN_DROP_POINT);

		// Refreshes every component from the new model values. initHTML also re-enables the units
		// list and text fields, which matches edit mode, the only time the restore button is
		// visible.
		initHTML();

	}

	/**
	 * model.get returns the supplied default only when the key is absent. A node that was never
	 * edited or restored therefore still yields the DEFAULT_ constants.
	 */
	public String getVersaBlastPos() {
		return model.get(VERSABLAST_POS, DEFAULT_VERSABLAST_POS);
	}

	public String getInCNCHomePalletPos() {
		return model.get(IN_CNC_HOME_PALLET_POS,
				DEFAULT_IN_CNC_HOME_PALLET_POS);
	}

	public String getCart1Point() {
		return model.get(CART_1_POINT, DEFAULT_CART_1_POINT);
	}

	public String getCart2Point() {
		return model.get(CART_2_POINT, DEFAULT_CART_2_POINT);
	}

	public String getCart3Point() {
		return model.get(CART_3_POINT, DEFAULT_CART_3_POINT);
	}

	public String getVise1Point() {
		return model.get(VISE_1_POINT, DEFAULT_VISE_1_POINT);
	}

	public String getVise2Point() {
		return model.get(VISE_2_POINT, DEFAULT_VISE_2_POINT);
	}

	/**
	 * These inline defaults "8000" and "8001" must match the values restoreDefaults writes for the
	 * same keys.
	 */
	public String getTableLoadProg() {
		return model.get(TABLE_LOAD_PROG, "8000" );
	}

	public String getViseWashProg() {
		return model.get(VISE_WASH_PROG, "8001" );
	}

	private void setTableLoadProg(String prog) {
		System.out.println("setTableLoadProgr: " + prog);
		model.set(TABLE_LOAD_PROG, prog);
	}

	private void setViseWashProg(String prog) {
		System.out.println("setViseWashProgr: " + prog);
		model.set(VISE_WASH_PROG, prog);
	}

	/**
	 * Returns the string "True" or "False", not a boolean. initHTML compares it to "True", and
	 * generateScript writes it verbatim.
	 */
	public String getUnitsInInches() {
		return model.get(UNITS_IN_INCHES, "True");
	}

	private void setUnitsInInches(Boolean units) {
		if (units) {
			model.set(UNITS_IN_INCHES, "True");
		} else {
			model.set(UNITS_IN_INCHES, "False");
		}
	}

	private void setVersaBlastPos(String pos) {
		model.set(VERSABLAST_POS, pos);
	}

	private void setInCNCHomePalletPos(String pos) {
		model.set(IN_CNC_HOME_PALLET_POS, pos);
	}

	private void setCart1Point(String pos) {
		model.set(CART_1_POINT, pos);
	}

	private void setCart2Point(String pos) {
		model.set(CART_2_POINT, pos);
	}

	private void setCart3Point(String pos) {
		model.set(CART_3_POINT, pos);
	}

	private void setVise1Point(String pos) {
		model.set(VISE_1_POINT, pos);
	}

	private void setVise2Point(String point) {
		model.set(VISE_2_POINT, point);
	}

	/**
	 * Builds a bracketed list of six values. It needs getActualJointPose to return at least six
	 * elements; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public String getJointPos() {
		realtimeReader.readNow();
		// "#.####" rounds to at most four decimals and drops trailing zeros. For example, 1.5 rad
		// × 57.2958 = 85.9437, and 0.5 rad gives 28.6479. The decimal separator comes from the
		// default locale.
		final DecimalFormat df = new DecimalFormat("#.####");
		double[] joints = realtimeReader.getActualJointPose();
		// joint angles converted from radians to degrees
		return "[" + df.format(joints[0] * 57.2958) + ","
				+ df.format(joints[1] * 57.2958) + ","
				+ df.format(joints[2] * 57.2958) + ","
				+ df.format(joints[3] * 57.2958) + ","
				+ df.format(joints[4] * 57.2958) + ","
				+ df.format(joints[5] * 57.2958) + "]";
	}

	/**
	 * Unlike getJointPos, the pose values are formatted unconverted, in the units getActualTcpPose
	 * returns.
	 */
	public String getTCPPos() {
		realtimeReader.readNow();
		final DecimalFormat df = new DecimalFormat("#.####");
		double[] pose = realtimeReader.getActualTcpPose();
		// Because the integer part uses "#", a value between -1 and 1 prints without its leading
		// zero. For example, -0.0373 becomes "-.0373" and 0.30164 becomes ".3016", while 3.0
		// becomes "3".
		return "[" + df.format(pose[0]) + ","
				+ df.format(pose[1]) + "," + df.format(pose[2]) + ","
				+ df.format(pose[3]) + "," + df.format(pose[4]) + ","
				+ df.format(pose[5]) + "]";
	}

	/**
	 * Opening always starts in the locked state with fresh labels. A previous "Copy Complete" or
	 * "Save Configuration" label does not carry over.
	 */
	public void openView() {
		initHTML();
		vbEditConfiguration.setText("Edit Configuration");
		vbCopyFiles.setText("Copy Files");
		setView(false);
	}

	/**
	 * The node always reports itself as defined, whatever values are stored.
	 */
	public boolean isDefined() {

		return true;
	}

	/**
	 * Only locks the components and leaves button labels as they are. onInput relabels the Edit
	 * button before calling this.
	 */
	public void closeView() {
		setView(false);
	}

	/**
	 * Pushes model values into every bound component. Both openView and restoreDefaults depend on
	 * this running after the model holds its final values.
	 */
	private void initHTML() {
		vbRestoreDefaults.setText("Restore Defaults");
		vbEditConfiguration.setEnabled(true);
		vbCopyFiles.setEnabled(true);
		// Clearing first keeps repeated opens from appending duplicate "Inches/Pounds" and "MM/KG"
		// entries.
		vbUnits.removeAllItems();
		vbUnits.addItem("Inches/Pounds");
		vbUnits.addItem("MM/KG");
		// Any stored value other than exactly "True" selects "MM/KG".
		if (getUnitsInInches().equals("True")) {
			vbUnits.selectItem("Inches/Pounds");
		} else {
			vbUnits.selectItem("MM/KG");
		}
		vbUnits.setEnabled(true);
		vbTableLoadProg.setText(getTableLoadProg());
		vbTableLoadProg.setEnabled(true);
		vbViseWashProg.setText(getViseWashProg());
		vbViseWashProg.setEnabled(true);
		vbSetCart1PosLabel.setText(getCart1Point());
		vbSetCart2PosLabel.setText(getCart2Point());
		vbSetCart3PosLabel.setText(getCart3Point());
		vbInCNCHomeLabel.setText(getInCNCHomePalletPos());
		vbVersaBlastLabel.setText(getVersaBlastPos());
		vbVise1Pos.setText(getVise1Point());
		vbVise2Pos.setText(getVise2Point());
	}

	/**
	 * true unlocks the editable fields and capture buttons and shows Restore Defaults; false locks
	 * them and hides it. The Edit and Copy Files buttons are not touched, so they work in both
	 * states.
	 */
	private void setView(Boolean state) {
		vbRestoreDefaults.setVisible(state);
		// Every Cancel button is hidden in both states.
		vbRestoreDefaultsCancel.setVisible(false);
		vbSetCart1PosCancel.setVisible(false);
		vbSetCart2PosCancel.setVisible(false);
		vbSetCart3PosCancel.setVisible(false);
		vbSetInCNCHomeCancel.setVisible(false);
		vbSetVersaBlastCancel.setVisible(false);
		vbSetVise1PosCancel.setVisible(false);
		vbSetVise2PosCancel.setVisible(false);
		vbUnits.setEnabled(state);
		vbTableLoadProg.setEnabled(state);
		vbViseWashProg.setEnabled(state);
		vbSetCart1Pos.setEnabled(state);
		vbSetCart2Pos.setEnabled(state);
		vbSetCart3Pos.setEnabled(state);
		vbSetVersaBlast.setEnabled(state);
		vbSetVise1Pos.setEnabled(state);
		vbSetVise2Pos.setEnabled(state);
		vbSetInCNCHome.setEnabled(state);
	}

	/**
	 * Values are appended verbatim. The program numbers become bare numbers and units becomes True
	 * or False. Cart and vise strings gain a "p" to form pose literals, while VersaBlast and
	 * in-CNC home stay plain lists of degrees.
	 */
	public void generateScript(ScriptWriter writer) {
		// These console lines mirror the script lines below.
		System.out.println("global vbUnitsInInches="+getUnitsInInches());
		System.out.println("global vbTableLoadProgram="+getTableLoadProg());
		System.out.println("global vbViseWashProgram="+getViseWashProg());
		System.out.println("global vbInCNCHomePallet="+getInCNCHomePalletPos());
		System.out.println("global vbCart1Position=p"+getCart1Point());
		System.out.println("global vbCart2Position=p"+getCart2Point());
		System.out.println("global vbCart3Position=p"+getCart3Point());
		System.out.println("global vbVersaBlastPosition="+getVersaBlastPos());
		System.out.println("global vbVise1Position=p"+getVise1Point());
		System.out.println("global vbVise2Position=p"+getVise2Point());
		writer.appendLine("global vbUnitsInInches="+getUnitsInInches());
		writer.appendLine("global vbTableLoadProgram="+getTableLoadProg());
		writer.appendLine("global vbViseWashProgram="+getViseWashProg());
		writer.appendLine("global vbInCNCHomePallet="+getInCNCHomePalletPos());
		writer.appendLine("global vbCart1Position=p"+getCart1Point());
		writer.appendLine("global vbCart2Position=p"+getCart2Point());
		writer.appendLine("global vbCart3Position=p"+getCart3Point());
		writer.appendLine("global vbVersaBlastPosition="+getVersaBlastPos());
		writer.appendLine("global vbVise1Position=p"+getVise1Point());
		writer.appendLine("global vbVise2Position=p"+getVise2Point());
	}

	/**
	 * Copies in 1024-byte chunks until read signals end of stream (-1). FileOutputStream truncates
	 * an existing destination, so it is overwritten, not appended.
	 */
	private static void copyFile(File src, File dest) throws IOException {
		// Both streams are closed even when the copy fails.
		try (InputStream is = new FileInputStream(src);
				OutputStream os = new FileOutputStream(dest)) {
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = is.read(buf)) > 0) {
				os.write(buf, 0, bytesRead);
			}
		}
	}

	/**
	 * Each of the six copies runs in its own try. A missing or unreadable source fails only that
	 * file, and the remaining copies still run.
	 */
	private void copyFiles() {
		// Creates the destination folder if it does not exist. Its boolean result is not checked;
		// if the folder cannot be created, each copy then fails with an IOException.
		new File("/programs/BelmeDex").mkdirs();
		File src = new File(
				"/programs/usbdisk/VBMillApp/vbMillAppScript.script");
		File dest = new File("/programs/BelmeDex/vbMillAppScript.script");
		// Starts true and turns false on the first failure of any file, so one bad copy out of six
		// is enough to report failure.
		boolean copied = true;
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}

		src = new File(
				"/programs/usbdisk/VBMillApp/vbCalibrateScript.script");
		dest = new File("/programs/BelmeDex/vbCalibrateScript.script");
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}

		src = new File(
				"/programs/usbdisk/VBMillApp/vbMillAppTestScript.script");
		dest = new File("/programs/BelmeDex/vbMillAppTestScript.script");
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}

		src = new File("/programs/usbdisk/VBMillApp/vbMillApp.urp");
		dest = new File("/programs/BelmeDex/vbMillApp.urp");
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}

		src = new File("/programs/usbdisk/VBMillApp/vbCalibrate.urp");
		dest = new File("/programs/BelmeDex/vbCalibrate.urp");
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}
		
		src = new File("/programs/usbdisk/VBMillApp/vbMillAppTest.urp");
		dest = new File("/programs/BelmeDex/vbMillAppTest.urp");
		try {

			copyFile(src, dest);
		} catch (IOException e) {
			copied = false;
		}
		// Reports a single overall result on the button label without saying which file failed.
		vbCopyFiles.setText(copied ? "Copy Complete" : "Copy Failed");
	}
}
