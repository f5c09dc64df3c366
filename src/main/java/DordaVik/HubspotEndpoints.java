/*
 * Maps each remote call, named by an Operation constant, to the details needed to send it and read
 * its reply: the base URL, the JSON path of the returned records, a sub-path under each record,
 * the paging cursor and page-size parameter names, the default page size, a follow-up per-id
 * operation and the key that holds record properties. Every method is a stateless static switch
 * over Operation, so calls need no set order and share no mutable state. The static arrays hold
 * JSON paths and object-type names for reading errors and choosing paged types. Operations a
 * switch does not list fall to that method's default.
 */
package DordaVik;

public class HubspotEndpoints {
	
	/**
	 * Three JSON paths where message text may appear in a response, all under the same "/json"
	 * root that getResponseRoot starts from; the "*" step stands where the element inside
	 * validationResults varies.
	 */
	public static final String[] messagePaths = new String[] {
			"/json/message",
			"/json/validationResults/*/message",
			"/json/engagement/access_token"
	};
	
	/**
	 * JSON paths that may hold an error value; "/json/errortype" is also the only entry of
	 * errorTypePaths, so the type path is found through either array.
	 */
	public static final String[] errorPaths = new String[] {
			"/json/errortype",
			"/json/validationResults/*/error"
	};
	
	/**
	 * Holds only the single path from which an error type is read, as opposed to the wider
	 * errorPaths list.
	 */
	public static final String[] errorTypePaths = new String[] {
			"/json/errortype"
	};
	
	/**
	 * Error-type values that count as a rate-limit error; the array has exactly one entry.
	 */
	public static final String[] rateLimitErrors = new String[] {
			"RATE_LIMIT"
	};
	
	/**
	 * Eighteen object-type names treated as paged; the seven analytics entries here include
	 * "analyticsviews", which is absent from analyticsObjectTypes.
	 */
	public static final String[] pagedObjectTypes = new String[] {
			"analyticsbreakdowns",
			"analyticscontents",
			"analyticseventcompletions",
			"analyticsforms",
			"analyticssessions",
			"analyticssocialassists",
			"analyticsviews",
			"blogs",
			"blogauthors",
			"blogposts",
			"blogtopics",
			"comments",
			"domains",
			"files",
			"folders",
			"pages",
			"templates",
			"urlmappings"
	};
	
	/**
	 * Six analytics object types, each of which also appears in pagedObjectTypes.
	 */
	public static final String[] analyticsObjectTypes = new String[] {
			"analyticsbreakdowns",
			"analyticscontents",
			"analyticseventcompletions",
			"analyticsforms",
			"analyticssessions",
			"analyticssocialassists"
	};
	
