/*
 * Finds schema entries for EDI elements through vectors matched by index against entries.
 * findEntry tries exact keys built from the element value and tag, then falls back by type to a
 * CONTRL key or a file-name prefix added by addFilePattern.
 */
package DordaVik;

import java.util.Vector;

public class EdiSchemaLookup extends BaseLookup
{
	private Vector keys = new Vector();
	private Vector prefixes = new Vector();
	private Vector entries = new Vector();
	private String loopLabel = "";
	private String groupLabel = "";
	private String messageLabel = "";
	private String interchangeLabel = "";
	private String envelopeLabel = "";

	public EdiSchemaLookup()
	{
		loopLabel = "Loop";
	}
	
	public Vector getEntries() { return entries; }

	public SchemaEntry findEntry(EdiElement element, String tag)
	{
		SchemaEntry entry = null;
		String temp = element.getValue();
		String key_long = null;
		// Values over five characters give a long key from the full value and a short one from the
		// first five. For example, "123456" with tag "abc" yields "123456-ABC" and "12345-ABC".
		if (temp.length() > 5)
		{
			key_long = temp + '-' + tag;
			key_long = key_long.toUpperCase();	
			temp = temp.substring(0, 5);		
		}
		// In element groups, a value starting with a single '0' gets another leading '0'
		if ((element instanceof EdiElementGroup 
				|| (element.getParent() != null && element.getParent() instanceof EdiElementGroup))
				&& temp != null && temp.length() > 2 && temp.charAt(0) == '0' && temp.charAt(1) != '0')
		{
			temp = "0" + temp;
			// Padding can push the value past five characters, so it is cut back: "01234" becomes
			// "00123".
			if (temp.length() > 5) {
				temp = temp.substring(0, 5);
			}
		}
		String key_short = temp + '-' + tag;
		key_short = key_short.toUpperCase();
		int len = keys.size();
		for (int k = 0; k < len; k++)
		{
			if ((key_long != null && (key_long.equals(keys.get(k)))) || (key_short.equals(keys.get(k))))
			{
				return (SchemaEntry)entries.get(k);
			}
		}
		int type = element.getType();
		EdiElement parent = element.getParent();
		// The parent's type, when there is a parent, decides which fallback runs; types other than
		// 1 and 4 return null.
		if (parent != null) type = parent.getType();
		
		if (type == 1) 
		{
			if (EdiUtils.matches(tag, "CONTRL"))
			{
				len = keys.size();
				for (int k = 0; k < len; k++)
				{
					key_short = (String)keys.get(k);
					if (key_short.endsWith("CONTRL"))
					{
						entry = (SchemaEntry)entries.get(k);
						break;
					}
				}		
			}
		}
		else if (type == 4)
		{
			len = prefixes.size();
			for( int k = 0; k < len; k++)
			{
				String p = (String)prefixes.get(k);
				// Matches when the short key occurs anywhere in the prefix, and the entry at the
				// same index is returned.
				if (p.indexOf(key_short) >= 0)
				{
					entry = (SchemaEntry)entries.get(k);
					break;					
				}
			}
		}
		return entry;
	}
	
	public void addFilePattern(String fileName)
	{
		fileName = fileName.replace("\\", "/");
		// Keeps only the name after the last slash, so dir\a_b.x12 is stored as A-B.X12.
		String temp = fileName.substring(fileName.lastIndexOf('/')+1);
		temp = temp.replace("_", "-");
		temp = temp.toUpperCase();
		prefixes.add(temp);
	}
}
