/*
 * Enumerates identity filters, each holding its label string in the public, mutable label field.
 */
package com.brivonex.mobile.location;

public enum UserIdentity {
	
	ALL(""),
	FRIEND("identity.friend"),
	TALENT("identity.talent"),
	FAMOUS("identity.famous")
	;
	public String label = "";
	
	private UserIdentity(final String label) {
		this.label = label;
	}
}
