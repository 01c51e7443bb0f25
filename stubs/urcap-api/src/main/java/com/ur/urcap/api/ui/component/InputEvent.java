// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.ui.component;

public interface InputEvent {
	enum EventType {
		ON_PRESSED, ON_CHANGE
	}

	EventType getEventType();
}
