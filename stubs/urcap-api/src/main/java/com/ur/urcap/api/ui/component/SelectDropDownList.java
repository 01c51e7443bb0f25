// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.ui.component;

import java.util.List;

public interface SelectDropDownList {
	void addItem(Object item);

	void setItems(List<?> items);

	void removeAllItems();

	/** Selects the item if the list holds it. */
	void selectItem(Object item);

	/** The selected item, or null when none is. */
	Object getSelectedItem();

	/** The selected index, or -1 when none is. */
	int getSelectedIndex();

	int getItemCount();

	void setVisible(boolean visible);

	void setEnabled(boolean enabled);
}
