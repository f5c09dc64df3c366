/*
 * Settings subclass that applies fixed configure arguments, then sets mode.
 */
package DordaVik;

class HubspotDefaults extends AbstractSettings {
	public HubspotDefaults() {
		configure(9, 6, false);
		mode = 3;
	}
}