	/**
	 * One constant per remote call; every method below switches on it, and switching on a null
	 * enum value throws NullPointerException, so callers must pass a non-null constant.
	 */
	public enum Operation{
		/**
		 * Yields an empty URL from getUrl and is the value getAssociatedIdOperation returns when
		 * no follow-up lookup applies.
		 */
		NONE,
		CREATE_COMPANY,
		CREATE_COMPANY_PROPERTY,
		CREATE_COMPANY_PROPERTY_GROUP,
		CREATE_CONTACT,
		CREATE_CONTACT_PROPERTY,
		CREATE_CONTACT_PROPERTY_GROUP,
		CREATE_TICKET,
		CREATE_TICKET_PROPERTY,
		CREATE_TICKET_PROPERTY_GROUP,
		CREATE_DEAL,
		CREATE_DEAL_ASSOCIATION,
		CREATE_DEAL_PIPELINE,
		CREATE_DEAL_PROPERTY,
		CREATE_DEAL_PROPERTY_GROUP,
		CREATE_ENGAGEMENT,
		CREATE_FORM,
		CREATE_SETTING,
		CREATE_SOCIAL_MEDIA_MESSAGE,
		CREATE_PRODUCT,
		CREATE_LINE_ITEM,
		CREATE_CRM_ASSOCIATION,
		CREATE_LINE_ITEM_PROPERTY,
		CREATE_PRODUCT_PROPERTY,
		DELETE_COMPANY,
		DELETE_COMPANY_PROPERTY,
		DELETE_COMPANY_PROPERTY_GROUP,
		DELETE_CONTACT,
		DELETE_CONTACT_PROPERTY,
		DELETE_CONTACT_PROPERTY_GROUP,
		DELETE_TICKET,
		DELETE_TICKET_PROPERTY,
		DELETE_TICKET_PROPERTY_GROUP,
		DELETE_DEAL,
		DELETE_DEAL_ASSOCIATION,
		DELETE_DEAL_PIPELINE,
		DELETE_DEAL_PROPERTY,
		DELETE_DEAL_PROPERTY_GROUP,
		DELETE_EMAIL_SUBSCRIPTION,
		DELETE_ENGAGEMENT,
		DELETE_FORM,
		DELETE_SETTING,
		DELETE_SOCIAL_MEDIA_MESSAGE,
		DELETE_PRODUCT,
		/**
		 * Batch form of DELETE_PRODUCT: getUrl sends it to a "batch-delete" endpoint instead of
		 * the products path ending in "/".
		 */
		DELETE_PRODUCT_IDS,
		DELETE_LINE_ITEM,
		DELETE_LINE_ITEM_IDS,
		DELETE_CRM_ASSOCIATION,
		DELETE_LINE_ITEM_PROPERTY,
		DELETE_PRODUCT_PROPERTY,
		RECENT_CONTACTS,
		RECENTLY_CREATED_COMPANIES,
		RECENTLY_MODIFIED_COMPANIES,
		RECENTLY_CREATED_DEALS,
		RECENTLY_MODIFIED_DEALS,
		RECENTLY_MODIFIED_ENGAGEMENTS,
		REFRESH_OAUTH_TOKEN,
		SELECT_ALL_COMPANIES,
		SELECT_ALL_COMPANY_PROPERTIES,
		SELECT_COMPANY_PROPERTIES_HISTORY,
		SELECT_ANALYTICS_VIEWS,
		SELECT_ALL_COMPANY_PROPERTY_GROUPS,
		SELECT_ALL_CONTACT_PROPERTIES,
		SELECT_ALL_CONTACT_PROPERTY_GROUPS,
		SELECT_ALL_CONTACTS,
		SELECT_ALL_DEAL_PIPELINES,
		SELECT_ALL_DEAL_PROPERTIES,
		SELECT_ALL_DEAL_PROPERTY_GROUPS,
		SELECT_ALL_DEALS,
		SELECT_ALL_EMAILCAMPAIGNS,
		SELECT_ALL_ENGAGEMENTS,
		SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS,
		SELECT_ALL_EVENTS,
		SELECT_FORM_SUBMISSIONS,
		SELECT_ALL_FORMS,
		SELECT_ALL_FORMFIELDS,
		SELECT_ALL_SETTINGS,
		SELECT_ALL_SOCIAL_MEDIA_CHANNELS,
		SELECT_ALL_SOCIAL_MEDIA_MESSAGES,
		SELECT_ALL_WORKFLOWS,
		SELECT_ALL_TICKETS,
		SELECT_ALL_TICKET_PROPERTIES,
		SELECT_ALL_TICKET_PROPERTY_GROUPS,
		SELECT_BLOG_AUTHOR_BY_ID,
		SELECT_BLOG_BY_ID,
		SELECT_BLOG_TOPIC_BY_ID,
		SELECT_BLOG_POST_BY_ID,
		SELECT_COMPANY_BY_ID,
		SELECT_COMPANY_PROPERTY_BY_NAME,
		SELECT_COMPANY_PROPERTY_GROUP_BY_NAME,
		SELECT_COMMENT_BY_ID,
		SELECT_CONTACT_EMAILS,
		SELECT_CONTACT_BY_ID,
		SELECT_CONTACT_IDS,
		SELECT_CONTACT_PROPERTY_GROUPNAME,
		SELECT_CONTACT_PROPERTY_GROUP_ID,
		SELECT_CONTACT_PROPERTY_NAME,
		SELECT_CONTACT_STATISTICS,
		SELECT_CONTACTS_IN_COMPANY,
		SELECT_CONTACT_FORM_SUBMISSIONS,
		SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID,
		SELECT_CONTACT_IDENTITY_PROFILES,
		SELECT_CONTACT_IDENTITY_PROFILES_BY_ID,
		SELECT_DEAL_BY_ID,
		SELECT_DEAL_PIPELINE_BY_ID,
		SELECT_DEAL_PROPERTY_GROUPNAME,
		SELECT_DEAL_PROPERTY_GROUP_ID,
		SELECT_DEAL_PROPERTY_NAME,
		SELECT_DOMAIN_BY_ID,
		SELECT_EMAILCAMPAIGN_BY_ID,
		SELECT_EMAILCAMPAIGN_EVENTS,
		SELECT_EMAILCAMPAIGN_EVENT_ID,
		SELECT_EMAIL_SUBSCRIPTION_TYPE,
		SELECT_EMAIL_SUBSCRIPTIONS,
		SELECT_ENGAGEMENT_BY_ID,
		SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID,
		SELECT_FILE_BY_ID,
		SELECT_FOLDER_BY_ID,
		SELECT_FORMS_ID,
		SELECT_PAGE_BY_ID,
		SELECT_RECENT_EMAILCAMPAIGNS,
		SELECT_SOCIAL_MEDIA_CHANNEL_ID,
		SELECT_SOCIAL_MEDIA_MESSAGE_ID,
		SELECT_TEMPLATE_BY_ID,
		SELECT_URL_MAPPING_BY_ID,
		SELECT_WORKFLOW_ID,
		SELECT_PRODUCTS,
		SELECT_PRODUCT_BY_ID,
		SELECT_CONTACT_PROPERTIES_HISTORY,
		SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID,
		SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST,
		SELECT_DEAL_PROPERTIES_HISTORY,
		SELECT_DEAL_PROPERTIES_HISTORY_BY_ID,
		SELECT_DEAL_PROPERTIES_HISTORY_IN_LIST,
		SELECT_LINE_ITEMS,
		SELECT_LINE_ITEM_BY_ID,
		SELECT_ALL_LINE_ITEM_PROPERTIES,
		SELECT_ALL_PRODUCT_PROPERTIES,
		SELECT_CRM_ASSOCIATIONS,
		SELECT_TICKET_BY_ID,
		SELECT_TICKET_IDS,
		SELECT_CURRENT_ENROLLMENT,
		SELECT_TICKET_PROPERTY_GROUP_ID,
		SELECT_TICKET_PROPERTY_NAME,
		SEARCH_BLOGS,
		SEARCH_BLOG_AUTHORS,
		SEARCH_BLOG_POSTS,
		SEARCH_BLOG_TOPICS,
		SEARCH_COMMENTS,
		SEARCH_CONTACTS,
		SEARCH_DOMAINS,
		SEARCH_FILES,
		SEARCH_FOLDERS,
		SEARCH_PAGES,
		SEARCH_TEMPLATES,
		SEARCH_URL_MAPPINGS,
		/**
		 * Grouped here with the search calls; its URL has the numbered slots {0} and {1} and its
		 * records sit under "/json/breakdowns".
		 */
		SELECT_ANALYTICS,
		UPDATE_COMPANY,
		UPDATE_COMPANY_PROPERTY,
		UPDATE_COMPANY_PROPERTY_GROUP,
		UPDATE_CONTACT,
		UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES,
		UPDATE_CONTACT_PROPERTY,
		UPDATE_CONTACT_PROPERTY_GROUP,
		UPDATE_TICKET,
		UPDATE_TICKET_PROPERTY,
		UPDATE_TICKET_PROPERTY_GROUP,
		UPDATE_DEAL,
		UPDATE_DEAL_PIPELINE,
		UPDATE_DEAL_PROPERTY,
		UPDATE_DEAL_PROPERTY_GROUP,
		UPDATE_ENGAGEMENT,
		UPDATE_FORM,
		UPDATE_SETTING,
		UPDATE_PRODUCT,
		UPDATE_LINE_ITEM,
		UPDATE_EMAIL_SUBSCRIPTIONS,
		UPDATE_LINE_ITEM_PROPERTY,
		UPDATE_PRODUCT_PROPERTY
	}
	
