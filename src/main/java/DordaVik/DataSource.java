/*
 * Contract for a named key-value source that lists names, fetches values as text or numbers, looks
 * keys up with a fallback and closes.
 */
package DordaVik;

import java.util.Hashtable;
import java.util.List;

public interface DataSource {
	Hashtable<String, String> getProperties() throws Exception;
	List<String> listNames() throws Exception;
	String getName();
	String fetchValue(String key, boolean asNumber) throws Exception;
	boolean containsKey(String key);
	String getOrDefault(String key, String fallback);
	void close();
}
