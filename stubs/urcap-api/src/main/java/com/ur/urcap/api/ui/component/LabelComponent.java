// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.ui.component;

import java.awt.image.BufferedImage;

public interface LabelComponent {
	void setText(String text);

	void setVisible(boolean visible);

	void setImage(BufferedImage image);
}
