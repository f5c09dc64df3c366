/*
 * Holder of a name, a PropertyValue and an index; clone shares the same value object and does not
 * copy index, which restarts at 0.
 */
package DordaVik;

public class PropertyValueHolder extends CloneableItem
{
	public String name = "";
	public PropertyValue value = null;
	public int index = 0;
	
	public PropertyValueHolder(String n, PropertyValue v)
	{
		name = n;
		value = v;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return (Object)(new PropertyValueHolder(name, value));
	}
}
