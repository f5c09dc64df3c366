/*
 * Turns a parsed SELECT over one named table into a request URL for the remote service, and
 * records side settings that the request code reads back. addColumn gathers the selected columns
 * into properties. addFilter renames and converts each WHERE comparison into a FilterValue, stored
 * in the inherited filters table under a key chosen per table and operator; addFilterCondition
 * also keeps the raw conditions for some tables. buildQuery then picks an endpoint from the table
 * name and those keys, writes a base URL with {name} placeholders, fills them from the filters,
 * fails if one stays empty, and appends the rest as parameters. Filters must be added before
 * buildQuery, and setSinceEnabled and setSinceTimestamp must be called before addFilter to take
 * effect.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Inherits the filters table, tableName, statement, columns, operation, query and PLACEHOLDER that
 * the methods below read and write; the endpoint and side fields here persist between calls.
 */
public class HubspotSearchQuery2 extends AbstractQueryBuilder {
	/**
	 * Request body for a ticket lookup by several ids, built in buildQuery from the id filter it
	 * removes; it stays empty otherwise and is read through getTicketIdsJson and getPostData.
	 */
	private String ticketIdsJson = "";
	/**
	 * Lower bound taken from a Contacts vid filter with the greater-than operator, which adds no
	 * URL of its own; read back through getContactVid and getPagingOffset.
	 */
	private String contactVid = "";
	/**
	 * Set through setExtraParams or setRowsNext; applyDateRange only checks whether it contains
	 * the text false when deciding on a default start date.
	 */
	private String extraParams = "";
	/**
	 * Epoch milliseconds written only by applyDateRange; both stay 0 until then, and the check
	 * there compares these fields, not the text already in the URL.
	 */
	private long startDate = 0;
	private long endDate = 0;
	/**
	 * Stays -1 unless an EmailCampaigns filter on lastupdatedtime sets it; that filter is kept
	 * here instead of in filters and is read back through getSinkSettings.
	 */
	private long lastUpdatedTime = -1;
	/**
	 * When false, buildQuery skips its recently-modified and recently-created branches, and
	 * addFilter refuses timestamp filters that would become a since parameter.
	 */
	private boolean sinceEnabled = true;
	/**
	 * Set by a select-all list or by a column named FormSubmissionsAggregate in any case; nothing
	 * shown here clears it again.
	 */
	private boolean aggregateSubmissions = false;
	/**
	 * Current endpoint, kept between calls; most branches of buildQuery and all of selectEndpoint
	 * only pick a new one while it is still NONE.
	 */
	private HubspotEndpoints.Operation endpoint = HubspotEndpoints.Operation.NONE;
	/**
	 * Selected columns in the order they were added; a select-all replaces the whole list.
	 */
	private List<ColumnDescriptor2> properties = new ArrayList<ColumnDescriptor2>();
	/**
	 * Filled only for ContactPropertiesHistory with a vid IN filter, where it holds the vid values
	 * split at commas; read through getHistoryPropertyNames and getIdList.
	 */
	private List<String> historyPropertyNames = new ArrayList<String>();
	/**
	 * Filled from a propertyname filter on ContactPropertiesHistory: EQUAL and IN add here,
	 * NOT_EQUAL and NOT_IN add to the excluded list below.
	 */
	private List<String> includedPropertyNames = new ArrayList<String>();
	private List<String> excludedPropertyNames = new ArrayList<String>();
	/**
	 * Table names are lowered before every lookup in this set, and HashSet matching is exact, so
	 * an entry only matches when it is held in lower case.
	 */
	private HashSet<String> specialTables = new HashSet<String>(StringUtils.asList(HubspotEndpoints.pagedObjectTypes));
	/**
	 * Raw WHERE conditions for paged tables and Contacts, keyed by the lower-cased left-hand text;
	 * a second condition on the same text replaces the first.
	 */
	private Hashtable<String, FilterCondition> contactFilters = new Hashtable<String, FilterCondition>();
	/**
	 * The same record for EmailCampaignEvents only.
	 */
	private Hashtable<String, FilterCondition> eventFilters = new Hashtable<String, FilterCondition>();
	/**
	 * Thirty days in milliseconds: 30 × 24 × 60 × 60 is 2,592,000, which fits an int, and
	 * multiplying by 1000L widens to long before the result of 2,592,000,000 would pass the int
	 * maximum.
	 */
	private static long thirtyDaysMillis = 30 * 24 * 60 * 60 * 1000L;	
	/**
	 * Set when a Companies, Contacts, Deals, Products, LineItems or Tickets query falls to the
	 * endpoint that lists every record; nothing shown resets it.
	 */
	private boolean selectAll = false;
	/**
	 * Reference time for the 30-day window in addFilter; 0 means none was given, and the first
	 * timestamp filter then takes the current time.
	 */
	private long sinceTimestamp;


	/**
	 * Adds one item of the select list and returns false only for a StopNode; a node of any other
	 * unlisted kind is accepted and changes nothing.
	 */
	@Override
	public boolean addColumn(ColumnValue columnValue) throws ActionException {
		// A fresh name list on each call, so repeats are skipped only within one call's group; two
		// separate calls naming the same column add it twice.
		ArrayList<String> duplicatesList = new ArrayList<String>();
		if (columnValue instanceof SelectAllNode) {
			// A select-all takes every known column in the order of the inherited columns list and
			// also turns on aggregateSubmissions.
			aggregateSubmissions = true;
			// Clearing first keeps columns added by earlier calls from appearing twice next to the
			// full list.
			properties.clear();
			for (int i = 0; i < columns.getCount(); i++) {
				ColumnDescriptor2 column = columns.getColumn(i);
				properties.add(column);
			}
		} else if (columnValue instanceof PropertyNode) {
			addPropertyIfNew((PropertyNode) columnValue, duplicatesList, properties);
		} else if (columnValue instanceof GroupNode) {
			collectNestedProperties((GroupNode) columnValue, duplicatesList, properties);
		} else if (columnValue instanceof StopNode) {
			return false;
		}
		return true;
	}

