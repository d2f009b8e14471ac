/*
 * Carries a single Versions object alongside the inherited result code of a response.
 */
package com.bririrel.jsx.domain;

public class OneVersions extends JustForResultCodeJSX {
	
	Versions Version;

	public Versions getVersion() {
		return Version;
	}

	public void setVersion(Versions version) {
		Version = version;
	}
}