	/**
	 * Returns the base URL for an operation, several operations sharing one URL and differing only
	 * in how the caller completes it. Some URLs carry named placeholders in braces such as {vid}
	 * or {dealid} that must be replaced, some end in "/" so an id can be appended, and some end
	 * without one; a caller must treat each form to match.
	 */
	public static String getUrl(Operation operation) {
		// Starts empty, so an operation no case lists returns "" exactly as NONE does and the two
		// cannot be told apart by the result.
		String url = "";
		switch (operation) {
		case NONE:
			url = "";
			break;
		case CREATE_CONTACT:
			url = "https://api.hubapi.com/contacts/v1/contact";
			break;
		// Four contact listings share the all-contacts URL; getResponseSuffix later separates the
		// form-submission and identity-profile readings from the plain listing.
		case SELECT_CONTACT_FORM_SUBMISSIONS:
		case SELECT_CONTACT_IDENTITY_PROFILES:
		case SELECT_ALL_CONTACTS:
		case SELECT_CONTACT_PROPERTIES_HISTORY:
			url = "https://api.hubapi.com/contacts/v1/lists/all/contacts/all";
			break;
		case RECENT_CONTACTS:
			url = "https://api.hubapi.com/contacts/v1/lists/recently_updated/contacts/recent";
			break;
		case RECENTLY_CREATED_COMPANIES:
			url = "https://api.hubapi.com/companies/v2/companies/recent/created";
			break;
		case RECENTLY_MODIFIED_COMPANIES:
			url = "https://api.hubapi.com/companies/v2/companies/recent/modified";
			break;
		case RECENTLY_CREATED_DEALS:
			url = "https://api.hubapi.com/deals/v1/deal/recent/created";
			break;
		case RECENTLY_MODIFIED_DEALS:
			url = "https://api.hubapi.com/deals/v1/deal/recent/modified";
			break;
		case RECENTLY_MODIFIED_ENGAGEMENTS:
			url = "https://api.hubapi.com/engagements/v1/engagements/recent/modified";
			break;
		// Both the id batch read and the in-list history read use the batch-by-vid endpoint.
		case SELECT_CONTACT_IDS:
		case SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST:
			url = "https://api.hubapi.com/contacts/v1/contact/vids/batch";
			break;
		// Of the contact-by-id calls, only this URL holds the {vid} placeholder; the three
		// variants below end in "/vid/" and expect the id appended instead.
		case SELECT_CONTACT_BY_ID:
			url = "https://api.hubapi.com/contacts/v1/contact/vid/{vid}/profile";
			break;
		case SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID:
		case SELECT_CONTACT_IDENTITY_PROFILES_BY_ID:
		case SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID:
			url = "https://api.hubapi.com/contacts/v1/contact/vid/";
			break;
		case SELECT_CONTACT_EMAILS:
			url = "https://api.hubapi.com/contacts/v1/contact/emails/batch";
			break;
		case SEARCH_CONTACTS:
			url = "https://api.hubapi.com/contacts/v1/search/query";
			break;
		// Unlike the "/vid/" form above, this URL ends without a trailing slash.
		case UPDATE_CONTACT:
		case DELETE_CONTACT:
			url = "https://api.hubapi.com/contacts/v1/contact/vid";
			break;
		case UPDATE_CONTACT_ADDITIONAL_EMAIL_ADDRESSES:
			url = "https://api.hubapi.com/contacts/v1/secondary-email";
			break;
		case SELECT_ALL_CONTACT_PROPERTY_GROUPS:
		case SELECT_CONTACT_PROPERTY_GROUP_ID:
		case SELECT_CONTACT_PROPERTY_GROUPNAME:
		case CREATE_CONTACT_PROPERTY_GROUP:
		case UPDATE_CONTACT_PROPERTY_GROUP:
		case DELETE_CONTACT_PROPERTY_GROUP:
			url = "https://api.hubapi.com/contacts/v1/groups";
			break;
		// Reading one contact property by name goes to the same "named" path that update and
		// delete use below.
		case SELECT_CONTACT_PROPERTY_NAME:
			url = "https://api.hubapi.com/properties/v1/contacts/properties/named";
			break;
		case SELECT_ALL_CONTACT_PROPERTIES:
		case CREATE_CONTACT_PROPERTY:
			url = "https://api.hubapi.com/properties/v1/contacts/properties";
			break;
		case DELETE_CONTACT_PROPERTY:
		case UPDATE_CONTACT_PROPERTY:
			url = "https://api.hubapi.com/properties/v1/contacts/properties/named";
			break;
		// The deal listing and the deal history listing share the paged URL; getPropertiesKey is
		// what tells them apart, returning "properties" for one and "propertiesWithHistory" for
		// the other.
		case SELECT_ALL_DEALS:
		case SELECT_DEAL_PROPERTIES_HISTORY:
			url = "https://api.hubapi.com/deals/v1/deal/paged";
			break;
		case SELECT_DEAL_BY_ID:
		// The BY_ID history variant uses the single-deal endpoint rather than the paged
		// listing.
		case SELECT_DEAL_PROPERTIES_HISTORY_BY_ID:
		case CREATE_DEAL:
		case DELETE_DEAL:
		case UPDATE_DEAL:
			url = "https://api.hubapi.com/deals/v1/deal";
			break;
		// Create and delete share one URL whose two placeholders, {dealid} and {associationtype},
		// must both be filled in.
		case CREATE_DEAL_ASSOCIATION:
		case DELETE_DEAL_ASSOCIATION:
			url = "https://api.hubapi.com/deals/v1/deal/{dealid}/associations/{associationtype}";
			break;
		case SELECT_ALL_DEAL_PIPELINES:
		case SELECT_DEAL_PIPELINE_BY_ID:
		case CREATE_DEAL_PIPELINE:
		case DELETE_DEAL_PIPELINE:
		case UPDATE_DEAL_PIPELINE:
			url = "https://api.hubapi.com/deals/v1/pipelines";
			break;
		// Listing deal property groups uses the deals API path, while creating one uses the
		// properties API path on the next case.
		case SELECT_ALL_DEAL_PROPERTY_GROUPS:
			url = "https://api.hubapi.com/deals/v1/groups";
			break;
		case CREATE_DEAL_PROPERTY_GROUP:
			url = "https://api.hubapi.com/properties/v1/deals/groups";
			break;
		case SELECT_DEAL_PROPERTY_GROUP_ID:
		case SELECT_DEAL_PROPERTY_GROUPNAME:
		case UPDATE_DEAL_PROPERTY_GROUP:
		case DELETE_DEAL_PROPERTY_GROUP:
			url = "https://api.hubapi.com/properties/v1/deals/groups/named";
			break;
		case DELETE_DEAL_PROPERTY:
		case UPDATE_DEAL_PROPERTY:
			url = "https://api.hubapi.com/properties/v1/deals/properties/named";
			break;
		case SELECT_ALL_DEAL_PROPERTIES:
		case SELECT_DEAL_PROPERTY_NAME:
		case CREATE_DEAL_PROPERTY:
			url = "https://api.hubapi.com/properties/v1/deals/properties";
			break;
		case SELECT_CONTACT_STATISTICS:
			url = "https://api.hubapi.com/contacts/v1/contacts/statistics";
			break;
		// The company id goes into the {associatedcompanyid} placeholder; this listing pages with
		// "vidOffset".
		case SELECT_CONTACTS_IN_COMPANY:
			url = "https://api.hubapi.com/companies/v2/companies/{associatedcompanyid}/contacts";
			break;
		case SELECT_ALL_WORKFLOWS:
		case SELECT_WORKFLOW_ID:
			url = "https://api.hubapi.com/automation/v2/workflows";
			break;
		case CREATE_ENGAGEMENT:
		case DELETE_ENGAGEMENT:
		case SELECT_ENGAGEMENT_BY_ID:
		case SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID:
		case UPDATE_ENGAGEMENT:
			url = "https://api.hubapi.com/engagements/v1/engagements";
			break;
		case SELECT_ALL_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
			url = "https://api.hubapi.com/engagements/v1/engagements/paged";
			break;
		case SELECT_ALL_FORMS:
		case SELECT_FORMS_ID:
		case CREATE_FORM:
		case DELETE_FORM:
		case UPDATE_FORM:
			url = "https://api.hubapi.com/forms/v2/forms";
			break;
		// Uses the {formguid} placeholder, the same name the form-submission URL further down
		// uses.
		case SELECT_ALL_FORMFIELDS:
			url = "https://api.hubapi.com/forms/v2/fields/{formguid}";
			break;
		case SELECT_EMAIL_SUBSCRIPTION_TYPE:
		case SELECT_EMAIL_SUBSCRIPTIONS:
		case UPDATE_EMAIL_SUBSCRIPTIONS:
		case DELETE_EMAIL_SUBSCRIPTION:
			url = "https://api.hubapi.com/email/public/v1/subscriptions";
			break;
		case SELECT_ALL_EMAILCAMPAIGNS:
		case SELECT_EMAILCAMPAIGN_BY_ID:
		case SELECT_RECENT_EMAILCAMPAIGNS:
			url = "https://api.hubapi.com/email/public/v1/campaigns";
			break;
		case SELECT_EMAILCAMPAIGN_EVENTS:
		case SELECT_EMAILCAMPAIGN_EVENT_ID:
			url = "https://api.hubapi.com/email/public/v1/events";
			break;
		case SELECT_ALL_COMPANIES:
		case SELECT_COMPANY_PROPERTIES_HISTORY:
			url = "https://api.hubapi.com/companies/v2/companies/paged";
			break;
		case SELECT_COMPANY_BY_ID:
		case CREATE_COMPANY:
		case DELETE_COMPANY:
		case UPDATE_COMPANY:
			url = "https://api.hubapi.com/companies/v2/companies";
			break;
		case SELECT_ALL_COMPANY_PROPERTY_GROUPS:
		case CREATE_COMPANY_PROPERTY_GROUP:
			url = "https://api.hubapi.com/properties/v2/companies/groups";
			break;
		case SELECT_COMPANY_PROPERTY_GROUP_BY_NAME:
		case DELETE_COMPANY_PROPERTY_GROUP:
		case UPDATE_COMPANY_PROPERTY_GROUP:
			url = "https://api.hubapi.com/properties/v2/companies/groups/named";
			break;
		// Ends with a trailing slash, while the "named" company property URL below does not.
		case SELECT_ALL_COMPANY_PROPERTIES:
		case CREATE_COMPANY_PROPERTY:
			url = "https://api.hubapi.com/companies/v2/properties/";
			break;
		case SELECT_COMPANY_PROPERTY_BY_NAME:
		case DELETE_COMPANY_PROPERTY:
		case UPDATE_COMPANY_PROPERTY:
			url = "https://api.hubapi.com/companies/v2/properties/named";
			break;
		case SELECT_ALL_SETTINGS:
		case CREATE_SETTING:
		case DELETE_SETTING:
		case UPDATE_SETTING:
			url = "https://api.hubapi.com/settings/v1/settings";
			break;
		case SELECT_ALL_SOCIAL_MEDIA_CHANNELS:
			url = "https://api.hubapi.com/broadcast/v1/channels/setting/publish/current";
			break;
		case SELECT_SOCIAL_MEDIA_CHANNEL_ID:
			url = "https://api.hubapi.com/broadcast/v1/channels";
			break;
		case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
		case SELECT_SOCIAL_MEDIA_MESSAGE_ID:
		case CREATE_SOCIAL_MEDIA_MESSAGE:
		case DELETE_SOCIAL_MEDIA_MESSAGE:
			url = "https://api.hubapi.com/broadcast/v1/broadcasts";
			break;
		// The token refresh call shares the same host as the data calls; no response root, suffix
		// or paging is set for it.
		case REFRESH_OAUTH_TOKEN:
			url = "https://api.hubapi.com/oauth/v3/token";
			break;
		case SEARCH_BLOGS:
		case SELECT_BLOG_BY_ID:
			url = "https://api.hubapi.com/content/api/v2/blogs";
			break;
		case SEARCH_BLOG_POSTS:
		case SELECT_BLOG_POST_BY_ID:
			url = "https://api.hubapi.com/content/api/v2/blog-posts";
			break;
		case SEARCH_COMMENTS:
		case SELECT_COMMENT_BY_ID:
			url = "https://api.hubapi.com/comments/v3/comments";
			break;
		case SEARCH_BLOG_AUTHORS:
		case SELECT_BLOG_AUTHOR_BY_ID:
			url = "https://api.hubapi.com/blogs/v3/blog-authors";
			break;
		case SEARCH_BLOG_TOPICS:
		case SELECT_BLOG_TOPIC_BY_ID:
			url = "https://api.hubapi.com/blogs/v3/topics";
			break;
		case SEARCH_PAGES:
		case SELECT_PAGE_BY_ID:
			url = "https://api.hubapi.com/content/api/v2/pages";
			break;
		case SEARCH_DOMAINS:
		case SELECT_DOMAIN_BY_ID:
			url = "https://api.hubapi.com/cos-domains/v1/domains";
			break;
		case SEARCH_TEMPLATES:
		case SELECT_TEMPLATE_BY_ID:
			url = "https://api.hubapi.com/content/api/v2/templates";
			break;
		case SEARCH_URL_MAPPINGS:
		case SELECT_URL_MAPPING_BY_ID:
			url = "https://api.hubapi.com/url-mappings/v3/url-mappings";
			break;
		case SEARCH_FILES:
		case SELECT_FILE_BY_ID:
			url = "https://api.hubapi.com/filemanager/api/v2/files";
			break;
		case SEARCH_FOLDERS:
		case SELECT_FOLDER_BY_ID:
			url = "https://api.hubapi.com/filemanager/api/v2/folders";
			break;
		case SELECT_ANALYTICS_VIEWS:
			url = "https://api.hubapi.com/analytics/v2/views";
			break;
		// Products and line items each have a "paged" URL for listing and a bare path ending in
		// "/" for single-object calls.
		case SELECT_PRODUCTS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/products/paged";
			break;
		case SELECT_PRODUCT_BY_ID:
		case CREATE_PRODUCT:
		case UPDATE_PRODUCT:
		case DELETE_PRODUCT:
			url = "https://api.hubapi.com/crm-objects/v1/objects/products/";
			break;
		case DELETE_PRODUCT_IDS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/products/batch-delete";
			break;
		case SELECT_LINE_ITEMS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/line_items/paged";
			break;
		case SELECT_LINE_ITEM_BY_ID:
		case CREATE_LINE_ITEM:
		case UPDATE_LINE_ITEM:
		case DELETE_LINE_ITEM:
			url = "https://api.hubapi.com/crm-objects/v1/objects/line_items/";
			break;
		case DELETE_LINE_ITEM_IDS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/line_items/batch-delete";
			break;
		// Needs both {fromobjectid} and {definitionid} replaced before the request is sent.
		case SELECT_CRM_ASSOCIATIONS:
			url = "https://api.hubapi.com/crm-associations/v1/associations/{fromobjectid}/HUBSPOT_DEFINED/{definitionid}";
			break;
		case CREATE_CRM_ASSOCIATION:
			url = "https://api.hubapi.com/crm-associations/v1/associations/";
			break;
		case DELETE_CRM_ASSOCIATION:
			url = "https://api.hubapi.com/crm-associations/v1/associations/delete";
			break;
		// Unlike the other templates, these slots are numbered rather than named, so they are
		// filled by position.
		case SELECT_ANALYTICS:
			url = "https://api.hubapi.com/analytics/v2/reports/{0}/{1}";
			break;
		case SELECT_ALL_TICKETS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/tickets/paged";
			break;
		case SELECT_TICKET_BY_ID:
		case CREATE_TICKET:
		case UPDATE_TICKET:
		case DELETE_TICKET:
			url = "https://api.hubapi.com/crm-objects/v1/objects/tickets";
			break;
		case SELECT_ALL_TICKET_PROPERTIES:
		case CREATE_TICKET_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/tickets/properties";
			break;
		case UPDATE_TICKET_PROPERTY:
		case DELETE_TICKET_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/tickets/properties/named";
			break;
		case SELECT_TICKET_PROPERTY_NAME:
			url = "https://api.hubapi.com/properties/v2/tickets/properties/named";
			break;
		case SELECT_ALL_TICKET_PROPERTY_GROUPS:
		case CREATE_TICKET_PROPERTY_GROUP:
		case UPDATE_TICKET_PROPERTY_GROUP:
		case DELETE_TICKET_PROPERTY_GROUP:
			url = "https://api.hubapi.com/properties/v2/tickets/groups";
			break;
		case SELECT_TICKET_PROPERTY_GROUP_ID:
			url = "https://api.hubapi.com/properties/v2/tickets/groups/named";
			break;
		case SELECT_TICKET_IDS:
			url = "https://api.hubapi.com/crm-objects/v1/objects/tickets/batch-read";
			break;
		// The contact id goes into the {id} placeholder.
		case SELECT_CURRENT_ENROLLMENT:
			url = "https://api.hubapi.com/automation/v2/workflows/enrollments/contacts/{id}";
			break;
		case SELECT_ALL_EVENTS:
			url = "https://api.hubapi.com/reports/v2/events";
			break;
		case SELECT_FORM_SUBMISSIONS:
			url = "https://api.hubapi.com/form-integrations/v1/submissions/forms/{formguid}";
			break;
		case SELECT_ALL_LINE_ITEM_PROPERTIES:
		case CREATE_LINE_ITEM_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/line_items/properties";
			break;
		case UPDATE_LINE_ITEM_PROPERTY:
		case DELETE_LINE_ITEM_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/line_items/properties/named";
			break;
		case SELECT_ALL_PRODUCT_PROPERTIES:
		case CREATE_PRODUCT_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/products/properties";
			break;
		case UPDATE_PRODUCT_PROPERTY:
		case DELETE_PRODUCT_PROPERTY:
			url = "https://api.hubapi.com/properties/v2/products/properties/named";
			break;
		// Leaves url at its initial empty string.
		default:
			break;
		}
		return url;
	}
	
