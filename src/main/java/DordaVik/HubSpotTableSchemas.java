/*
 * Keeps a static registry of table and view definitions for HubSpot portals, keyed by upper-cased
 * portal name, and hands out per-portal instances that read from it. The static block fills both
 * registries once, at class load: portalTables gets a list of flat String[] definitions for each
 * portal, and portalProperties gets one property map under each of the same keys. forPortal, and
 * forHubSpot through it, look a name up in portalProperties and copy references to both entries
 * into a new instance, so every instance for one portal reads the same map and list. getProperty,
 * hasProperty and getPropertyKeys read that map, and getTables returns the list as it is.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The constructor is private, so instances come only from forPortal and forHubSpot; each one
 * carries the property map and table list chosen for one portal.
 */
public class HubSpotTableSchemas {
	/**
	 * Property maps per portal, keyed by the portal name in upper case. hasPortal and forPortal
	 * test membership here rather than in portalTables, so a portal counts as known only once it
	 * has an entry in this map.
	 */
	private static Hashtable<String, Hashtable<String, String>> portalProperties = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Definition lists per portal, keyed the same way as portalProperties. Each list is handed by
	 * reference to every instance created for that portal.
	 */
	private static Hashtable<String, List<String[]>> portalTables =  new Hashtable<String, List<String[]>>();
	
	/**
	 * Starts as a fresh empty map, so an instance built for an unregistered portal still answers
	 * lookups with null instead of failing. forPortal replaces it with the registry's shared map
	 * when the portal is known.
	 */
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	/**
	 * Fresh empty list for an unregistered portal. For a known portal forPortal replaces it with
	 * the registry's own list, so any change made through getTables is seen by every other
	 * instance and by later lookups for that portal.
	 */
	private List<String[]> tables = new ArrayList<String[]>();

	static {
		// Runs once, when the class is initialised. Static initialisers execute in source order,
		// so both registry fields above are already assigned when this runs; if this block sat
		// above their declarations, registerPortals would call put on null.
		registerPortals();
	}
	
	/**
	 * Field initialisers still run here, so a new instance starts with an empty map and an empty
	 * list until forPortal swaps in shared ones.
	 */
	private HubSpotTableSchemas() {
		
	}
	
	/**
	 * Looks the key up in upper case, so a stored entry matches only if its key was stored in
	 * upper case: getProperty("name") reads the entry "NAME". A null or empty key returns null at
	 * once, before toUpperCase could be called on null.
	 */
	public String getProperty(String key) {
		String value = null;
		if (key != null && key.length() > 0) {
			// Upper-casing follows the JVM's default locale rules, the same way the portal-name
			// lookups below do.
			String upperKey = key.toUpperCase();
			if (properties.containsKey(upperKey)) {
				value = properties.get(upperKey);
			}
		}
		
		// Null stands for three cases that a caller can't tell apart: a null key, an empty key,
		// and a key with no entry.
		return value;
	}
	
	/**
	 * Returns the held list without copying it. For a registered portal this is the same list
	 * stored in portalTables, so adding or removing rows changes what every later forPortal call
	 * for that portal sees. Each element is one flat definition array as built in registerPortals.
	 */
	public List<String[]> getTables() {
		return tables;
	}

	/**
	 * Built on getProperty, so the same rules apply: the key is upper-cased, and null or empty
	 * keys give false. Hashtable refuses null values, so a stored key can never map to null, and
	 * false always means the key is absent.
	 */
	public boolean hasProperty(String key) {
		return this.getProperty(key) != null;
	}
	
	/**
	 * Copies the map's keys into an array sized from size() and filled from the enumeration, one
	 * slot per key. The order is whatever order Hashtable enumerates in, neither insertion order
	 * nor sorted. An empty map gives a zero-length array.
	 */
	public String[] getPropertyKeys() {
		Enumeration<String> keys = properties.keys();
		String[] array = new String[properties.size()];
		int index = 0;
		
		while(keys.hasMoreElements()) {
			array[index++] = keys.nextElement();
		}
		
		return array;
	}
	
