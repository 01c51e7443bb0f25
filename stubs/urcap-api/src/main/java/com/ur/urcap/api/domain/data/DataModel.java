// Stands in for the robot software's URCap API, which no registry here serves: only the members that the project calls.
package com.ur.urcap.api.domain.data;

/** Values saved with a node; each get returns its default when the key holds no value of that type. */
public interface DataModel {
	String get(String key, String defaultValue);

	String[] get(String key, String[] defaultValue);

	void set(String key, String value);

	void set(String key, String[] value);

	void remove(String key);
}