	/**
	 * Returns the JSON path under which the records of a reply sit, e.g. SELECT_ALL_DEALS gives
	 * "/json/deals" and SELECT_ALL_TICKETS gives "/json/objects". Operations no case lists keep
	 * "/json", the whole parsed reply.
	 */
	public static String getResponseRoot(Operation operation) {
		String root = "/json";
		switch (operation) {
		case SELECT_CONTACT_FORM_SUBMISSIONS:
		case SELECT_CONTACT_IDENTITY_PROFILES:
		case SELECT_ALL_CONTACTS:
		case SELECT_CONTACT_PROPERTIES_HISTORY:
		case RECENT_CONTACTS:
		case SEARCH_CONTACTS:
		case SELECT_CONTACTS_IN_COMPANY:
			root = "/json/contacts";
			break;
		case RECENTLY_CREATED_COMPANIES:
		case RECENTLY_MODIFIED_COMPANIES:
		case RECENTLY_CREATED_DEALS:
		case RECENTLY_MODIFIED_DEALS:
		case RECENTLY_MODIFIED_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
		case SELECT_FORM_SUBMISSIONS:
			root = "/json/results";
			break;
		// The batch reads return a "*" wildcard step in place of a named array, matching each
		// child directly under the root.
		case SELECT_CONTACT_IDS:
		case SELECT_CONTACT_EMAILS:
		case SELECT_TICKET_IDS:
			root = "/json/*";
			break;
		case SELECT_ALL_CONTACT_PROPERTY_GROUPS:
		case SELECT_ALL_CONTACT_PROPERTIES:
		case SELECT_ALL_DEAL_PROPERTY_GROUPS:
		case SELECT_ALL_DEAL_PROPERTIES:
		case SELECT_ALL_FORMS:
		case SELECT_ALL_COMPANY_PROPERTY_GROUPS:
		case SELECT_ALL_COMPANY_PROPERTIES:
		case SELECT_ALL_SETTINGS:
		case SELECT_ALL_SOCIAL_MEDIA_CHANNELS:
		case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
		case SELECT_LINE_ITEM_BY_ID:
		case SELECT_TICKET_BY_ID:
		case SELECT_ALL_TICKET_PROPERTIES:
		case SELECT_ALL_TICKET_PROPERTY_GROUPS:
		case SELECT_ALL_LINE_ITEM_PROPERTIES:
			root = "/json";
			break;
		// Reading one contact or deal property group by name takes its records from the
		// "properties" member.
		case SELECT_CONTACT_PROPERTY_GROUPNAME:
		case SELECT_DEAL_PROPERTY_GROUPNAME:
			root = "/json/properties";
			break;
		case SELECT_ALL_DEALS:
		case SELECT_DEAL_PROPERTIES_HISTORY:
			root = "/json/deals";
			break;
		case SELECT_ALL_WORKFLOWS:
			root = "/json/workflows";
			break;
		case SELECT_EMAIL_SUBSCRIPTION_TYPE:
			root = "/json/subscriptionDefinitions";
			break;
		case SELECT_EMAIL_SUBSCRIPTIONS:
			root = "/json/subscriptionStatuses";
			break;
		case SELECT_ALL_EMAILCAMPAIGNS:
		case SELECT_RECENT_EMAILCAMPAIGNS:
			root = "/json/campaigns";
			break;
		case SELECT_EMAILCAMPAIGN_EVENTS:
			root = "/json/events";
			break;
		case SELECT_ALL_COMPANIES:
		case SELECT_COMPANY_PROPERTIES_HISTORY:
			root = "/json/companies";
			break;
		// All eleven search calls plus the product, line-item and ticket listings read records
		// from "/json/objects".
		case SEARCH_BLOGS:
		case SEARCH_BLOG_POSTS:
		case SEARCH_COMMENTS:
		case SEARCH_BLOG_AUTHORS:
		case SEARCH_BLOG_TOPICS:
		case SEARCH_PAGES:
		case SEARCH_DOMAINS:
		case SEARCH_TEMPLATES:
		case SEARCH_URL_MAPPINGS:
		case SEARCH_FILES:
		case SEARCH_FOLDERS:
		case SELECT_PRODUCTS:
		case SELECT_LINE_ITEMS:
		case SELECT_ALL_TICKETS:
			root = "/json/objects";
			break;
		// Analytics reports keep their rows under "breakdowns", the same name that prefixes
		// several entries of analyticsObjectTypes.
		case SELECT_ANALYTICS:
			root = "/json/breakdowns";
			break;
		default:
			break;
		}
		return root;
	}
	
