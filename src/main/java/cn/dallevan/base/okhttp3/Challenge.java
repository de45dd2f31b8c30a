/*
 * Holds an authentication challenge's scheme and realm as an immutable value, compared field by
 * field with null allowed in either field.
 */
package cn.dallevan.base.okhttp3;

import okhttp3.internal.Util;

/**
 * An authentication challenge.
 */
public final class Challenge {
	private final String scheme;
	private final String realm;

	public Challenge(String scheme, String realm) {
		this.scheme = scheme;
		this.realm = realm;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Challenge
				&& Util.equal(scheme, ((Challenge) o).scheme)
				&& Util.equal(realm, ((Challenge) o).realm);
	}

	@Override
	public int hashCode() {
		// Starts at 29 and mixes realm before scheme; equal challenges hash alike because equals
		// compares the same two fields.
		int result = 29;
		result = 31 * result + (realm != null ? realm.hashCode() : 0);
		result = 31 * result + (scheme != null ? scheme.hashCode() : 0);
		return result;
	}

	/**
	 * Returns the protection space.
	 */
	public String realm() {
		return realm;
	}

	/**
	 * Returns the authorization scheme, like "Basic".
	 */
	public String scheme() {
		return scheme;
	}

	@Override
	public String toString() {
		return scheme + " realm=\"" + realm + "\"";
	}
}
