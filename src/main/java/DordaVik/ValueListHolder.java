/*
 * Holds one configuration entry plus a list of entries. clone builds a new holder, copies the
 * entry's name and value, and copies each list item into a fresh entry rather than sharing it.
 */
package DordaVik;

import java.util.Vector;

class ValueListHolder extends ConfigItem implements Cloneable {
	private ConfigEntry config = new ConfigEntry();
	private Vector items = new Vector();
	
	public ValueListHolder() {
		config.init();
	}

	void copyFrom(ConfigEntry cc) {
		// Only the name and value are copied into this holder's own entry.
		config.set(cc.getName(), cc.getValue());
	}
	
    public ConfigEntry getConfig() {
		return config;
	}

	public void addItem(ListEntry item) {
		items.add(item);
	}
	
	/**
	 * Appends to the caller's vector and leaves this holder's list unchanged.
	 */
	public void fillInto(Vector items) {
		for (int i=0;i<this.items.size();i++)
			items.add((ValueItem)this.items.get(i));
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ValueListHolder clone = new ValueListHolder();
		clone.copyFrom(config);
		for (int i=0;i<items.size();i++) {
			ListEntry item = new ListEntry();
			ListEntry srcItem = (ListEntry)items.get(i);
			item.set(srcItem.getName(), srcItem.getValue());
			clone.items.add(item);
		}
		return clone;
	}
}