	/**
	 * Returns a sub-path read under each record, or "" when there is none. For
	 * SELECT_FORM_SUBMISSIONS the root is "/json/results" and the suffix "/values"; for the
	 * contact form-submission listing the root is "/json/contacts" and the suffix
	 * "/form-submissions", while its BY_ID variant has the default root "/json".
	 */
	public static String getResponseSuffix(Operation operation) {
		String suffix = "";
		switch (operation) {
		case SELECT_CONTACT_FORM_SUBMISSIONS:
		case SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID:
			suffix = "/form-submissions";
			break;
		case SELECT_CONTACT_IDENTITY_PROFILES:
		case SELECT_CONTACT_IDENTITY_PROFILES_BY_ID:
			suffix = "/identity-profiles";
			break;
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
			suffix = "/scheduledTasks";
			break;
		case SELECT_FORM_SUBMISSIONS:
			suffix = "/values";
			break;
		default:
			break;
		}
		return suffix;
	}

	/**
	 * Returns the query parameter that carries the paging cursor; an empty result means the
	 * operation is not paged. The contact lists use "vidOffset", form submissions "after", and most
	 * others use "offset".
	 */
	public static String getOffsetParameter(Operation operation) {
		// The empty default is the "not paged" signal; for example SELECT_CONTACT_BY_ID falls
		// through and returns "".
		String parameter = "";
		switch (operation) {
		case SELECT_CONTACT_FORM_SUBMISSIONS:
		case SELECT_CONTACT_IDENTITY_PROFILES:
		case SELECT_ALL_CONTACTS:
		case SELECT_CONTACT_PROPERTIES_HISTORY:
		case RECENT_CONTACTS:
		case SELECT_CONTACTS_IN_COMPANY:
			parameter = "vidOffset";
			break;
		case SEARCH_CONTACTS:
		case RECENTLY_CREATED_COMPANIES:
		case RECENTLY_MODIFIED_COMPANIES:
		case RECENTLY_CREATED_DEALS:
		case RECENTLY_MODIFIED_DEALS:
		case RECENTLY_MODIFIED_ENGAGEMENTS:
		case SELECT_ALL_DEALS:
		case SELECT_DEAL_PROPERTIES_HISTORY:
		case SELECT_ALL_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
		case SELECT_ALL_EMAILCAMPAIGNS:
		case SELECT_RECENT_EMAILCAMPAIGNS:
		case SELECT_EMAILCAMPAIGN_EVENTS:
		case SELECT_ALL_COMPANIES:
		case SELECT_COMPANY_PROPERTIES_HISTORY:
		// This listing pages with "offset" even though getResponseRoot leaves its records at the
		// default "/json".
		case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
		case SEARCH_BLOGS:
		case SEARCH_BLOG_POSTS:
		case SEARCH_COMMENTS:
		case SEARCH_BLOG_AUTHORS:
		case SEARCH_BLOG_TOPICS:
		case SEARCH_PAGES:
		case SEARCH_DOMAINS:
		case SEARCH_TEMPLATES:
		case SEARCH_URL_MAPPINGS:
		case SEARCH_FILES:
		case SEARCH_FOLDERS:
		case SELECT_PRODUCTS:
		case SELECT_LINE_ITEMS:
		// Association listings page with "offset" yet read records from the default "/json" root.
		case SELECT_CRM_ASSOCIATIONS:
		case SELECT_ANALYTICS:
		case SELECT_ALL_TICKETS:
			parameter = "offset";
			break;
		case SELECT_FORM_SUBMISSIONS:
			parameter = "after";
			break;
		default:
			break;
		}
		return parameter;
	}