	/**
	 * Delegates to forPortal with "HubSpot", which upper-cases to the registry key "HUBSPOT".
	 */
	public static HubSpotTableSchemas forHubSpot() throws ActionException {
		return forPortal("HubSpot");
	}

	/**
	 * The name must not be null, since toUpperCase is called on it directly. Case is ignored
	 * through upper-casing: "hubspotv3" becomes "HUBSPOTV3" and is found, while a name that was
	 * never registered gives false. The check reads portalProperties, whose keys registerPortals
	 * copies from portalTables.
	 */
	public static boolean hasPortal(final String portal) {
		String portalUpper = portal.toUpperCase();
		// The match is exact once upper-cased; surrounding spaces are not trimmed, so " hubspot"
		// is not found.
		return portalProperties.containsKey(portalUpper);
	}
	
	// An unknown portal yields an empty schema.
	public static HubSpotTableSchemas forPortal(final String portal) throws ActionException {
		// Needs a non-null name and upper-cases it, as hasPortal does. Each call makes a new
		// instance, but for a known portal that instance only borrows references to the registry's
		// map and list, so two calls for "hubspotv4" return distinct objects that share the same
		// data.
		String portalUpper = portal.toUpperCase();
		HubSpotTableSchemas result = new HubSpotTableSchemas();
		
		// Membership is tested in portalProperties, but the list is read from portalTables. This
		// relies on registerPortals giving both maps the same key set, so the second get returns a
		// list for any key that passed this test.
		if (portalProperties.containsKey(portalUpper)) {
			// Assigns the shared map itself, not a copy, and drops the empty map made by the field
			// initialiser.
			result.properties = portalProperties.get(portalUpper);
			result.tables = portalTables.get(portalUpper);
		}
		
		return result;
	}
	
	/**
	 * Builds a definition list for each portal and stores it under its upper-case key, then gives
	 * every stored key a property map. The resulting keys are "HUBSPOT", "HUBSPOTV3" and
	 * "HUBSPOTV4". hasPortal and forPortal upper-case their argument before looking up, so these
	 * keys must stay upper case to be found.
	 */
	private static void registerPortals() {
		// HubSpot
		List<String[]> defaultTable = new ArrayList<String[]>();
		portalTables.put("HubSpot".toUpperCase(), defaultTable);
		addDefaultTables(defaultTable);
		
		// HUBSPOT
		List<String[]> hubspotTable = new ArrayList<String[]>();
		// The list is filled before it is stored. The order is free, because the map keeps a
		// reference and no caller can reach the registry before class initialisation completes.
		addHubSpotTableDefinitions(hubspotTable);
		portalTables.put("HUBSPOT", hubspotTable);
		
		// HUBSPOTV3
		List<String[]> hubspotTableV3 = new ArrayList<String[]>();
		// Definitions stored under HUBSPOTV3. Compared with the HUBSPOT rows, these add hints such
		// as select and insert paths, table types, object types and schema names.
		addTableDefinitions(hubspotTableV3);
		portalTables.put("HUBSPOTV3", hubspotTableV3);	
		
		// HUBSPOTV4
		List<String[]> hubspotTableV4 = new ArrayList<String[]>();
		// Definitions stored under HUBSPOTV4. Every row added there is a VIEW with all three write
		// flags set to "false".
		addViews(hubspotTableV4);
		portalTables.put("HUBSPOTV4", hubspotTableV4);

		// A portal is known by its properties, so each registered one gets its (empty) set.
		for (String portal : portalTables.keySet()) {
			// Each portal gets its own new map rather than one shared instance, so an entry put
			// into one portal's map can't show up under another. The loop must come after every
			// portalTables.put above: a portal stored after it would get no property map, and
			// forPortal would hand back an empty schema for it.
			portalProperties.put(portal, new Hashtable<String, String>());
		}
	}
	
	private static void addDefaultTables(List<String[]> list) {
	}

