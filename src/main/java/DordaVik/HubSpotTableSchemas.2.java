package DordaVik;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the schema definitions for the HubSpot tables and views. Every definition is built from
 * string literals, so a mistyped key or value is not caught when the code compiles.
 */
public class HubSpotTableSchemas {
    /**
     * This map is not read or written by anything in this class.
     */
    private Hashtable<String, String> properties = new Hashtable<String, String>();

	// Each definition is a flat array: the kind (TABLE or VIEW) followed by key/value pairs.
	private static void addTableDefinitions(List<String[]> tableDefinitions) {
		// A definition array must have an odd length: index 0 is the kind, and every following
		// pair is a key then its value. Leaving out one entry shifts every later key into a value
		// slot. For example, BlogAuthors has 1 + 8 × 2 = 17 elements.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogAuthors", "description", "Blog authors in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// BlogPosts uses the same keys and values as BlogAuthors, apart from the title and
		// description.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogPosts", "description", "Blog posts in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Blogs is declared a VIEW, yet it still carries insertxpath. All three isX flags are
		// "false", so the view can only be read.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Blogs", "description", "Blog settings in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "BlogTags", "description", "Blog tags in HubSpot.", "other:insertxpath", "/json/",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Campaigns is the only definition that sets catalog, the mixed-case schema "HubSpotV3",
		// useCustomBaseURL and a batch endpoint. Its insertxpath ends in "/properties/", so
		// inserted values sit one level deeper than in the other tables.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Campaigns", "other:catalog", "CData", "other:schema", "HubSpotV3", "description", "Retrieve the available marketing Campaigns in HubSpot", "other:insertxpath", "/json/properties/",
				"other:selectxpaths", "/json/results,/json/results/properties", "other:supportsprojection", "true", "other:useCustomBaseURL", "true", "other:commonBatchEndpoint", "/marketing/v3/campaigns/batch/",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		// Each PropertiesHistory view names its owning object through "other:parent" and uses
		// hubspottabletype "properties_history" together with version "20". Every entry of this
		// kind has the same shape, so a change to one usually belongs in all of them.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "CompanyPropertiesHistory", "other:schema", "hubspotv3", "description", "Retrieve the available Company properties history in HubSpot.",
				"other:parent", "Companies", "other:hubspottabletype", "properties_history", "other:isobjectsapitable", "false", "other:version", "20", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// PropertyGroups tables accept only "=" as a filter operator and use hubspottabletype
		// "properties_group". As with the history views, the Company, Contact, Deal, Lead, Order
		// and Ticket variants are otherwise identical.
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

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "CustomObjectAssociations", "description", "Retrieve and manage associations between Custom object types in HubSpot.", "other:insertxpath", "/json/",
				"other:selectxpaths", "/json/results,/json/results/associations", "other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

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

		// Pipeline tables are told apart only by objecttype. Deals and tickets use lower case,
		// while Leads and Orders are capitalised; the value is kept exactly as written here.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "DealPipelines", "description", "Pipelines of deals in HubSpot.", "other:insertxpath", "/json/",
				"other:objecttype", "deals", "other:selectxpaths", "/json/results", "other:hubspottabletype", "Pipelines", "other:isInsertable", "true", "other:isUpdateable", "true",
				"other:isDeletable", "true"
				}
		);

		// PipelineStages entries read both "/json/results" and "/json/results/stages", so each
		// stage row comes from the nested stages array.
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

		// Domains is a read-only VIEW, yet it still sets insertxpath and objecttype in the same
		// way as the writable page tables.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Domains", "description", "Returns the domains configured in HubSpot.", "other:insertxpath", "/json/", "other:objecttype",
				"domains", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "Domains", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// EventTypes is hidden and reads from "/json/eventTypes". This key is spelled
		// "selectXPaths", in mixed case, unlike most entries.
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

		// Forms uses the mixed-case key "supportsUrlParameters", while most other entries use the
		// lower-case form.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Forms", "description", "Retrieve HubSpot forms used to collect lead information about your visitors and contacts.",
				"other:supportedoperators", "=", "other:insertxpath", "/json/", "other:selectxpaths", "/json/results", "other:supportsUrlParameters", "true",
				"other:isInsertable", "true", "other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "LandingPages", "description", "Returns the landing pages associated with a HubSpot account.", "other:insertxpath", "/json/", "other:objecttype",
				"landing-pages", "other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:hubspottabletype", "LandingPages", "other:isInsertable", "true",
				"other:isUpdateable", "true", "other:isDeletable", "true"
				}
		);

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

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "ListFilterBranches", "description", "Retrieves and describes all lists in your HubSpot account.",
				"other:hubspottabletype", "ListFilterBranches", "other:selectxpaths", "/json/list", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// ListMemberships can be inserted and deleted but not updated. It has no insertxpath.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "ListMemberships", "description", "Represents the relationships between HubSpot lists and CRM objects (contacts, companies, deals, etc.). Each record defines a single object's membership in a specific list, enabling segmentation and targeted marketing activities.", "other:selectxpaths", "/json/results",
				"other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"
				}
		);

		// Lists reads from "/json/lists" rather than "/json/results". Like ListMemberships, it can
		// be inserted and deleted but not updated.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Lists", "description", "Retrieves and describes all lists in your HubSpot account.",
				"other:selectxpaths", "/json/lists", "other:insertxpath", "/json/", "other:isInsertable", "true", "other:isUpdateable", "false", "other:isDeletable", "true"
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

		// OrderPropertiesHistory is the only history view with its own selectxpaths. Its paths end
		// in "/" and include "propertiesWithHistory".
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

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "Owners", "description", "HubSpot uses owners to assign CRM objects to specific people in your organization. The endpoints described here are used to get a list of the owners that are available for an account.",
				"other:supportsurlparameters", "true", "other:supportedoperators", "=", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// PerformanceWorkflows selects the root "/json" itself, so each response is treated as one
		// record.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "PerformanceWorkflows", "description", "Get a breakdown of the performance of a workflow based on the specified time period.",
				"other:selectxpaths", "/json", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Pipelines, PipelineStages and SharedColumns are flagged isinternal and share the same
		// read-only flags.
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

		// PropertiesColumnsInternal has no description key; every other internal entry has one.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "PropertiesColumnsInternal", "other:isinternal", "true", "other:isInsertable", "false", "other:isUpdateable", "false",
				"other:isDeletable", "false"
				}
		);

		// Roles and Teams share hubspottabletype "settings" and set supportsurlparameters to
		// "false" explicitly rather than leaving the key out.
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

		// ThreadMessages reads both the root object and its results array, with "=" as its only
		// filter operator.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "ThreadMessages", "description", "Retrieve the entire message history in a Thread", "other:supportedoperators",
				"=", "other:selectxpaths", "/json, /json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		// Threads can be updated and deleted but not inserted, even though it still sets
		// "insertXPath" (mixed case).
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

		// UserProvisioning reads both "/json" and "/json/results", and it accepts only "=" as a
		// filter operator.
		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "UserProvisioning", "other:schema", "hubspotv3", "description",
				"Retrieves details about users in the account, along with their permissions.", "other:supportsurlparameters", "false", "other:selectxpaths", "/json, /json/results", "other:supportedoperators", "=",
				"other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"
				}
		);

		tableDefinitions.add(
				new String[] {
				"VIEW", "title", "WebAnalytics", "description", "The Web Analytics endpoint allows developers to find and filter events associated with a CRM object of any type.",
				"other:supportsurlparameters", "true", "other:selectxpaths", "/json/results", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable",
				"false"
				}
		);

		// Workflows is the only definition that declares the "xmlns:other" namespace as a
		// key/value pair. It reads from "/json/workflows" and, like Lists, can be inserted and
		// deleted but not updated.
		tableDefinitions.add(
				new String[] {
				"TABLE", "title", "Workflows", "description", "Select and manage HubSpot workflows.", "xmlns:other", "http://apiscript.com/ns?v1",
				"other:hubspottabletype", "workflows", "other:insertXPath", "/json/", "other:selectxpaths", "/json/workflows", "other:supportsUrlParameters", "false", "other:isInsertable", "true", "other:isUpdateable",
				"false", "other:isDeletable", "true"
				}
		);
    }
}
