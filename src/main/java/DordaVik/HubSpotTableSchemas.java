package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class HubSpotTableSchemas {
	private static Hashtable<String, Hashtable<String, String>> portalProperties = new Hashtable<String, Hashtable<String, String>>();
	private static Hashtable<String, List<String[]>> portalTables =  new Hashtable<String, List<String[]>>();
	
	private Hashtable<String, String> properties = new Hashtable<String, String>();
	private List<String[]> tables = new ArrayList<String[]>();
	
	private HubSpotTableSchemas() {
		
	}
	
	/**
	 * Returns null for a null or empty key and for an absent key, so callers cannot tell those
	 * cases apart. The key is upper-cased first, so a lookup matches only entries stored under
	 * upper-case keys.
	 */
	public String getProperty(String key) {
		String value = null;
		if (key != null && key.length() > 0) {
			String upperKey = key.toUpperCase();
			if (properties.containsKey(upperKey)) {
				value = properties.get(upperKey);
			}
		}
		
		return value;
	}
	
	/**
	 * Returns the live list, not a copy. For a registered portal this is the shared registry list.
	 */
	public List<String[]> getTables() {
		return tables;
	}

	/**
	 * This is true only when the stored value is non-null, which Hashtable already requires of
	 * every value.
	 */
	public boolean hasProperty(String key) {
		return this.getProperty(key) != null;
	}
	
	/**
	 * The order comes from the Hashtable enumeration and is unspecified, so callers must not rely
	 * on it. An empty schema yields a zero-length array.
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
	 * Same as forPortal("HubSpot"). The case folding makes it look up the "HUBSPOT" entry.
	 */
	public static HubSpotTableSchemas forHubSpot() throws ActionException {
		return forPortal("HubSpot");
	}

	/**
	 * The match ignores case, and only the properties map is checked, not the tables map. A null
	 * portal throws NullPointerException.
	 */
	public static boolean hasPortal(final String portal) {
		String portalUpper = portal.toUpperCase();
		return portalProperties.containsKey(portalUpper);
	}
	
	// An unknown portal yields an empty schema.
	public static HubSpotTableSchemas forPortal(final String portal) throws ActionException {
		String portalUpper = portal.toUpperCase();
		HubSpotTableSchemas result = new HubSpotTableSchemas();
		
		// Tables are taken only when properties exist for the portal. A portal with tables but no
		// properties gets the empty defaults. One with properties but no tables entry gets a null
		// tables list.
		if (portalProperties.containsKey(portalUpper)) {
			result.properties = portalProperties.get(portalUpper);
			result.tables = portalTables.get(portalUpper);
		}
		
		return result;
	}
	
	private static void registerPortals() {
		// HubSpot
		List<String[]> defaultTable = new ArrayList<String[]>();
		// "HubSpot".toUpperCase() is "HUBSPOT", the same key that is put below, so the later put
		// replaces this empty default list and the HUBSPOT entry ends up holding the definitions
		// from addHubSpotTableDefinitions.
		portalTables.put("HubSpot".toUpperCase(), defaultTable);
		addDefaultTables(defaultTable);
		
		// HUBSPOT
		List<String[]> hubspotTable = new ArrayList<String[]>();
		addHubSpotTableDefinitions(hubspotTable);
		// Registry keys are stored upper-case because forPortal and hasPortal upper-case their
		// argument before the lookup. A mixed-case key here would never be found.
		portalTables.put("HUBSPOT", hubspotTable);
		
		// HUBSPOTV3
		List<String[]> hubspotTableV3 = new ArrayList<String[]>();
		addTableDefinitions(hubspotTableV3);
		portalTables.put("HUBSPOTV3", hubspotTableV3);	
		
		// HUBSPOTV4
		List<String[]> hubspotTableV4 = new ArrayList<String[]>();
		addViews(hubspotTableV4);
		portalTables.put("HUBSPOTV4", hubspotTableV4);		
	}
	
	/**
	 * Intentionally adds nothing, so the list it fills stays empty.
	 */
	private static void addDefaultTables(List<String[]> list) {
	}

	/**
	 * Each row is a kind ("TABLE" or "VIEW") followed by alternating key/value pairs, so a row
	 * always has an odd length. For example, title and description give indexes 1 to 4, and the
	 * three capability flags give indexes 5 to 10. Adding an unpaired element would shift every
	 * later key into a value slot.
	 */
	private static void addHubSpotTableDefinitions(List<String[]> list) {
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
		list.add(new String[] { "TABLE", "title", "CompanyProperties",
				"description",
				"Company properties are the standard and custom pieces of field data that appear in HubSpot.",
				"other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true" });
		// History rows add other:parent naming the owning object, plus other:childtable, before
		// the capability flags. Readers must find keys by name, not by fixed position.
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
		// Child rows without a parent key carry only other:childtable, so the pair count differs
		// from the rows with other:parent.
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
		// The capability flags vary independently. Here inserts and deletes are allowed but
		// updates are not, so all three must be read separately rather than inferred from the
		// TABLE kind.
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
		// This row is a TABLE that allows updates and deletes but not inserts, so the TABLE kind
		// alone does not imply insertable.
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
		list.add(new String[] { "VIEW", "title", "Workflows",
				"description",
				"Select and manage HubSpot workflows.",
				"other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false" });
	}

}