	/**
	 * Adds the column for a property name compared without case against names seen in this call;
	 * the lookup runs on the inherited list this.columns, because the parameter named columns is
	 * the list being filled.
	 */
	private void addPropertyIfNew(PropertyNode propertyNode, List<String> names, List<ColumnDescriptor2> columns) throws ActionException {
		if (!names.contains(propertyNode.getName().toLowerCase())) {
			ColumnDescriptor2 column = ColumnLookup.findColumn(propertyNode.getName(), this.columns);
			// A name with no matching column is neither added nor recorded, so a later repeat of
			// it is simply looked up again.
			if (column != null) {
				columns.add(column);
				names.add(propertyNode.getName().toLowerCase());
			}
			// Checked even when no column matched, so this name alone turns on
			// aggregateSubmissions.
			if (StringUtils.equalsIgnoreCase(propertyNode.getName(), "FormSubmissionsAggregate")) {
				aggregateSubmissions = true;
			}
		}
	}

	/**
	 * Walks a group depth first, so nested properties join the list in the order they appear;
	 * children of any other kind are passed over.
	 */
	private void collectNestedProperties(GroupNode groupNode, List<String> names, List<ColumnDescriptor2> columns) throws ActionException {
		for (FilterCondition condition : groupNode.getChildren()) {
			if (condition instanceof GroupNode) {
				collectNestedProperties((GroupNode) condition, names, columns);
			} else if (condition instanceof SelectAllNode) {
				// select-all nodes are not collected here
			} else if (condition instanceof PropertyNode) {
				addPropertyIfNew((PropertyNode) condition, names, columns);
			}
		}
	}