	/**
	 * Rows for the HUBSPOT key. Each row here holds only a title, a description and the three
	 * write flags, and some also hold other:parent or other:childtable; none carries the path or
	 * type hints found in the later lists. Every value is a string, including the booleans "true"
	 * and "false".
	 */
	private static void addHubSpotTableDefinitions(List<String[]> list) {
		// Index 0 is the kind, and key/value pairs start at index 1. This row therefore has length
		// 11, its title "AnalyticsBreakdowns" sits at index 2, and each key's value follows it at
		// the next odd-to-even index.
		list.add(new String[] { "VIEW", "title", "AnalyticsBreakdowns",
				"description",
				"Get analytics data broken down by the specified category.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsContents",
				"description",
				"Get analytics data for your HubSpot hosted content. This would include your website and landing pages, as well as any blog pages hosted on HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsEventCompletions",
				"description",
				"Get analytics data for event completion objects.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsForms",
				"description", "Get analytics data for form objects.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsSessions",
				"description",
				"Get analytics data broken down by sessions.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsSocialAssists",
				"description",
				"Get analytics data for social assist objects.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "AnalyticsViews",
				"description",
				"Get the details for the analytics views set up in the portal.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// BlogAuthors and BlogPosts are read-only views in this list, but the HUBSPOTV3 list
		// defines both as tables with all three flags "true".
		list.add(new String[] { "VIEW", "title", "BlogAuthors", "description",
				"Retrieve the available blog authors in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "BlogPosts", "description",
				"Retrieve the available blog posts in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Blogs", "description",
				"Retrieve the available blogs in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "BlogTopics", "description",
				"Retrieve the available blog topics in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Comments", "description",
				"Retrieve the available comments from your blog in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// First TABLE row, and here the kind comes with all three flags set to "true"; every VIEW
		// row above sets all three to "false".
		list.add(new String[] { "TABLE", "title", "CompanyProperties",
				"description",
				"Company properties are the standard and custom pieces of field data that appear in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		// Adds other:parent "Companies" and other:childtable "true" between the description and
		// the flags. That moves the flags two pairs later than in plain rows: the
		// other:isInsertable key shifts from index 5 to index 9, so a value's position can't be
		// assumed and has to be found by its key.
		list.add(new String[] { "VIEW", "title", "CompanyPropertiesHistory",
				"description",
				"A list of the historical values of the property.",
				"other:parent", "Companies", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "CompanyPropertyGroups",
				"description",
				"Company property groups in HubSpot offer a way of organizing individual types of properties for companies. Each company property must belong to a property group.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		// Marked with other:childtable but with no other:parent pair, unlike the property-history
		// rows; ContactIdentityProfiles and EngagementScheduledTasks have the same shape.
		list.add(new String[] { "VIEW", "title", "ContactFormSubmissions",
				"description",
				"List of Contact's Form Submissions.", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "ContactIdentityProfiles",
				"description",
				"List of Contact's Identity profiles", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "ContactProperties",
				"description",
				"Contact properties are the standard and custom pieces of field data that appear in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "ContactPropertiesHistory",
				"description",
				"A list of the historical values of the property.",
				"other:parent", "Contacts", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"});
		list.add(new String[] { "TABLE", "title", "ContactPropertyGroups",
				"description",
				"Contact property groups in HubSpot offer a way of organizing individual types of properties for contacts. Each contact property must belong to a property group.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "ContactStatistics",
				"description",
				"Basic contact statistics that can be retrieved from HubSpot such as the total number and when the last new contact was created.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// Kind and flags vary on their own: this TABLE is insertable and deletable but not
		// updateable, as are DealAssociations and SocialMediaMessages.
		list.add(new String[] { "TABLE", "title", "CrmAssociations",
				"description",
				"Query the available CRM Associations in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "false",
				"other:isDeletable", "true" });
		list.add(new String[] { "TABLE", "title", "DealAssociations",
				"description",
				"Deal associations can be used to insert or delete individual associations with Deals.",
				"other:isInsertable", "true", "other:isUpdateable", "false",
				"other:isDeletable", "true" });
		// DealPipelines and DealPipelineStages are views here, while the HUBSPOTV3 list defines
		// both as tables with all three flags "true".
		list.add(new String[] { "VIEW", "title", "DealPipelines",
				"description",
				"Deal pipelines may be used to organize what stages a given deal is on.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "DealPipelineStages",
				"description",
				"The stages for a given Deal Pipeline.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "DealProperties",
				"description",
				"Deal properties are the standard and custom pieces of field data that appear in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "DealPropertiesHistory",
				"description",
				"A list of the historical values of the property.", 
				"other:parent", "Deals", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "DealPropertyGroups",
				"description",
				"Contact property groups in HubSpot offer a way of organizing individual types of properties for contacts. Each contact property must belong to a property group.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "DealStages",
				"description",
				"The stages for a given Deal.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });		
		list.add(new String[] { "VIEW", "title", "Domains",
				"description",
				"Retrieve the available domains in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "EmailCampaignEvents",
				"description",
				"The events associated with an email campaign or a recipient.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "EmailCampaigns",
				"description",
				"Email campaigns in HubSpot allow you to keep track of email marketing campaigns.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// A TABLE that is updateable and deletable but not insertable, which shows again that the
		// kind alone doesn't fix the flag values.
		list.add(new String[] { "TABLE", "title", "EmailSubscriptions",
				"description",
				"The subscription types a given email is subscribed to. An email must be specified to return results. Subscriptions may be removed by deleting them.",
				"other:isInsertable", "false", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "EmailSubscriptionTypes",
				"description",
				"A list of email subscription types for a HubSpot hub.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "Engagements",
				"description",
				"Engagements represent any of a number of different types of engagements you have in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "EngagementScheduledTasks",
				"description",
				"List of tasks scheduled for an engagement.", "other:childtable", "true",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Enrollments",
				"description",
				"Get workflows a contact is currently enrolled in.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Events",
				"description",
				"Returns all of the event definitions in a given portal.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Files",
				"description",
				"Retrieves information about the available files in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "Folders",
				"description",
				"Retrieves information about the available folders in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "VIEW", "title", "FormFields",
				"description",
				"Get fields of HubSpot Forms.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// Forms is a TABLE with all flags "true" in this list and in the HUBSPOTV3 list alike.
		list.add(new String[] { "TABLE", "title", "Forms",
				"description",
				"Create and manage HubSpot Forms.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "FormSubmissions",
				"description",
				"Get the submissions for the specified form.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "LineItemProperties",
				"description",
				"Get all of the properties for the line item object type, along with the property definitions.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "Pages",
				"description",
				"Retrieve the available pages in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "ProductProperties",
				"description",
				"Get all of the properties for the product object type, along with the property definitions.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "SocialMediaChannels",
				"description",
				"List available social media channels in HubSpot",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "SocialMediaMessages",
				"description",
				"Create and manage HubSpot social media messages.",
				"other:isInsertable", "true", "other:isUpdateable", "false",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "Templates",
				"description",
				"Retrieve the available templates in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		list.add(new String[] { "TABLE", "title", "TicketProperties",
				"description",
				"Get all of the properties for the ticket object type, along with the property definitions.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "TABLE", "title", "TicketPropertyGroups",
				"description",
				"Get all of the property groups for the specified Ticket object type.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		list.add(new String[] { "VIEW", "title", "UrlMappings",
				"description",
				"Retrieve the available url mappings in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
		// Last HUBSPOT row. Workflows is a read-only VIEW here, while the HUBSPOTV3 list defines
		// it as a TABLE that allows insert and delete.
		list.add(new String[] { "VIEW", "title", "Workflows",
				"description",
				"Select and manage HubSpot workflows.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
	}

	// Each definition is a flat array: the kind (TABLE or VIEW) followed by key/value pairs.
	private static void addTableDefinitions(List<String[]> tableDefinitions) {
		// First HUBSPOTV3 row. Besides the flags it adds other:insertxpath,
		// other:supportsurlparameters and other:selectxpaths; path values such as "/json/results"
		// are kept as plain strings and are not parsed in this class.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogAuthors", "description", "Blog authors in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogPosts", "description", "Blog posts in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// A VIEW with all flags "false" that still carries an other:insertxpath pair; whether a
		// row has that key doesn't follow from its kind.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Blogs", "description", "Blog settings in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// BlogTags appears only in this list; the HUBSPOT list has a BlogTopics view instead.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogTags", "description", "Blog tags in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// The only row in this list with other:catalog, other:useCustomBaseURL and
		// other:commonBatchEndpoint. Its other:schema value is written "HubSpotV3", while later
		// rows write "hubspotv3"; strings are stored exactly as written, with no case
		// normalisation. Its two select paths are separated by a comma with no space.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Campaigns", "other:catalog", "CData", "other:schema", "HubSpotV3", "description", "Retrieve the available marketing Campaigns in HubSpot", "other:insertxpath", "/json/properties/",
				"other:selectxpaths", "/json/results,/json/results/properties", "other:supportsprojection", "true", "other:useCustomBaseURL", "true", "other:commonBatchEndpoint", "/marketing/v3/campaigns/batch/",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Property-history rows pair other:hubspottabletype "properties_history" with
		// other:isobjectsapitable "false" and other:version "20", and name a table in
		// other:parent, here "Companies". The Contact, Deal, Lead, Order and Ticket history rows
		// below repeat this shape.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "CompanyPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Company properties history in HubSpot.",
				"other:parent", "Companies", "other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// Property-group rows use other:hubspottabletype "properties_group" and list "=" as the
		// only value of other:supportedoperators. The Contact, Deal, Lead, Order and Ticket group
		// rows below repeat this shape, including other:version "20".
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "CompanyPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Companypropertygroups in HubSpot.",
				"other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=",
				"other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "ContactPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Contact properties history in HubSpot.",
				"other:parent", "Contacts", "other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "ContactPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Contactpropertygroups in HubSpot.",
				"other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=",
				"other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Its select value names two paths, the results array and the nested associations under
		// it, comma separated.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "CustomObjectAssociations", "description", "Retrieve and manage associations between Custom object types in HubSpot.", "other:insertxpath", "/json/",
				"other:selectxpaths", "/json/results,/json/results/associations", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Sets other:hubspottabletype "properties" without the schema, version or objects-API
		// pairs that the property-history and property-group rows carry.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "CustomObjectProperties", "description", "Retrieve the available Custom Objects Properties in HubSpot.",
				"other:selectxpaths", "/json/results,/json/results/properties", "other:hubspottabletype", "properties", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "CustomObjects", "description", "Retrieve the available Custom Objects in HubSpot.", "other:selectxpaths", "/json/results", "other:isInsertable",
				"false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Pipeline rows share other:hubspottabletype "Pipelines" and differ in other:objecttype,
		// here "deals". Object-type values are kept as written, in mixed case: "deals" and
		// "tickets", but "Leads" and "Orders".
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "DealPipelines", "description", "Pipelines of deals in HubSpot.", "other:insertxpath", "/json/",
				"other:objecttype", "deals", "other:selectxpaths", "/json/results", "other:hubspottabletype", "Pipelines", "other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true"
				}
		);

		// Stage rows use other:hubspottabletype "PipelineStages" and add a second select path
		// after a comma and a space; the space is part of the stored string.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "DealPipelineStages", "description", "Pipeline stages of deals in HubSpot.", "other:insertxpath", "/json/", "other:objecttype",
				"deals", "other:selectxpaths", "/json/results, /json/results/stages", "other:hubspottabletype", "PipelineStages", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "DealPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Deal properties history in HubSpot.", "other:parent", "Deals",
				"other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "DealPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Dealpropertygroups in HubSpot.",
				"other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=",
				"other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Domains", "description", "Returns the domains configured in HubSpot.", "other:insertxpath", "/json/", "other:objecttype",
				"domains", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "Domains", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// Spells the key "other:selectXPaths" instead of "other:selectxpaths" and carries
		// other:ishidden "true". Keys are stored verbatim, so the two spellings stay distinct
		// strings within the arrays.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "EventTypes", "other:ishidden", "true", "other:selectXPaths", "/json/eventTypes", "description", "Returns the event types in HubSpot.",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Files", "description", "Search through files in the file manager. Does not display hidden or archived files. Requires files or files.ui_hidden.read as a scope.",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable",
				"false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Folders", "description", "Search for folders. Does not contain hidden or archived folders. Requires files or files.ui_hidden.read as a scope.",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable",
				"false"
				}
		);

		// Here the key is written "other:supportsUrlParameters", a camel-case spelling of the
		// other:supportsurlparameters key used in most rows.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Forms", "description", "Retrieve HubSpot forms used to collect lead information about your visitors and contacts.",
				"other:supportedoperators", "=", "other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:supportsUrlParameters", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// LandingPages, SitePages, URLRedirects, MarketingEmails, MarketingEvents and the Domains
		// view each set other:hubspottabletype to their own title and other:objecttype to a
		// lower-case form such as "landing-pages" or "emails".
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "LandingPages", "description", "Returns the landing pages associated with a HubSpot account.", "other:insertxpath", "/json/", "other:objecttype",
				"landing-pages", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "LandingPages", "other:isInsertable", "true",
				"other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// The only pipeline row of kind VIEW, with no insertxpath and all flags "false"; the Lead
		// stage row just below is a TABLE with all three flags "true".
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "LeadPipelines", "description", "Pipelines of Leads in HubSpot.", "other:objecttype", "Leads", "other:selectxpaths", "/json/results",
				"other:hubspottabletype", "Pipelines", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "LeadPipelineStages", "description", "Pipeline stages of Leads in HubSpot.", "other:insertxpath", "/json/", "other:objecttype", "Leads",
				"other:selectxpaths", "/json/results, /json/results/stages", "other:hubspottabletype", "PipelineStages", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "LeadPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Lead properties history in HubSpot.", "other:parent", "Leads",
				"other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "LeadPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Lead property groups in HubSpot.", "other:insertxpath",
				"/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=", "other:version", "20",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Selects from "/json/list", a singular path, where most rows use "/json/results".
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "ListFilterBranches", "description", "Retrieves and describes all lists in your HubSpot account.",
				"other:hubspottabletype", "ListFilterBranches", "other:selectxpaths", "/json/list", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Has a select path but no other:insertxpath pair, although it is insertable.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "ListMemberships", "description", "Represents the relationships between HubSpot lists and CRM objects (contacts, companies, deals, etc.). Each record defines a single object's membership in a specific list, enabling segmentation and targeted marketing activities.", "other:selectxpaths", "/json/results",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"
				}
		);

		// Lists reads from "/json/lists" rather than "/json/results", and counts through its search.
		// Like ListMemberships, it can be inserted and deleted but not updated.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Lists", "description", "Retrieves and describes all lists in your HubSpot account.",
				"other:selectxpaths", "/json/lists", "other:selectendpointpost", "/lists/search", "other:insertxpath", "/json/", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "MarketingEmails", "description", "Enables creation, management, and retrieval of marketing emails in HubSpot for email campaign management.", "other:insertxpath",
				"/json/", "other:objecttype", "emails", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "MarketingEmails",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "MarketingEvents", "description", "Marketing events in HubSpot.", "other:insertxpath", "/json/", "other:objecttype",
				"marketing-events", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "MarketingEvents",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Same pipeline shape as DealPipelines, but other:insertxpath comes after
		// other:hubspottabletype here. Pair order varies from row to row, so the index of a given
		// value varies too.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "OrderPipelines", "description", "Pipelines of Orders in HubSpot.", "other:objecttype", "Orders", "other:selectxpaths", "/json/results",
				"other:hubspottabletype", "Pipelines", "other:insertxpath", "/json/", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "OrderPipelineStages", "description", "Pipeline stages of Orders in HubSpot.", "other:insertxpath", "/json/",
				"other:objecttype", "Orders", "other:selectxpaths", "/json/results, /json/results/stages", "other:hubspottabletype", "PipelineStages", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Unlike the other property-history rows in this list, this one also sets
		// other:selectxpaths, and both of its paths end in a slash.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "OrderPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Order properties history in HubSpot.",
				"other:selectxpaths", "/json/results/, /json/results/propertiesWithHistory/", "other:parent", "Orders", "other:hubspottabletype", "properties_history", "other:isobjectsapitable",
				"false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "OrderPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Order property groups in HubSpot.",
				"other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=",
				"other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Lists "=" as its only supported operator, as do Forms, ThreadMessages and
		// UserProvisioning outside the property-group rows.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Owners", "description", "HubSpot uses owners to assign CRM objects to specific people in your organization. The endpoints described here are used to get a list of the owners that are available for an account.",
				"other:supportsurlparameters", "true", "other:supportedoperators", "=", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// Selects from "/json" itself rather than from a results array below it.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "PerformanceWorkflows", "description", "Get a breakdown of the performance of a workflow based on the specified time period.",
				"other:selectxpaths", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Pipelines, PipelineStages, SharedColumns and PropertiesColumnsInternal are the rows in
		// this list carrying other:isinternal "true".
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Pipelines", "other:isinternal", "true", "description", "This table is for internal purposes only.", "other:isInsertable", "false",
				"other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "PipelineStages", "other:isinternal", "true", "description", "This table is for internal purposes only.", "other:isInsertable", "false",
				"other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// The only row in this list with no description pair, so looking up that key in this row
		// finds nothing.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "PropertiesColumnsInternal", "other:isinternal", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// Roles and Teams share other:hubspottabletype "settings" and set
		// other:supportsurlparameters to "false".
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Roles", "description", "Retrieves details about an account's roles.", "other:supportsurlparameters", "false",
				"other:hubspottabletype", "settings", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "SharedColumns", "other:isinternal", "true", "description", "This table is for internal purposes only.", "other:isInsertable", "false",
				"other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "SitePages", "description", "Returns the site pages associated with a HubSpot account.", "other:insertxpath", "/json/",
				"other:objecttype", "site-pages", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "SitePages", "other:isInsertable", "true",
				"other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Teams", "description", "Returns details about an account's teams.", "other:supportsurlparameters", "false",
				"other:hubspottabletype", "settings", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Its select value names "/json" and "/json/results", separated by a comma and a space.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "ThreadMessages", "description", "Retrieve the entire message history in a Thread", "other:supportedoperators",
				"=", "other:selectxpaths", "/json, /json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// A TABLE that is not insertable but is updateable and deletable; it spells its insert key
		// "other:insertXPath".
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Threads", "description", "Retrieve the available Threads in a Conversation in HubSpot.", "other:supportsUrlParameters",
				"true", "other:selectxpaths", "/json/results", "other:insertXPath", "/json/", "other:isInsertable", "false", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "TicketPipelines", "description", "Discover pipelines that a ticket goes through in HubSpot.", "other:insertxpath", "/json/",
				"other:objecttype", "tickets", "other:selectxpaths", "/json/results", "other:hubspottabletype", "Pipelines", "other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "TicketPipelineStages", "description", "Pipeline stages of tickets in HubSpot.", "other:insertxpath", "/json/", "other:objecttype",
				"tickets", "other:selectxpaths", "/json/results, /json/results/stages", "other:hubspottabletype", "PipelineStages", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "TicketPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Ticket properties history in HubSpot.",
				"other:parent", "Tickets", "other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "TicketPropertyGroups", "other:schema", "hubspotv3", "description", "Retrieve the available Ticketpropertygroups in HubSpot.",
				"other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:hubspottabletype", "properties_group", "other:isobjectsapitable", "false", "other:supportedoperators", "=",
				"other:version", "20", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "URLRedirects", "description", "Returns the URL redirects configured in HubSpot.",
				"other:insertxpath", "/json/", "other:objecttype", "url-redirects", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "URLRedirects",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Carries other:schema "hubspotv3" and two comma-and-space separated select paths, without
		// the history or group pairs that come with that schema in most other rows.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "UserProvisioning", "other:schema", "hubspotv3", "description",
				"Retrieves details about users in the account, along with their permissions.", "other:supportsurlparameters", "false", "other:selectxpaths", "/json, /json/results", "other:supportedoperators", "=",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Read-only view with URL-parameter support and a single select path.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "WebAnalytics", "description", "The Web Analytics endpoint allows developers to find and filter events associated with a CRM object of any type.",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable",
				"false"
				}
		);

		// The only row in this list with an "xmlns:other" pair. It also writes "other:insertXPath"
		// and "other:supportsUrlParameters" in camel case, selects from "/json/workflows", and
		// allows insert and delete but not update.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Workflows", "description", "Select and manage HubSpot workflows.", "xmlns:other", "http://apiscript.com/ns?v1",
				"other:hubspottabletype", "workflows", "other:insertXPath", "/json/", "other:selectxpaths", "/json/workflows", "other:supportsUrlParameters", "false", "other:isInsertable", "true", "other:isUpdateable",
				"false", "other:isDeletable", "true"
				}
		);
    }


    /**
     * Rows for the HUBSPOTV4 key, each preceded by a block comment giving its title; every one is
     * a VIEW with all three flags "false". The Company, Contact, Deal, Lead, Order and Ticket
     * property-history rows repeat their HUBSPOTV3 shape with other:schema "hubspotv4", and
     * SharedColumns repeats with no schema pair. AssociationsLabels, SubscriptionPreferences and
     * SubscriptionTypes write their schema as "HubSpotV4" and their select key as
     * "other:selectXPaths"; SubscriptionPreferences also carries an insert key spelled
     * "other:insertXpath".
     */
    private static void addViews(List<String[]> list) {
/*schema:AssociationsLabels*/
list.add(new String[] {"VIEW",
"title", "AssociationsLabels",
"other:schema", "HubSpotV4",
"description", "Retrieve all available association types between a pair of CRM objects.",
"other:version", "20",
"other:selectXPaths", "/json/results",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:CompanyPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "CompanyPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Company properties history in HubSpot.",
"other:parent", "Companies",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:ContactPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "ContactPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Contact properties history in HubSpot.",
"other:parent", "Contacts",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:DealPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "DealPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Deal properties history in HubSpot.",
"other:parent", "Deals",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:LeadPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "LeadPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Lead properties history in HubSpot.",
"other:parent", "Leads",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:OrderPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "OrderPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Order properties history in HubSpot.",
"other:selectxpaths", "/json/results/, /json/results/propertiesWithHistory/",
"other:parent", "Orders",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:SharedColumns*/
list.add(new String[] {"VIEW",
"title", "SharedColumns",
"other:isinternal", "true",
"description", "This table is for internal purposes only.",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:SubscriptionPreferences*/
list.add(new String[] {"VIEW",
"title", "SubscriptionPreferences",
"other:schema", "HubSpotV4",
"description", "Retrieve subscription preferences for contacts.",
"other:version", "20",
"other:insertXpath", "/json/",
"other:selectXPaths", "/json/results",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:SubscriptionTypes*/
list.add(new String[] {"VIEW",
"title", "SubscriptionTypes",
"other:schema", "HubSpotV4",
"description", "Retrieve all available subscription types.",
"other:supportsurlparameters", "true",
"other:version", "20",
"other:selectXPaths", "/json/results",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

/*schema:TicketPropertiesHistory*/
list.add(new String[] {"VIEW",
"title", "TicketPropertiesHistory",
"other:schema", "hubspotv4",
"description", "Retrieve the available Ticket properties history in HubSpot.",
"other:parent", "Tickets",
"other:hubspottabletype", "properties_history",
"other:isobjectsapitable", "false",
"other:version", "20",
"other:isInsertable", "false",
"other:isUpdateable", "false",
"other:isDeletable", "false"});

    }
}
