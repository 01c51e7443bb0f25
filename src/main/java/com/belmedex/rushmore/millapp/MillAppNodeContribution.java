package com.belmedex.rushmore.millapp;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Select;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.SelectDropDownList;
import com.ur.urcap.api.ui.component.SelectEvent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Lets the user pick a part from the part installation and writes that part's variables into the
 * program as URScript globals.
 */
public class MillAppNodeContribution implements ProgramNodeContribution {

    private final URCapAPI api;
    private final DataModel model;

    @SuppressWarnings("unused")
    @Label(id="VBLogo")
    private LabelComponent VBLogo;

    @SuppressWarnings("unused")
    @Select(id="vbPart")
    private SelectDropDownList vbPart;

    @SuppressWarnings("unused")
    @Select(id="vbPart")
    public void onPart(SelectEvent event) {
        System.out.println("onPart setting vbPart: "+vbPart.getSelectedItem().toString());
        // The stored name is what updatePartList tries to reselect when the view reopens.
        model.set("vbPart", vbPart.getSelectedItem().toString());
    }

    public MillAppNodeContribution(URCapAPI api, DataModel model) {
        this.api = api;
        this.model = model;
    }

    /**
     * The list is rebuilt from the installation every time, with "Select Part" always first. A
     * saved part that is no longer listed falls back to the placeholder.
     */
    private void updatePartList() {
        final ArrayList<String> selectList = new ArrayList<>();
        selectList.add("Select Part");
        selectList.addAll(getPartInstallation().getPartList());
        vbPart.removeAllItems();
        vbPart.setItems(selectList);
        System.out.println("updatePartList: "+model.get("vbPart", "WTF"));
        if (!selectList.contains(model.get("vbPart", ""))) {
            vbPart.selectItem("Select Part");
        } else {
            vbPart.selectItem(model.get("vbPart", "Select Part"));
        }
    }

    @Override
    public void openView() {
        System.out.println("MillAppNode: openView");
        updatePartList();
        try {
            // The logo is loaded from the bundle root. A read failure is only logged, and the view
            // still opens.
            VBLogo.setImage(ImageIO.read(this.getClass().getResource("/VBLogo.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeView() {
    }

    @Override
	public void generateScript(ScriptWriter writer) {
    System.out.println("Writing part array data");
		// Each value is looked up as part name, dash, variable name, so part "A1" with variable
		// "depth" reads "A1-depth".
		String varList[] = getPartInstallation().getVariableList();
        // A node loaded with a program and never opened has an empty dropdown, so it is filled from
        // the saved part first, as openView would.
        if (vbPart.getItemCount() == 0) updatePartList();
        String partName = vbPart.getSelectedItem().toString();
        // Nothing is written while the placeholder is selected, the same case isDefined reports as
        // false.
        if (partName.isEmpty() || partName.equals("Select Part")) {
            return;
        }
        System.out.println("Part: "+partName);
		for (int i = 0; i < varList.length; i++) {
            String varWrite = getPartInstallation().getVariableValue(partName + "-" + varList[i]);
            System.out.println("getting var: "+partName + "-" + varList[i] +" = "+varWrite);
            // Non-numeric, non-boolean values are written as string literals
            try {
                // Surrounding spaces are dropped, so " 2.5 " becomes 2.5. BigDecimal takes plain
                // numbers only, so "2f", "NaN" and "Infinity" get quoted. Only the exact words True
                // and False stay unquoted, so "true" gets quoted.
                new BigDecimal(varWrite.trim());
                varWrite = varWrite.trim();
            } catch( NumberFormatException n) {
                if (!varWrite.equals("True") && !varWrite.equals("False")) {
                    varWrite = toScriptString(varWrite);
                }
            }
			System.out.println("global " + varList[i] + "=" + varWrite);
			// Produces lines such as global depth=2.5.
			writer.appendLine("global " + varList[i] + "=" + varWrite);
        }
	}

    @Override
    public boolean isDefined() {
        System.out.println("isDefined: "+vbPart.getSelectedItem());
        // An empty list means the view has not filled the dropdown yet, as in a node loaded with
        // a program and never opened. It is then filled from the saved part, as openView would.
        if (vbPart.getItemCount() == 0) updatePartList();
        if (vbPart.getSelectedItem().toString().equals("Select Part")) {
            return false;
        } else {
            System.out.println("isDefined: True");
            return true;
        }
    }

    @Override
    public String getTitle() {
        return "VB Mill App";
    }

    /**
     * For example, a"b becomes "ab".
     */
    private static String toScriptString(String value) {
        // Quotes and line breaks cannot appear inside a URScript string literal
        return "\"" + value.replaceAll("[\"\\r\\n]", "") + "\"";
    }

    private CartConfigInstallationNodeContribution getCartInstallation() {
        return (CartConfigInstallationNodeContribution)api.getInstallationNode(CartConfigInstallationNodeContribution.class);
    }

    private PartConfigInstallationNodeContribution getPartInstallation() {
        return (PartConfigInstallationNodeContribution)api.getInstallationNode(PartConfigInstallationNodeContribution.class);
    }
}