	/**
	 * Returns how many records to request per page. The default of 100 is returned for every
	 * unlisted operation, paged or not, so only getOffsetParameter tells whether paging applies.
	 * The value is sent under the name from getSizeParameter: SELECT_ALL_COMPANIES gives "limit"
	 * with 250, RECENTLY_CREATED_COMPANIES "count" with 250, and RECENTLY_CREATED_DEALS "count"
	 * with the default 100.
	 */
	public static int getPageSize(Operation operation) {
		int pageSize = 100;
		switch (operation) {
		// Six listings ask for 250 per page; the recently created and modified deal listings are
		// not among them and keep 100.
		case RECENTLY_CREATED_COMPANIES:
		case RECENTLY_MODIFIED_COMPANIES:
		case SELECT_ALL_DEALS:
		case SELECT_ALL_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
		case SELECT_ALL_COMPANIES:
			pageSize = 250;
			break;
		// The three email campaign listings ask for 1000 per page, the largest size here.
		case SELECT_ALL_EMAILCAMPAIGNS:
		case SELECT_RECENT_EMAILCAMPAIGNS:
		case SELECT_EMAILCAMPAIGN_EVENTS:
			pageSize = 1000;
			break;
		// Analytics reports ask for 500 rows per page.
		case SELECT_ANALYTICS:
			pageSize = 500;
			break;
		default:
			break;
		}
		return pageSize;
	}
	
