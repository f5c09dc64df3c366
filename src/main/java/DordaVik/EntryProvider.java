/*
 * Declares one accessor that returns entry values keyed by string.
 */
package DordaVik;

import java.util.HashMap;

public interface EntryProvider
{
	public HashMap<String, EntryValue> getEntries();
    
}