	/**
	 * Maps a table name, ignoring case, to its list or search endpoint, but only while endpoint is
	 * NONE; otherwise it returns the current choice unchanged, and a name matched by no test
	 * leaves NONE.
	 */
	public HubspotEndpoints.Operation selectEndpoint(String tableName) {
		if (endpoint == HubspotEndpoints.Operation.NONE) {
			if (tableName.equalsIgnoreCase("AnalyticsViews")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ANALYTICS_VIEWS;
			} else if (tableName.equalsIgnoreCase("Blogs")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOGS;
			} else if (tableName.equalsIgnoreCase("BlogAuthors")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_AUTHORS;
			} else if (tableName.equalsIgnoreCase("BlogPosts")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_POSTS;
			} else if (tableName.equalsIgnoreCase("BlogTopics")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_TOPICS;
			} else if (tableName.equalsIgnoreCase("Comments")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_COMMENTS;
			} else if (tableName.equalsIgnoreCase("Contacts")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_CONTACTS;
			} else if (tableName.equalsIgnoreCase("ContactFormSubmissions")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_FORM_SUBMISSIONS;
			} else if (tableName.equalsIgnoreCase("ContactIdentityProfiles")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_IDENTITY_PROFILES;
			} else if (tableName.equalsIgnoreCase("Companies")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_COMPANIES;
			} else if (tableName.equalsIgnoreCase("CompanyProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_COMPANY_PROPERTIES;
			} else if (tableName.equalsIgnoreCase("CompanyPropertyGroups")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_COMPANY_PROPERTY_GROUPS;
			} else if (tableName.equalsIgnoreCase("ContactProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_CONTACT_PROPERTIES;
			} else if (tableName.equalsIgnoreCase("ContactPropertyGroups")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_CONTACT_PROPERTY_GROUPS;
			} else if (tableName.equalsIgnoreCase("DealAssociations")) {
				// DealAssociations, Deals and DealStages all start from the one deal list;
				// buildQuery narrows them to a single deal when a dealid filter is present.
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEALS;
			} else if (tableName.equalsIgnoreCase("Deals")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEALS;
			} else if (tableName.equalsIgnoreCase("DealStages")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEALS;
			} else if (tableName.equalsIgnoreCase("DealPipelines")) {
				// DealPipelines and DealPipelineStages share the pipeline endpoint.
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEAL_PIPELINES;
			} else if (tableName.equalsIgnoreCase("DealPipelineStages")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEAL_PIPELINES;
			} else if (tableName.equalsIgnoreCase("DealProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEAL_PROPERTIES;
			} else if (tableName.equalsIgnoreCase("DealPropertyGroups")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEAL_PROPERTY_GROUPS;
			} else if (tableName.equalsIgnoreCase("Domains")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_DOMAINS;
			} else if (tableName.equalsIgnoreCase("EmailCampaigns")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_EMAILCAMPAIGNS;
			} else if (tableName.equalsIgnoreCase("EmailCampaignEvents")) {
				endpoint = HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_EVENTS;
			} else if (tableName.equalsIgnoreCase("EmailSubscriptions")) {
				endpoint = HubspotEndpoints.Operation.SELECT_EMAIL_SUBSCRIPTIONS;
			} else if (tableName.equalsIgnoreCase("EmailSubscriptionTypes")) {
				endpoint = HubspotEndpoints.Operation.SELECT_EMAIL_SUBSCRIPTION_TYPE;
			} else if (tableName.equalsIgnoreCase("Engagements")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_ENGAGEMENTS;
			} else if (tableName.equalsIgnoreCase("EngagementScheduledTasks")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_ENGAGEMENTSSCHEDULEDTASKS;
			} else if (StringUtils.equalsIgnoreCase(tableName, "Events")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_EVENTS;
			} else if (tableName.equalsIgnoreCase("Files")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_FILES;
			} else if (tableName.equalsIgnoreCase("Folders")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_FOLDERS;
			} else if (tableName.equalsIgnoreCase("Forms")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_FORMS;
			} else if (tableName.equalsIgnoreCase("FormFields")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_FORMFIELDS;
			} else if (tableName.equalsIgnoreCase("FormSubmissions")) {
				endpoint = HubspotEndpoints.Operation.SELECT_FORM_SUBMISSIONS;
			} else if (tableName.equalsIgnoreCase("Pages")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_PAGES;
			} else if (tableName.equalsIgnoreCase("Settings")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_SETTINGS;
			} else if (tableName.equalsIgnoreCase("SocialMediaChannels")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_SOCIAL_MEDIA_CHANNELS;
			} else if (tableName.equalsIgnoreCase("SocialMediaMessages")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES;
			} else if (tableName.equalsIgnoreCase("Templates")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_TEMPLATES;
			} else if (tableName.equalsIgnoreCase("UrlMappings")) {
				endpoint = HubspotEndpoints.Operation.SEARCH_URL_MAPPINGS;
			} else if (tableName.equalsIgnoreCase("Workflows")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_WORKFLOWS;
			} else if (tableName.equalsIgnoreCase("Products")) {
				endpoint = HubspotEndpoints.Operation.SELECT_PRODUCTS;
			} else if (tableName.equalsIgnoreCase("ContactPropertiesHistory")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTIES_HISTORY;
			} else if (tableName.equalsIgnoreCase("DealPropertiesHistory")) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTIES_HISTORY;
			} else if (tableName.equalsIgnoreCase("CompanyPropertiesHistory")) {
				endpoint = HubspotEndpoints.Operation.SELECT_COMPANY_PROPERTIES_HISTORY;
			} else if (tableName.equalsIgnoreCase("LineItems")) {
				endpoint = HubspotEndpoints.Operation.SELECT_LINE_ITEMS;
			} else if (tableName.equalsIgnoreCase("CRMAssociations")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CRM_ASSOCIATIONS;
			} else if (tableName.equalsIgnoreCase("Tickets")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_TICKETS;
			} else if (tableName.equalsIgnoreCase("TicketProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_TICKET_PROPERTIES;
			} else if (tableName.equalsIgnoreCase("TicketPropertyGroups")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_TICKET_PROPERTY_GROUPS;
			} else if (StringUtils.startsWith(tableName, "analytics", true)) {
				endpoint = HubspotEndpoints.Operation.SELECT_ANALYTICS;
			} else if (StringUtils.equalsIgnoreCase(tableName, "LineItemProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_LINE_ITEM_PROPERTIES;
			} else if (StringUtils.equalsIgnoreCase(tableName, "ProductProperties")) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_PRODUCT_PROPERTIES;
			}
		}
		return endpoint;
	}

	/**
	 * Adds startDate and endDate parameters, in epoch milliseconds, to a URL that lacks them, and
	 * rejects a range whose start is after its end. buildQuery calls it only for the Tasks table,
	 * after the URL already ends with ?, so the first pair is written without a leading &.
	 */
	public void applyDateRange(StringBuilder sb) throws ActionException {
		// The default start is skipped when the URL already names startDate or when extraParams
		// contains false; startDate then keeps its earlier value, 0 on first use.
		if (!sb.toString().contains("startDate") && !extraParams.contains("false")) {
			startDate = HubSpotJsonRequest.parseDateToMillis("01/01/2010", false);
			sb.append("startDate=").append(startDate);
		}

		if (!sb.toString().contains("endDate")) {
			// The end defaults to the current time, so with both defaults the check below passes.
			endDate = HubSpotJsonRequest.parseDateToMillis(DateParser.now().toString(), false);
			sb.append("&endDate=").append(endDate);
		}

		// Only the fields are compared; a startDate or endDate already written into the URL text
		// is not parsed and so not checked here.
		if (startDate > endDate) {
			throw MessageBuilder.createError("StartDate can not be greater than EndDate.");
		}
	}


	/**
	 * Picks the endpoint from the table name and filter keys and writes its base URL, often with a
	 * {name} placeholder for a filter such as id; branches that write nothing fall to
	 * selectEndpoint. It then ensures a ?, adds table-specific parameters, turns every remaining
	 * filter into a QueryParameter, fills the placeholders, raises a missing-filter error for any
	 * left, and appends the parameters. The result is stored in query as well as returned.
	 */
	@Override
	public String buildQuery() throws ActionException {
		StringBuilder sb = new StringBuilder();
		 
        // For the content tables handled this way, an id filter always selects the single-item
        // endpoint, even over one chosen earlier; without it, the search endpoint is chosen only
        // while endpoint is NONE.
        if (StringUtils.equalsIgnoreCase(tableName, "Blogs")) {
            if (filters.containsKey("id")) {
                endpoint = HubspotEndpoints.Operation.SELECT_BLOG_BY_ID;
                sb.setLength(0);
                // The {id} placeholder is filled from the id filter when placeholders are replaced
                // near the end; without a value the missing-filter error names the column.
                sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
            } else if (endpoint == HubspotEndpoints.Operation.NONE) {
                endpoint = HubspotEndpoints.Operation.SEARCH_BLOGS;
                sb.append(HubspotEndpoints.getUrl(endpoint));
            }
        }
		else if (StringUtils.equalsIgnoreCase(tableName, "BlogAuthors")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_BLOG_AUTHOR_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_AUTHORS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "BlogPosts")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_BLOG_POST_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_POSTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "BlogTopics")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_BLOG_TOPIC_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_BLOG_TOPICS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Comments")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_COMMENT_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_COMMENTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Domains")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_DOMAIN_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_DOMAINS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "FormSubmissions")) {
			// FormSubmissions writes a URL only with a formguid filter; otherwise sb stays empty
			// and the fallback below picks the endpoint.
			if (filters.containsKey("formguid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_FORM_SUBMISSIONS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "EmailCampaigns")) {
			// Chosen only once: with an id the single campaign, otherwise the recent-campaigns
			// list.
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				if (filters.containsKey("id")) {
					endpoint = HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
				} else {
					endpoint = HubspotEndpoints.Operation.SELECT_RECENT_EMAILCAMPAIGNS;
					sb.append(HubspotEndpoints.getUrl(endpoint));
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "EmailCampaignEvents")) {
			if (filters.containsKey("id")) {
				// The event-by-id URL is written only when createdat is also filtered with EQUAL.
				// With an id but no such filter the endpoint is set and nothing appended, so the
				// fallback resets it and selectEndpoint turns it into SELECT_EMAILCAMPAIGN_EVENTS.
				if ((endpoint == HubspotEndpoints.Operation.NONE) || (endpoint == HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_EVENT_ID)) {
					endpoint = HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_EVENT_ID;
					if (filters.containsKey("createdat")) {
						if (filters.get("createdat").getOperator() == FilterOperator.EQUAL) {
							sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{createdat}/{id}");
						}
					}
				}
			} else {
				// Without an id the event list is used, provided nothing else was chosen before.
				if ((endpoint == HubspotEndpoints.Operation.NONE) || (endpoint == HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_EVENTS)) {
					endpoint = HubspotEndpoints.Operation.SELECT_EMAILCAMPAIGN_EVENTS;
					sb.append(HubspotEndpoints.getUrl(endpoint));
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Companies")) {
			// Only these three tests need NONE; the final else runs in every other case, so a
			// Companies query without these filters, or a later call after another endpoint was
			// chosen, lands on the full company list and sets selectAll.
			if (filters.containsKey("companyid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_COMPANY_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{companyid}");
			} else if ((filters.containsKey("Last Modified Date") || filters.containsKey("hs_lastmodifieddate")) && endpoint == HubspotEndpoints.Operation.NONE && sinceEnabled) {
				endpoint = HubspotEndpoints.Operation.RECENTLY_MODIFIED_COMPANIES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else if ((filters.containsKey("Create Date") || filters.containsKey("createdate")) && endpoint == HubspotEndpoints.Operation.NONE && sinceEnabled) {
				endpoint = HubspotEndpoints.Operation.RECENTLY_CREATED_COMPANIES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_COMPANIES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				selectAll = true;
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactStatistics")) {
			// The statistics have their own endpoint, though the name starts as Contacts does.
			endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_STATISTICS;
			sb.append(HubspotEndpoints.getUrl(endpoint));
		} else if (StringUtils.startsWith(tableName, "Contacts", true)) {
			if (filters.containsKey("vid")) {
				FilterValue filter = filters.get("vid");
				if (filter.getOperator() == FilterOperator.BIGGER) {
					// A vid greater-than filter writes no URL: its value is kept in contactVid
					// when the endpoint is still one of the contact lists, sb stays empty, and the
					// fallback sets the endpoint from the table name, SELECT_ALL_CONTACTS for
					// Contacts.
					if ((endpoint == HubspotEndpoints.Operation.NONE) || (endpoint == HubspotEndpoints.Operation.SELECT_ALL_CONTACTS) || (endpoint == HubspotEndpoints.Operation.RECENT_CONTACTS) || (endpoint == HubspotEndpoints.Operation.SEARCH_CONTACTS)) {
						contactVid = filter.getValue();
					}
				} else {
					// Any other vid operator fetches by id; with IN, at most 100 vids go into the
					// URL, so a list of 150 ids gives 100 vid parameters and drops the last 50.
					endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_IDS;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("/");
					if (filter.getOperator() == FilterOperator.IN) {
						appendInValues(sb, filter.getValue(), "vid", 100);
					}
				}
			} else if (filters.containsKey("email")) {
				FilterValue filter = filters.get("email");
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_EMAILS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				if (filter.getOperator() == FilterOperator.IN) {
					// Email lists are passed with -1, so every address goes into the URL.
					appendInValues(sb, filter.getValue(), "email", -1);
				}
			} else if (filters.containsKey("searchterms")) {
				// LIKE wildcards are stripped, so %smith% searches for smith; the term is sent as
				// q=...& and the filter is removed so the parameter loop below does not send it a
				// second time.
				String searchTerm = filters.get("searchterms").getValue();
				endpoint = HubspotEndpoints.Operation.SEARCH_CONTACTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				if (filters.get("searchterms").getOperator() == FilterOperator.LIKE) searchTerm = searchTerm.replace("%", "");
				sb.append("?").append("q=").append(StringUtils.urlEncode(searchTerm)).append("&");
				filters.remove("searchterms");
			} else if (filters.containsKey("associatedcompanyid")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACTS_IN_COMPANY;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else if ((filters.containsKey("LastModifiedDate") || filters.containsKey("Last Modified Date")) && (endpoint == HubspotEndpoints.Operation.NONE || endpoint == HubspotEndpoints.Operation.SELECT_ALL_CONTACTS || endpoint == HubspotEndpoints.Operation.RECENT_CONTACTS)) {
				endpoint = HubspotEndpoints.Operation.RECENT_CONTACTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_CONTACTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				selectAll = true;
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "CompanyProperties")) {
			// The property and group tables only get a URL for a lookup by name; without the
			// filter sb stays empty and the fallback lists them all.
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_COMPANY_PROPERTY_BY_NAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "CompanyPropertyGroups")) {
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_COMPANY_PROPERTY_GROUP_BY_NAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactProperties")) {
			// groupname is tested before name, so a query filtering on both uses the group URL.
			if (filters.containsKey("groupname") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTY_GROUPNAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{groupname}");
			} else if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTY_NAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "TicketProperties")) {
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_TICKET_PROPERTY_NAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactPropertyGroups")) {
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTY_GROUP_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "TicketPropertyGroups")) {
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_TICKET_PROPERTY_GROUP_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "DealAssociations")) {
			if (filters.containsKey("dealid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{dealid}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "DealPipelines") || StringUtils.equalsIgnoreCase(tableName, "DealPipelineStages")) {
			if (filters.containsKey("dealid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PIPELINE_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{dealid}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Deals") || StringUtils.equalsIgnoreCase(tableName, "DealStages")) {
			// A dealid always selects the single deal, even over an endpoint chosen earlier; the
			// other branches follow the Companies pattern.
			if (filters.containsKey("dealid")) {

				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{dealid}");

			} else if ((filters.containsKey("Last Modified Date") || filters.containsKey("hs_lastmodifieddate")) && endpoint == HubspotEndpoints.Operation.NONE && sinceEnabled) {
				endpoint = HubspotEndpoints.Operation.RECENTLY_MODIFIED_DEALS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else if ((filters.containsKey("Create Date") || filters.containsKey("createdate")) && endpoint == HubspotEndpoints.Operation.NONE && sinceEnabled) {
				
				endpoint = HubspotEndpoints.Operation.RECENTLY_CREATED_DEALS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			} else {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_DEALS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				selectAll = true;
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "DealProperties")) {
			if (filters.containsKey("groupname") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTY_GROUPNAME;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{groupname}");
			} else if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTY_NAME;
				// Deal property lookups by name use a /named/ path segment, unlike the other
				// property tables.
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/named/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "DealPropertyGroups")) {
			if (filters.containsKey("name") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTY_GROUP_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{name}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "EmailSubscriptions")) {
			// Always written, so an EmailSubscriptions query without an email filter leaves
			// {email} unfilled and fails with the missing-filter error.
			endpoint = HubspotEndpoints.Operation.SELECT_EMAIL_SUBSCRIPTIONS;
			sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{email}");
		} else if (StringUtils.equalsIgnoreCase(tableName, "EngagementScheduledTasks")) {
			if (filters.containsKey("engagementid")) {
				if (endpoint == HubspotEndpoints.Operation.NONE) {
					endpoint = HubspotEndpoints.Operation.SELECT_ENGAGEMENTSCHEDULEDTASKS_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{engagementid}");
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Engagements")) {
			if (filters.containsKey("id") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_ENGAGEMENT_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (filters.containsKey("updatedat") && endpoint == HubspotEndpoints.Operation.NONE && sinceEnabled) {
				endpoint = HubspotEndpoints.Operation.RECENTLY_MODIFIED_ENGAGEMENTS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Files")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_FILE_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_FILES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Folders")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_FOLDER_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_FOLDERS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Forms")) {
			if (filters.containsKey("guid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_FORMS_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{guid}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "FormFields")) {
			if (filters.containsKey("formguid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_FORMFIELDS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Pages")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_PAGE_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_PAGES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "SocialMediaChannels")) {
			if (filters.containsKey("channelguid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_SOCIAL_MEDIA_CHANNEL_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{channelguid}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "SocialMediaMessages")) {
			if (filters.containsKey("messageguid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_SOCIAL_MEDIA_MESSAGE_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{messageguid}");
			} else if (filters.containsKey("status") || filters.containsKey("channelguid") || filters.containsKey("triggerat") && (endpoint == HubspotEndpoints.Operation.NONE || endpoint == HubspotEndpoints.Operation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES)) {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Templates")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_TEMPLATE_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_TEMPLATES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "UrlMappings")) {
			if (filters.containsKey("id")) {
				endpoint = HubspotEndpoints.Operation.SELECT_URL_MAPPING_BY_ID;
				sb.setLength(0);
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SEARCH_URL_MAPPINGS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Workflows")) {
			if (filters.containsKey("id") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_WORKFLOW_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactFormSubmissions")) {
			// With a contactvid the profile of that contact is fetched; the next test then sees a
			// non-NONE endpoint and adds nothing.
			if (filters.containsKey("contactvid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_FORM_SUBMISSIONS_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("{contactvid}/profile");
			}
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_FORM_SUBMISSIONS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactIdentityProfiles")) {
			if (filters.containsKey("contactvid") && endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_IDENTITY_PROFILES_BY_ID;
				sb.append(HubspotEndpoints.getUrl(endpoint)).append("{contactvid}/profile");
			}
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_IDENTITY_PROFILES;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Products")) {
			// Chosen only once: with an id a single product, otherwise the full product list with
			// selectAll set.
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				if (filters.containsKey("id")) {
					endpoint = HubspotEndpoints.Operation.SELECT_PRODUCT_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("{id}");
				} else {
					endpoint = HubspotEndpoints.Operation.SELECT_PRODUCTS;
					sb.append(HubspotEndpoints.getUrl(endpoint));
					selectAll = true;
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "ContactPropertiesHistory")) {
			// These vid tests run whatever endpoint was chosen before. EQUAL fetches one profile;
			// IN puts every vid in the URL without a cap and also copies them into
			// historyPropertyNames; any other operator writes nothing and leaves the choice to the
			// fallback.
			if (filters.containsKey("vid")) {
				FilterValue filterV = filters.get("vid");
				if (filterV.getOperator() == FilterOperator.EQUAL) {
					endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTIES_HISTORY_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("{vid}/profile");
				} else if (filterV.getOperator() == FilterOperator.IN) {
					endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTIES_HISTORY_IN_LIST;
					sb.append(HubspotEndpoints.getUrl(endpoint));
					appendInValues(sb, filterV.getValue(), "vid", -1);
					StringUtils.addAll(historyPropertyNames, StringUtils.split(filterV.getValue(), ","));
				}
			} else if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_CONTACT_PROPERTIES_HISTORY;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}

			// The propertyname filter never reaches the URL: it is turned into the included or
			// excluded lists and then removed, so the parameter loop does not send it.
			if (filters.containsKey("propertyname")) {
				FilterOperator operator = filters.get("propertyname").getOperator();
				if (operator == FilterOperator.EQUAL) {
					includedPropertyNames.add(filters.get("propertyname").getValue());
				} else if (operator == FilterOperator.NOT_EQUAL) {
					excludedPropertyNames.add(filters.get("propertyname").getValue());
				} else if (operator == FilterOperator.IN) {
					includedPropertyNames.addAll(StringUtils.asList(StringUtils.split(filters.get("propertyname").getValue(), ",")));
				} else if (operator == FilterOperator.NOT_IN) {
					excludedPropertyNames.addAll(StringUtils.asList(StringUtils.split(filters.get("propertyname").getValue(), ",")));
				}
				filters.remove("propertyname");
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "DealPropertiesHistory")) {
			// Deal history follows the contact pattern, but only while endpoint is NONE or still
			// the plain history list.
			if (endpoint == HubspotEndpoints.Operation.NONE || endpoint == HubspotEndpoints.Operation.SELECT_DEAL_PROPERTIES_HISTORY) {
				if (filters.containsKey("vid")) {
					FilterValue filterV = filters.get("vid");
					if (filterV.getOperator() == FilterOperator.EQUAL) {
						endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTIES_HISTORY_BY_ID;
						sb.append(HubspotEndpoints.getUrl(endpoint)).append("{vid}").append("/profile");
					} else if (filterV.getOperator() == FilterOperator.IN) {
						endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTIES_HISTORY_IN_LIST;
						sb.append(HubspotEndpoints.getUrl(endpoint));
						appendInValues(sb, filterV.getValue(), "vid", -1);
					}
				} else if (endpoint == HubspotEndpoints.Operation.NONE) {
					endpoint = HubspotEndpoints.Operation.SELECT_DEAL_PROPERTIES_HISTORY;
					sb.append(HubspotEndpoints.getUrl(endpoint));
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "LineItems")) {
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				if (filters.containsKey("id")) {
					endpoint = HubspotEndpoints.Operation.SELECT_LINE_ITEM_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("{id}");
				} else {
					endpoint = HubspotEndpoints.Operation.SELECT_LINE_ITEMS;
					sb.append(HubspotEndpoints.getUrl(endpoint));
					selectAll = true;
				}
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "CRMAssociations")) {
			// Both fromobjectid and definitionid are needed; with either missing sb stays empty
			// and the fallback picks the endpoint by name.
			if (filters.containsKey("fromobjectid") && filters.containsKey("definitionid")) {
				endpoint = HubspotEndpoints.Operation.SELECT_CRM_ASSOCIATIONS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Enrollments")) {
			// Enrollments has no list endpoint here, so a query without an id fails before any URL
			// is built.
			if (!filters.containsKey("id")) {
				throw MessageBuilder.createQueryError("Querying the Enrollments table requires an Id filter in the WHERE clause.");
			} else {
				endpoint = HubspotEndpoints.Operation.SELECT_CURRENT_ENROLLMENT;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "AnalyticsViews")) {
			endpoint = HubspotEndpoints.Operation.SELECT_ANALYTICS_VIEWS;
			sb.append(HubspotEndpoints.getUrl(endpoint));
		} else if (StringUtils.startsWith(tableName, "analytics", true)) {
			if (endpoint == HubspotEndpoints.Operation.NONE) {
				endpoint = HubspotEndpoints.Operation.SELECT_ANALYTICS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
			}
		} else if (StringUtils.equalsIgnoreCase(tableName, "Tickets")) {
			// EQUAL fetches one ticket; any other operator sends the ids in a JSON body. For id IN
			// (1, 2), addFilter stored 1,2 and the body becomes { "ids": [1,2] }; the filter is
			// removed so it is not also sent as a parameter. Without an id, or once another
			// endpoint was chosen, the full list is used.
			if (filters.containsKey("id") && endpoint == HubspotEndpoints.Operation.NONE) {
				if (filters.get("id").getOperator() == FilterOperator.EQUAL) {
					endpoint = HubspotEndpoints.Operation.SELECT_TICKET_BY_ID;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("/{id}");
				} else {
					endpoint = HubspotEndpoints.Operation.SELECT_TICKET_IDS;
					sb.append(HubspotEndpoints.getUrl(endpoint)).append("/");
					this.ticketIdsJson = "{ \"ids\": [" + filters.remove("id").getValue() + "] }";
				}
			} else {
				endpoint = HubspotEndpoints.Operation.SELECT_ALL_TICKETS;
				sb.append(HubspotEndpoints.getUrl(endpoint));
				selectAll = true;
			}
		}
		
		// The reset is needed because selectEndpoint only assigns while NONE; a branch that set an
		// endpoint but wrote no URL would otherwise keep it. getUrl then receives whatever
		// selectEndpoint returns, NONE for a name it does not know.
		if (sb.length() == 0) {
			endpoint = HubspotEndpoints.Operation.NONE;
			sb.append(HubspotEndpoints.getUrl(selectEndpoint(statement.getTableName())));
		}

		// Every later step appends name=value text, so the URL must hold a ?; one already written
		// by a search term or an IN list is kept.
		sb.append(sb.indexOf("?") < 0 ? "?" : "");

		if (StringUtils.equalsIgnoreCase(statement.getTableName(), "Tasks")) {
			applyDateRange(sb);
		}

		// After an IN list the URL already ends in &, giving for example
		// ?vid=1&vid=2&propertyMode=value_and_history; otherwise the pair follows the ? directly.
		if (StringUtils.endsWith(tableName, "PropertiesHistory", true)) sb.append("propertyMode=value_and_history");
		ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
		@SuppressWarnings("unchecked")
		Enumeration<String> keys = filters.keys();
		while (keys.hasMoreElements()) {
			FilterValue fvalue = filters.get(keys.nextElement());
			String parameterName = fvalue.getName();
			if ((endpoint == HubspotEndpoints.Operation.SELECT_ANALYTICS) && (StringUtils.equalsIgnoreCase(parameterName, "granularity"))) {
				// granularity is not passed as a query parameter for analytics
			} else if (endpoint == HubspotEndpoints.Operation.SELECT_ANALYTICS && filters.get(parameterName).getOperator() == FilterOperator.IN) {
				addInListValues(parameters, parameterName, fvalue);
			} else {
				// Each parameter carries the filter's service-side name, not its storage key, so a
				// timestamp filter stored under its column key is sent as since.
				parameters.add(new QueryParameter(parameterName, fvalue.getValue(), parameterName, ""));
			}
		}
		// Analytics URLs skip placeholder replacement and are used as written.
		query = (endpoint != HubspotEndpoints.Operation.SELECT_ANALYTICS ? ColumnLookup.replacePlaceholders(parameters, new String[]{sb.toString()}, false, true) : sb.toString());
		// A placeholder that no filter filled names the column the WHERE must give.
		Matcher missing = PLACEHOLDER.matcher(query);
		if (missing.find()) {
			ColumnDescriptor2 column = ColumnLookup.findColumn(missing.group(1), columns);
			throw ArgumentException.missingFilter(column == null ? missing.group(1) : column.getName());
		}
		// Appends the text that ColumnLookup.buildQueryString makes from the same parameter list.
		query += ColumnLookup.buildQueryString(parameters, true, false);
		return query;
	}

	/**
	 * Splits a stored comma-joined value and adds one parameter per item under the same name.
	 */
	private void addInListValues(ArrayList<QueryParameter> parameters, String parameterName, FilterValue fvalue) {
		for (String value : StringUtils.split(fvalue.getValue(), ",")) {
			parameters.add(new QueryParameter(parameterName, value, parameterName, ""));
		}
	}




	/**
	 * Keeps the raw condition for paged tables, Contacts and EmailCampaignEvents, keyed by
	 * lower-cased left-hand text, then returns whatever the inherited handling returns.
	 */
	@Override
	public boolean addFilterCondition(FilterOperator filterOperator, FilterField leftField, FilterField rightField, boolean recursive, FilterCondition condition) throws ActionException {
		if (specialTables.contains(StringUtils.toLowerCase(tableName)) || StringUtils.equalsIgnoreCase(tableName, "Contacts")) {
			contactFilters.put(StringUtils.toLowerCase(leftField.text), condition);
		} else if (StringUtils.equalsIgnoreCase(tableName, "EmailCampaignEvents")) {
			eventFilters.put(StringUtils.toLowerCase(leftField.text), condition);
		}
		return super.addFilterCondition(filterOperator, leftField, rightField, recursive, condition);
	}


	/**
	 * Converts one comparison into a FilterValue stored in filters, or returns false without
	 * storing anything. The stored key and the parameter name sent to the service can differ, and
	 * both may be rewritten by the table's rules for operators and timestamps.
	 */
	@Override
	public boolean addFilter(FilterOperator filterOperator, FilterField leftField, FilterField rightField, boolean negated) throws ActionException {
		// In a SELECT, a column not marked filterable (missing counts as false) or not supporting
		// this operator is refused with false.
		ColumnDescriptor2 column = leftField.column;
		if ((this.operation == OperationType.SELECT)) {
			if (
					(!StringUtils.toBoolean(column.getAttribute("other:filterable"), false)) ||
					(!ColumnLookup.supportsOperator(column.getAttribute("other:supportedoperators"), filterOperator))
					) {
				return false;
			}
		}
		// Preference order is the column's filtername attribute as given, then its selectname
		// lower-cased, then the left-hand text with underscores turned into dots and lower-cased;
		// for example Properties_Email with neither attribute becomes properties.email.
		String filterName = StringUtils.defaultIfEmpty(column.getAttribute("other:filtername"), StringUtils.toLowerCase(StringUtils.defaultIfEmpty(column.getAttribute("other:selectname"), leftField.text.replace('_', '.'))));
		// name sent to the service; the filter stays stored under filterName
		String parameterName = filterName;
		String filterValue = rightField.getValue();
		int columnType = column.getSqlType();


		// IN values are joined with commas, so (1, 2, 3) becomes 1,2,3; EQUAL and the
		// ExtraUrlParameters column keep the single value, and other operators keep getValue as it
		// is.
		if (!(StringUtils.equalsIgnoreCase(filterName, "ExtraUrlParameters") || filterOperator == FilterOperator.EQUAL)) {
			if (filterOperator == FilterOperator.IN) {
				filterValue = joinWithComma(rightField.getValues());
			}
		} else {
			filterValue = rightField.getValue();
		}
		// Set for an IN filter on an analytics object type; such filters are named from the
		// column's relative path with slashes removed, so /country becomes country.
		boolean flag = (StringUtils.contains(HubspotEndpoints.analyticsObjectTypes, this.tableName, true) && filterOperator == FilterOperator.IN);


		if (flag) {
			parameterName = StringUtils.defaultIfEmpty(column.getAttribute("other:relativexpath"), filterName).replace("/", "");
			filterName = parameterName;
		}

		// Paged tables express the operator in the parameter name: a relative path of
		// /meta/created becomes meta_created after the leading underscore is dropped, and a
		// greater-than filter on it becomes meta_created__gt.
		if (specialTables.contains(this.tableName.toLowerCase())) {
			if (!flag) {
				parameterName = StringUtils.defaultIfEmpty(column.getAttribute("other:relativexpath"), filterName).replace("/", "_");
				if (parameterName.startsWith("_")) parameterName = parameterName.substring(1);
				if (filterOperator != FilterOperator.EQUAL) {
					if (filterOperator == FilterOperator.BIGGER) {
						parameterName += "__gt";
					} else if (filterOperator == FilterOperator.BIGGER_EQUAL) {
						parameterName += "__gte";
					} else if (filterOperator == FilterOperator.SMALLER) {
						parameterName += "__lt";
					} else if (filterOperator == FilterOperator.SMALLER_EQUAL) {
						parameterName += "__lte";
					} else if (filterOperator == FilterOperator.NOT_EQUAL) {
						parameterName += "__ne";
					} else if (filterOperator == FilterOperator.LIKE) {
						// LIKE wildcards are stripped, so %abc% searches for abc, and Comments
						// searches its comment column through a query parameter instead.
						filterValue = filterValue.replace("%", "");
						if (StringUtils.equalsIgnoreCase(this.tableName, "Comments") && StringUtils.equalsIgnoreCase(filterName, "comment")) {
							parameterName = "query";
						} else {
							parameterName += "__contains";
						}
					} else if (filterOperator == FilterOperator.IN) {
						parameterName += "__in";
					}
				}
				filterName = parameterName;
				// The operator becomes EQUAL because the comparison now lives in the name, and the
				// key becomes that name, so a range such as created > a and created < b keeps both
				// filters instead of one replacing the other.
				filterOperator = FilterOperator.EQUAL;
			}
		}

		// Type code 91 values are re-parsed from the raw text and sent as yyyyMMdd.
		if (columnType == 91) {
			filterValue = DateParser.parse(rightField.text).format("yyyyMMdd");
		} else if (columnType == 93) {
			// Numeric text is taken as epoch milliseconds, falling back to 0 if it cannot be read
			// as a long; any other text is parsed as a date.
			long timestamp = StringUtils.isNumeric(rightField.text) ? StringUtils.toLong(rightField.text, 0L) : DateParser.parse(rightField.text, false, true).getTime();
			// Strict bounds become inclusive ones one millisecond inward, so > 1000 is sent as
			// 1001 and < 1000 as 999.
			if (filterOperator == FilterOperator.BIGGER) {
				timestamp++;
			} else if (filterOperator == FilterOperator.SMALLER) {
				timestamp += -1L;
			}
			if (StringUtils.equalsIgnoreCase(this.tableName, "EmailCampaignEvents")) {
				// A createdat range on campaign events becomes startTimestamp for greater-than
				// bounds and endTimestamp for every other non-EQUAL operator, renaming the key
				// too.
				if (StringUtils.equalsIgnoreCase(filterName, "createdat") && filterOperator != FilterOperator.EQUAL) {
					if (filterOperator == FilterOperator.BIGGER || filterOperator == FilterOperator.BIGGER_EQUAL) {
						parameterName = "startTimestamp";
					} else {
						parameterName = "endTimestamp";
					}
					filterName = parameterName;
				}
			} else if (StringUtils.equalsIgnoreCase(this.tableName, "EmailCampaigns")) {
				// The last-updated bound is kept in lastUpdatedTime and returns true without
				// entering filters, so it never reaches the URL.
				if (StringUtils.equalsIgnoreCase(filterName, "lastupdatedtime")) {
					this.lastUpdatedTime = timestamp;
					return true;
				}
			} else if (!specialTables.contains(this.tableName.toLowerCase())) {
				if (this.sinceTimestamp == 0L) {
					sinceTimestamp = DateParser.now().getTime();
				}
				// Refused for Contacts and for any time outside the thirty days ending at
				// sinceTimestamp, except on SocialMediaMessages, which this test never refuses;
				// with since at now, a time ten days back passes and one thirty-one days back is
				// refused.
				if ((!StringUtils.equalsIgnoreCase("SocialMediaMessages", this.tableName)) && (StringUtils.equalsIgnoreCase(this.tableName, "Contacts") || (timestamp < sinceTimestamp - this.thirtyDaysMillis || timestamp > sinceTimestamp))) return false;
				if (!sinceEnabled) return false;
				parameterName = "since";
				filterOperator = FilterOperator.EQUAL;
			}
			// Every type-code-93 value reaching this point is sent as decimal epoch milliseconds.
			filterValue = StringUtils.valueOf(timestamp);
		}
		// A later filter with the same key replaces the earlier one.
		this.filters.put(filterName, new FilterValue(parameterName, filterValue, filterOperator, column));
		return true;
	}


	/**
	 * Starts a query string and adds one name=value pair per comma-separated item, its value
	 * URL-encoded, each followed by &. For example, 1,2,3 gives ?vid=1&vid=2&vid=3&. A maxCount
	 * of -1 is never reached, so there is no cap; 100 stops after the hundredth item.
	 */
	private void appendInValues(StringBuilder sb, String filterValue, String urlParameter, int maxCount) {
		sb.append("?");
		int count = 0;
		for (String vid: StringUtils.split(filterValue, ",")) {
			sb.append(urlParameter).append("=").append(StringUtils.urlEncode(vid)).append("&");
			count++;
			if (count == maxCount) break;
		}
		// Removing the key stops the parameter loop in buildQuery from sending the whole list
		// again as one parameter.
		filters.remove(urlParameter);
	}


	/**
	 * Joins with commas and no spaces, and an empty list gives an empty string; a value that
	 * itself holds a comma reads as two wherever the joined text is split at commas, as in
	 * buildQuery and addInListValues.
	 */
	public String joinWithComma(List<String> strings) {
		StringBuilder result = new StringBuilder();
		for (String s : strings) {
			if (result.length() > 0) {
				result.append(",");
			}
			result.append(s);
		}
		return result.toString();
	}

	public String getTicketIdsJson() {
		return ticketIdsJson;
	}

	/**
	 * Read only by applyDateRange, through its check for the text false.
	 */
	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}

	public String getExtraParams() {
		return extraParams;
	}

	/**
	 * Must be set before the filters are added, because addFilter reads it, as well as before
	 * buildQuery.
	 */
	public void setSinceEnabled(boolean sinceEnabled) {
		this.sinceEnabled = sinceEnabled;
	}

	public List<String> getHistoryPropertyNames() {
		return historyPropertyNames;
	}


	public List<String> getIncludedPropertyNames() {
		return includedPropertyNames;
	}


	public List<String> getExcludedPropertyNames() {
		return excludedPropertyNames;
	}


	public String getContactVid() {
		return contactVid;
	}


	public boolean isAggregateSubmissions() {
		return aggregateSubmissions;
	}


	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}


	public HubspotEndpoints.Operation getEndpoint() {
		return endpoint;
	}


	/**
	 * Returns the live list, so changes made by a caller show here too; the same holds for the
	 * other list and table getters.
	 */
	public List<ColumnDescriptor2> getProperties() {
		return properties;
	}


	public Hashtable<String, FilterCondition> getContactFilters() {
		return contactFilters;
	}


	public Hashtable<String, FilterCondition> getEventFilters() {
		return eventFilters;
	}


	public boolean isSelectAll() {
		return selectAll;
	}


	/**
	 * Set before adding filters to measure the thirty-day window back from this time instead of
	 * the current time.
	 */
	public void setSinceTimestamp(long sinceTimestamp) {
		this.sinceTimestamp = sinceTimestamp;
	}

	// The members below are the ones HubSpotJsonRequest, CrmDataSource and HubspotUpdateCommand
	// call under their own names.

	public HubspotEndpoints.Operation getQueryType() {
		// Same value as getEndpoint, valid once buildQuery has run.
		return getEndpoint();
	}

	public String getPostData() {
		return getTicketIdsJson();
	}

	public List<String> getIdList() {
		// Returns the vid values collected for ContactPropertiesHistory, not property names.
		return getHistoryPropertyNames();
	}

	public void setUseSinceFilter(boolean sinceEnabled) {
		setSinceEnabled(sinceEnabled);
	}

	public List<ColumnDescriptor2> getSelectedColumns() {
		return getProperties();
	}

	public String getPagingOffset() {
		// Empty unless a Contacts vid greater-than filter set it in buildQuery.
		return getContactVid();
	}

	public void setRowsNext(String rowsNext) {
		// Goes into extraParams, so the text given here also decides the default start date in
		// applyDateRange.
		setExtraParams(rowsNext);
	}

	public String getPagingToken() {
		return getExtraParams();
	}

	public boolean getIncludeProperties() {
		return isAggregateSubmissions();
	}

	public long getSinkSettings() {
		// -1 unless an EmailCampaigns lastupdatedtime filter was given.
		return getLastUpdatedTime();
	}

	public void setTable(String tableName) {
		// Delegates to the inherited setter; the table name must be set before filters are added,
		// since addFilter and addFilterCondition branch on it.
		setTableName(tableName);
	}

	/**
	 * The filters the WHERE gave, by column; a column it did not give reads as a filter without
	 * a value, which the update refuses with the key it needs.
	 */
	public Hashtable<String, FilterValue> getParameters() {
		// A copy of the filters made at this moment, so later changes to filters do not show in
		// it.
		return new Hashtable<String, FilterValue>(filters) {
			@Override
			public synchronized FilterValue get(Object key) {
				FilterValue value = super.get(key);
				// A missing key yields a new EQUAL filter named after that key with a null value
				// and no column; only get is overridden, so containsKey and iteration still see
				// just the real entries.
				return value != null ? value : new FilterValue(String.valueOf(key), (String) null, FilterOperator.EQUAL, null);
			}
		};
	}

	/**
	 * Takes the statement's filters and select list and makes the request's URL.
	 */
	public String build() throws ActionException {
		// Returns the inherited query field, which buildQuery sets when it runs.
		prepareQuery();
		return query;
	}
}