	/**
	 * Returns the query parameter name for the page size, and null rather than "" when none
	 * applies. SELECT_COMPANY_PROPERTIES_HISTORY pages with "offset" and SELECT_FORM_SUBMISSIONS
	 * with "after", yet both return null here, so a caller must test for null before adding a size
	 * parameter.
	 */
	public static String getSizeParameter(Operation operation) {
		String result = null;
		switch (operation) {
		// The contact listings, the "recent" listings, contact search and social messages name the
		// size "count".
		case SELECT_CONTACT_FORM_SUBMISSIONS:
		case SELECT_CONTACT_IDENTITY_PROFILES:
		case SELECT_ALL_CONTACTS:
		case SELECT_CONTACT_PROPERTIES_HISTORY:
		case RECENT_CONTACTS:
		case RECENTLY_CREATED_COMPANIES:
		case RECENTLY_MODIFIED_COMPANIES:
		case RECENTLY_CREATED_DEALS:
		case RECENTLY_MODIFIED_DEALS:
		case RECENTLY_MODIFIED_ENGAGEMENTS:
		case SEARCH_CONTACTS:
		case SELECT_ALL_SOCIAL_MEDIA_MESSAGES:
			result = "count";
			break;
		// The paged deal, engagement, campaign and company listings, every search, and the CRM
		// object and analytics listings name the size "limit".
		case SELECT_ALL_DEALS:
		case SELECT_ALL_ENGAGEMENTS:
		case SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS:
		case SELECT_ALL_EMAILCAMPAIGNS:
		case SELECT_RECENT_EMAILCAMPAIGNS:
		case SELECT_EMAILCAMPAIGN_EVENTS:
		case SELECT_ALL_COMPANIES:
		case SEARCH_BLOGS:
		case SEARCH_BLOG_POSTS:
		case SEARCH_COMMENTS:
		case SEARCH_BLOG_AUTHORS:
		case SEARCH_BLOG_TOPICS:
		case SEARCH_PAGES:
		case SEARCH_DOMAINS:
		case SEARCH_TEMPLATES:
		case SEARCH_URL_MAPPINGS:
		case SEARCH_FILES:
		case SEARCH_FOLDERS:
		case SELECT_PRODUCTS:
		case SELECT_LINE_ITEMS:
		case SELECT_CRM_ASSOCIATIONS:
		case SELECT_ANALYTICS:
		case SELECT_ALL_TICKETS:
			result = "limit";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the operation a call derives from; only SELECT_EMAILCAMPAIGN_EVENTS maps elsewhere,
	 * to SELECT_ALL_EMAILCAMPAIGNS, and every other operation returns itself.
	 */
	public static Operation getBaseOperation(Operation operation) {
		// Seeded with the input so the default branch needs no assignment.
		Operation result = operation;
		switch (operation) {
		case SELECT_EMAILCAMPAIGN_EVENTS:
			result = Operation.SELECT_ALL_EMAILCAMPAIGNS;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the per-id operation used after a listing, or NONE when there is none.
	 * SELECT_ALL_DEALS gives SELECT_DEAL_BY_ID, the companies and tickets listings give their
	 * BY_ID lookups, and every contact listing, including SELECT_CONTACT_IDS itself, gives
	 * SELECT_CONTACT_IDS.
	 */
	public static Operation getAssociatedIdOperation(Operation operation) {
		Operation result = Operation.NONE;
		switch (operation) {
		case SELECT_ALL_CONTACTS:
		case SELECT_CONTACT_PROPERTIES_HISTORY:
		case RECENT_CONTACTS:
		case SELECT_CONTACT_IDS:
		case SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST:
		case SELECT_CONTACT_EMAILS:
		case SELECT_CONTACTS_IN_COMPANY:
			result = Operation.SELECT_CONTACT_IDS;
			break;
		case SELECT_ALL_DEALS:
			result = Operation.SELECT_DEAL_BY_ID;
			break;
		case SELECT_DEAL_PROPERTIES_HISTORY:
			result = Operation.SELECT_DEAL_PROPERTIES_HISTORY_BY_ID;
			break;
		case SELECT_ALL_EMAILCAMPAIGNS:
			result = Operation.SELECT_EMAILCAMPAIGN_BY_ID;
			break;
		case SELECT_RECENT_EMAILCAMPAIGNS:
			result = Operation.SELECT_EMAILCAMPAIGN_BY_ID;
			break;
		// Unlike the campaign listings above, the event listing maps to itself, while its base
		// operation from getBaseOperation maps to SELECT_EMAILCAMPAIGN_BY_ID.
		case SELECT_EMAILCAMPAIGN_EVENTS:
			result = Operation.SELECT_EMAILCAMPAIGN_EVENTS;
			break;
		case SELECT_ALL_COMPANIES:
			result = Operation.SELECT_COMPANY_BY_ID;
			break;
		case SELECT_ALL_TICKETS:
			result = Operation.SELECT_TICKET_BY_ID;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Returns the member name holding a record's properties, returning straight from each branch.
	 * The deal, company and CRM object reads give "properties", the two history listings
	 * "propertiesWithHistory", and every other operation, NONE included, falls to "property".
	 */
	public static String getPropertiesKey(Operation operation) {
		switch (operation) {
		case SELECT_ALL_DEALS:
		case SELECT_ALL_COMPANIES:
		case SELECT_PRODUCTS:
		case SELECT_PRODUCT_BY_ID:
		case SELECT_LINE_ITEMS:
		case SELECT_LINE_ITEM_BY_ID:
		case SELECT_ALL_TICKETS:
		case SELECT_TICKET_BY_ID:
		case SELECT_TICKET_IDS:
			return "properties";
		case SELECT_DEAL_PROPERTIES_HISTORY:
		case SELECT_COMPANY_PROPERTIES_HISTORY:
			return "propertiesWithHistory";
		default:
			return "property";
		}
	}

}
