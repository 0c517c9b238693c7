/*
 * Turns the runtime's available charsets into an array; the array is sized to the collection, so
 * toArray fills it directly.
 */
package com.solmetec.xwriter;

import java.nio.charset.Charset;
import java.util.Collection;

/**
 * The charsets offered in the charset dialogs.
 */
public class CharsetList {

	/**
	 * Every charset this runtime supports, in the order of their canonical names.
	 */
	public static Charset[] getCharsets() {
		Collection<Charset> charsets = Charset.availableCharsets().values();
		return charsets.toArray(new Charset[charsets.size()]);
	}
}
