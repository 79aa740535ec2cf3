/*
 * Pairs a key string with a value string, either of which may be null; the getters return them as
 * they are.
 */
package jalbevik;

public class KeyValuePair {
	String key = null;
	String value = null;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return this.key;
	}

	public String getValue() {
		return this.value;
	}
}
