/*
 * Turns a SQL-style query against a CRM table into one or more paged JSON REST requests and turns
 * each returned record into an output row. execute reads the query through the shared request
 * builder, adds URL parameters to the connector config and starts a fetch whose records arrive one
 * at a time in onRow. onRow renames columns, applies table-specific handling, emits rows and
 * records continuation state. Paging goes on either through a "rows@next" field of the form
 * "offset|token" written on emitted rows or through entries queued on the page provider. The
 * instance fields are never reset, so they carry state across every onRow call of a run, and
 * stored procedures take a separate single-fetch path.
 */
package DordaVik;

import DordaVik.HubspotEndpoints.Operation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Acts both as the action that runs the query and as the listener the fetch calls back for each
 * record; TotalCollector below plays only the listener role, for the size probe.
 */
public class CrmDataSource extends HubSpotJsonRequest implements ResultListener, Action {
  /**
   * Operations whose result size isResultSetSmall probes with a request; every other operation
   * counts as small without one.
   */
  private static final String[] RECENT_TYPES = new String[] {HubspotEndpoints.Operation.RECENTLY_CREATED_DEALS.toString(), HubspotEndpoints.Operation.RECENTLY_MODIFIED_DEALS.toString(), HubspotEndpoints.Operation.RECENTLY_CREATED_COMPANIES.toString(), HubspotEndpoints.Operation.RECENTLY_MODIFIED_COMPANIES.toString(), HubspotEndpoints.Operation.RECENTLY_MODIFIED_ENGAGEMENTS.toString()};
  /**
   * True until the first data row has gone through the column renaming in onRow; after that
   * renaming is skipped, except for SELECT_CONTACTS_IN_COMPANY.
   */
  private boolean firstPage = true;
  /**
   * Created lazily from the first emitted row's column names, then filled with each row's values
   * in onRow and addCrmResults.
   */
  private Hashtable cache = null;
  /**
   * Rows emitted so far; the retry loop in execute stops once it is non-zero, and onRow compares
   * it with pageSize to decide on a next page.
   */
  private int recordCount = 0;
  /**
   * Running position written as the first part of each continuation value; seeded from the
   * incoming "rows@next" parameter and incremented per emitted row.
   */
  private int rowOffset = 0;
  /**
   * First non-blank "total" seen in a record; zero means no response has reported a total.
   */
  private int totalCount = 0;
  private int pageSize = 0;
  /**
   * Continuation token from the latest paging record or association batch; execute's retry loop
   * consumes it and sets it back to null after each use.
   */
  private String pagingToken = "";
  private Operation queryType = Operation.NONE;
  private ColumnDescriptor2[] properties = null;
  private List<ColumnDescriptor2> selectedProperties;
  /**
   * Maps a property's select name to its column name; filled by addPropertyColumns and applied to
   * history rows by remapPropertyNames.
   */
  protected Hashtable<String, String> propertyNameMap = new Hashtable();
  /**
   * Column-name-to-value-index map of the row being renamed in onRow.
   */
  private HashMap rowValues;
  /**
   * Output column that receives each record's "breakdown" value; only buildAnalyticsUrl sets it,
   * so it stays null for non-analytics queries.
   */
  private String breakdownName;
  private boolean breakdownByDate;
  /**
   * Maximum length in characters of one property URL suffix built by splitPropertyUrls.
   */
  private int batchSize = 7500;
  /**
   * Property-count limit per suffix, passed to splitPropertyUrls together with batchSize.
   */
  private int chunkSize = 250;
  private PageProvider pageProvider;
  /**
   * Last non-blank deal id seen in a history record, copied into later records that lack one;
   * companyId below does the same for company history.
   */
  private String dealId;
  private String companyId;
  /**
   * Filter values by name, as returned by the request builder; read for ExtraUrlParameters,
   * granularity, start, end and the drilldowns.
   */
  private Hashtable<String, FilterValue> analyticsFilters;
  /**
   * Comes from the table name's PropertiesHistory flag; it switches to one request per property
   * batch and queues continuations on the page provider instead of writing "rows@next".
   */
  private boolean propertiesHistory = false;
  private boolean emailCampaigns = false;

  /**
   * Checks authentication first. For a SELECT it builds the URL and its parameters in config,
   * fetches with this object as row listener, and fetches again while only paging markers arrive.
   * For a procedure it runs a single fetch and emits one row from the first response.
   */
  @Override
  public void execute(ActionRequest request) throws ActionException {
    this.init(request);
    this.verifyAuthentication();
    this.pageProvider = (PageProvider)request.getObject("pageprovider");
    if (this.query.getOperation() == OperationType.SELECT) {
      this.propertiesHistory = StringUtils.getFlag(this.tableName, "PropertiesHistory", true);
      this.emailCampaigns = StringUtils.isSame(this.tableName, "EmailCampaigns");
      this.setupRequest();
      ColumnCache cache = ColumnLookup.loadCache(request);
      // The since-filter choice is made once and kept in the column cache under
      // "USE_SINCE_FILTER", so the size probe runs only while the cache holds no value.
      Boolean useSinceFilter = (Boolean)ColumnLookup.readCache(cache, "USE_SINCE_FILTER");
      if (useSinceFilter == null) {
        useSinceFilter = this.isResultSetSmall();
        ColumnLookup.writeCache(cache, "USE_SINCE_FILTER", useSinceFilter);
      }

      // Runs again after isResultSetSmall, which, when it runs, sets table and columns on the same
      // builder and calls build before this request is assembled.
      this.setupRequest();
      if (!StringUtils.isBlank(request.getParam("rows@next"))) {
        this.requestBuilder.setRowsNext(request.getParam("rows@next"));
      }

      this.requestBuilder.setTable(this.tableName);
      this.requestBuilder.setUseSinceFilter(useSinceFilter);
      this.requestBuilder.setColumns(this.columnList);
      // build returns the endpoint URL, kept in idProperty; the builder then exposes the
      // operation, filters and the other values read below.
      this.idProperty = this.requestBuilder.build();
      this.queryType = this.requestBuilder.getQueryType();
      this.analyticsFilters = this.requestBuilder.getFilters();
      // With Operation.NONE nothing is fetched and the query yields no rows.
      if (this.queryType != Operation.NONE) {
        // Email campaign lists without extra query parameters go to the sink fetcher, which
        // produces the rows itself rather than through onRow.
        if (isEmailCampaignQuery(this.queryType, this.idProperty, this.query.getColumns())) {
          (new SinkFetcher()).fetch(this.queryType, this.request, this.config, this.tableName, this.columnMeta, this.requestBuilder.getSinkSettings());
        } else {
          String offsetProperty = HubspotEndpoints.getOffsetParameter(this.queryType);
          addFormSubmissionMode(this.tableName, this.connection, this.config, this.requestBuilder.getIncludeProperties());
          String responseRoot = HubspotEndpoints.getResponseRoot(this.queryType);
          this.selectedProperties = this.requestBuilder.getSelectedColumns();
          // In history mode the parent table's property columns replace the selection; if none
          // passed the include and exclude lists there is nothing to fetch, and execute returns
          // with no rows.
          if (this.propertiesHistory) {
            this.addPropertyColumns(responseRoot);
            if (this.config.countValues("propertyrepeatelement") == 0) {
              return;
            }
          } else {
            this.config.setValue("repeatelement", responseRoot);
          }

          this.properties = ColumnLookup.getColumnDescriptors(request, this.tableName);

          String responseSuffix;
          // Aggregate columns are registered by full xpath and name; SELECT_CONTACTS_IN_COMPANY
          // reads its paths from the alternative attribute.
          for (ColumnDescriptor2 cd : this.selectedProperties) {
            responseSuffix = this.queryType == Operation.SELECT_CONTACTS_IN_COMPANY ? cd.getAttribute("other:alternativerelativexpath") : cd.getAttribute("other:relativexpath");
            if (StringUtils.parseBoolean(cd.getAttribute("other:isaggregate"), false)) {
              this.config.addValue("aggregatexpaths", responseRoot + responseSuffix);
              this.config.addValue("aggregatenames", cd.getName());
            }
          }

          // DealStages asks only for the dealstage property with its history, without
          // associations.
          if (StringUtils.isSame(this.tableName, "DealStages")) {
            this.config.addValue("paramnames", "includeAssociations");
            this.config.addValue("paramvalues", "false");
            this.config.addValue("paramnames", "propertiesWithHistory");
            this.config.addValue("paramvalues", "dealstage");
            this.config.addValue("paramnames", "property");
            this.config.addValue("paramvalues", "dealstage");
          } else if (this.queryType != Operation.SELECT_ALL_CONTACTS && this.queryType != Operation.RECENT_CONTACTS && this.queryType != Operation.SELECT_CONTACT_IDS && this.queryType != Operation.SELECT_CONTACT_EMAILS && this.queryType != Operation.SELECT_COMPANY_PROPERTIES_HISTORY && this.queryType != Operation.SELECT_ALL_DEALS && this.queryType != Operation.SELECT_ALL_COMPANIES && this.queryType != Operation.SELECT_PRODUCTS && this.queryType != Operation.SELECT_PRODUCT_BY_ID && this.queryType != Operation.SELECT_CONTACTS_IN_COMPANY && this.queryType != Operation.SELECT_CONTACT_PROPERTIES_HISTORY && this.queryType != Operation.SELECT_LINE_ITEMS && this.queryType != Operation.SELECT_LINE_ITEM_BY_ID && this.queryType != Operation.SELECT_DEAL_PROPERTIES_HISTORY && this.queryType != Operation.SELECT_ALL_TICKETS && this.queryType != Operation.SELECT_TICKET_BY_ID && this.queryType != Operation.SELECT_TICKET_IDS) {
            if (this.queryType == Operation.SELECT_DEAL_PROPERTY_GROUPNAME) {
              this.config.addValue("paramnames", "includeProperties");
              this.config.addValue("paramvalues", "true");
            } else if (this.queryType == Operation.SELECT_ANALYTICS) {
              this.idProperty = this.buildAnalyticsUrl(this.query, this.idProperty);
            }
          } else {
            // The variable is reused here as the name of the URL parameter that lists properties
            // for this operation.
            responseSuffix = HubspotEndpoints.getPropertiesKey(this.queryType);
            // History queries spread the properties over several requests, so execute hands off
            // and skips the shared paging and fetch code below.
            if (this.propertiesHistory) {
              this.fetchPropertyBatches(request, this.idProperty, this.selectedProperties, responseSuffix);
              return;
            }

            if (this.queryType == Operation.SELECT_ALL_DEALS || this.queryType == Operation.SELECT_ALL_TICKETS || this.queryType == Operation.SELECT_TICKET_BY_ID || this.queryType == Operation.SELECT_TICKET_IDS) {
              this.config.addValue("paramnames", "includeAssociations");
              this.config.addValue("paramvalues", "true");
            }

            if (this.queryType == Operation.SELECT_CONTACTS_IN_COMPANY) {
              this.config.setValue("setUseSink", "true");
              this.config.setValue("matchProperties", "true");
            } else if (this.properties.length != this.selectedProperties.size() || this.queryType != Operation.SELECT_CONTACT_IDS) {
              for (ColumnDescriptor2 cd : this.selectedProperties) {
                if (!StringUtils.isBlank(cd.getAttribute("other:selectname"))) {
                  this.config.addValue("paramnames", responseSuffix);
                  this.config.addValue("paramvalues", cd.getAttribute("other:selectname"));
                }
              }
            }
          }

          // ExtraUrlParameters holds comma-separated name=value pairs, each split at its first
          // '='; "a=1,b=x=y" adds a=1 and b=x=y, while "a=", "=1" or "a" throws.
          if (this.analyticsFilters.containsKey("ExtraUrlParameters")) {
            String[] pairs = StringUtils.splitChar(this.analyticsFilters.get("ExtraUrlParameters").getValue(), ',');

            for (String pair : pairs) {
              int pos = pair.indexOf('=');
              if (pos == -1 || pos == pair.length() - 1 || pos == 0) {
                throw MessageBuilder.build("The input for ExtraUrlParameters is incorrect. The input '{0}' is not a valid name=value pair.", new Object[]{pair});
              }

              this.config.addValue("paramnames", pair.substring(0, pos));
              this.config.addValue("paramvalues", pair.substring(pos + 1));
            }
          }

          // A "rows@next" parameter overrides the builder's offset and restores the row position:
          // "200|abc" sets rowOffset 200 and token abc. The value must contain "|".
          String pagingToken = this.requestBuilder.getPagingOffset();
          if (!StringUtils.isBlank(request.getParam("rows@next"))) {
            String[] parts = StringUtils.split(request.getParam("rows@next"), "|");
            this.rowOffset = StringUtils.toInt(parts[0]);
            pagingToken = parts[1];
          }

          // The offset parameter is sent only when there is a token and the endpoint defines such
          // a parameter.
          if (!StringUtils.isBlank(pagingToken) && !StringUtils.isBlank(offsetProperty)) {
            this.config.addValue("paramnames", offsetProperty);
            this.config.addValue("paramvalues", pagingToken);
          }

          // pageSize is also kept for onRow, which uses it to detect a full page and to compute
          // the next offset.
          this.pageSize = HubspotEndpoints.getPageSize(this.queryType);
          String sizeProperty = HubspotEndpoints.getSizeParameter(this.queryType);
          if (sizeProperty != null) {
            this.config.addValue("paramnames", sizeProperty);
            this.config.addValue("paramvalues", StringUtils.intToString(this.pageSize));
          }

          this.config.setValue("url", this.idProperty);
          if (!StringUtils.isBlank(request.getParam("subrepeatpath"))) {
            this.config.setValue("subrepeatpath", responseRoot + request.getParam("subrepeatpath"));
          }

          // The endpoint's own suffix, when it has one, replaces any subrepeatpath taken from the
          // request.
          String subrepeatSuffix = HubspotEndpoints.getResponseSuffix(this.queryType);
          if (!StringUtils.isBlank(subrepeatSuffix)) {
            this.config.setValue("subrepeatpath", responseRoot + subrepeatSuffix);
          }

          // Ticket ID lookups are sent as POST with the body from the builder.
          if (this.queryType == Operation.SELECT_TICKET_IDS) {
            this.config.setValue("requesttype", "POST");
            this.config.setValue("postdata", this.requestBuilder.getPostData());
          }

          // Each returned record goes to onRow, which may set pagingToken instead of emitting a
          // row.
          request.fetchRows(new ConnectorRequest(), this.config, this, request.getSettings());

          // Repeat the request with each new offset as long as no rows have been returned yet
          for(pagingToken = null; !StringUtils.isBlank(this.pagingToken) && this.recordCount == 0 && !this.pagingToken.equals(pagingToken); request.fetchRows(new ConnectorRequest(), this.config, this, request.getSettings())) {
            pagingToken = this.pagingToken;
            boolean found = false;

            // Parameter names and values are parallel lists matched by index, so the existing
            // offset value is overwritten at its index; a new pair is appended only when none
            // exists.
            for(int i = 0; i < this.config.countValues("paramnames"); ++i) {
              if (this.config.getValueAt("paramnames", i).equals(offsetProperty)) {
                this.config.setValueAt("paramvalues", this.pagingToken, i);
                found = true;
                break;
              }
            }

            if (!found) {
              this.config.addValue("paramnames", offsetProperty);
              this.config.addValue("paramvalues", this.pagingToken);
            }

            // Cleared so the next pass runs only if the following response reports a new token
            // through onRow.
            this.pagingToken = null;
          }
        }
      }
    } else if (this.query.isProcedure()) {
      this.config.setValue("subrepeatpath", request.getParam("subrepeatpath"));
      // Procedures name their target in the "tablename" parameter; only ContactStatistics maps to
      // an operation, and every other name fails below.
      String procedureName = request.getParam("tablename");
      if (StringUtils.isBlank(procedureName)) {
        throw MessageBuilder.buildMessage("There is a problem with the stored procedure. Expected a table name to be specified but instead found none for stored procedure [{0}].", new Object[]{this.query.getName()});
      }

      String idProperty = "";
      String url = "";
      Operation operation = Operation.NONE;
      if (procedureName.equalsIgnoreCase("ContactStatistics")) {
        operation = Operation.SELECT_CONTACT_STATISTICS;
        url = HubspotEndpoints.getUrl(operation);
      }

      if (operation == Operation.NONE) {
        throw MessageBuilder.buildMessage("Unable to execute the stored procedure {0}. There is a problem with the defined table name.", new Object[]{this.query.getName()});
      }

      String responseRoot = HubspotEndpoints.getResponseRoot(operation);
      this.config.setValue("url", url);
      this.config.setValue("repeatelement", responseRoot);
      // Fetched without a listener: responses come back as an array, and only the first becomes an
      // output row, with "lastnewcontactat" converted to epoch milliseconds.
      ConnectorConfig[] responses = request.fetchRows(new ConnectorRequest(), this.config, request.getSettings());
      if (responses.length > 0) {
        ConnectorConfig row = responses[0];
        this.request.putField("lastnewcontactat", toEpochMillis(row.getValue("lastnewcontactat")));
        this.request.putField("contacts", row.getValue("contacts"));
        this.request.nextRow();
      }
    }

  }

  /**
   * Fetches history for one batch of properties. When the builder reports a paging token,
   * "rows@next" is split at "|", the first part used as URL and the second as the offset value.
   * Otherwise the selection is split into URL suffixes: the first is fetched now and each other
   * one is queued on the page provider.
   */
  private void fetchPropertyBatches(ActionRequest request, String idProperty, List<ColumnDescriptor2> selectedProperties, String param) throws ActionException {
    String url;
    String[] urlGroups;
    if (!StringUtils.isBlank(this.requestBuilder.getPagingToken())) {
      urlGroups = StringUtils.split(request.getParam("rows@next"), "|");
      url = urlGroups[0];
      this.config.addValue("paramnames", HubspotEndpoints.getOffsetParameter(this.queryType));
      this.config.addValue("paramvalues", urlGroups[1]);
    } else {
      url = idProperty;
      List<String> urls = this.splitPropertyUrls(selectedProperties, this.batchSize, this.chunkSize, param);
      urlGroups = StringUtils.toArray((List)urls);
      // Example: with suffixes "&p=a&p=b" and "&p=c", the URL fetched is idProperty plus
      // "&p=a&p=b", and idProperty plus "&p=c| 0" is queued.
      url = idProperty + urlGroups[0];

      // The remaining property groups are queued as separate pages
      for(int i = 1; i < urlGroups.length; ++i) {
        this.pageProvider.addPage(idProperty + urlGroups[i] + "| 0");
      }
    }

    this.config.setValue("url", url);
    request.fetchRows(new ConnectorRequest(), this.config, this, request.getSettings());
  }

  /**
   * Rebuilds the selection from the columns of the table named in this table's "other:parent"
   * attribute. Each kept property path becomes a repeat element pointing at that property's
   * versions, and execute counts these elements to decide whether to fetch.
   */
  private void addPropertyColumns(String responseRoot) throws ActionException {
    TableDefinition td = ColumnLookup.lookupTable(this.request, this.tableName, true);
    ColumnList cl = ColumnLookup.lookupColumns(this.request, td.getAttribute("other:parent"));
    this.config.setValue("setUseSink", "true");
    List<String> excludedProperties = this.requestBuilder.getExcludedPropertyNames();
    List<String> includedProperties = this.requestBuilder.getIncludedPropertyNames();
    this.selectedProperties.clear();

    for (ColumnDescriptor2 cd : cl.getColumns()) {
      String relativePath = cd.getAttribute("other:relativexpath");
      String selectName = cd.getAttribute("other:selectname");
      String nameShort = cd.getName();
      // Takes only property columns whose names are not excluded; when an include list is
      // present, only the names on it pass, and an empty list lets every name through.
      if (!StringUtils.isBlank(relativePath) && relativePath.startsWith("/properties/") && !excludedProperties.contains(nameShort) && (includedProperties.size() <= 0 || includedProperties.contains(nameShort))) {
        if (!StringUtils.isBlank(selectName)) {
          this.propertyNameMap.put(selectName, nameShort);
        }

        // Example: root "/json/contacts" and path "/properties/email/value" give
        // "/json/contacts/properties/email/versions".
        relativePath = responseRoot + StringUtils.replace(relativePath, "/value", "/versions");
        this.selectedProperties.add(cd);
        this.config.setValue("propertyrepeatelement#", relativePath);
      }
    }

    // Each id from the builder is added to the config's id list.
    for (String id : this.requestBuilder.getIdList()) {
      this.config.setValue("idlist#", id);
    }

  }

  /**
   * Returns an empty name.
   */
  @Override
  public String getName() {
    return "";
  }

  /**
   * Requires a URL without a query string, meaning '?' is absent or is the last character.
   * All-campaign queries that select only the id column return false. Otherwise the all-campaign
   * and recent-campaign operations return true, and every other case returns false.
   */
  public static boolean isEmailCampaignQuery(Operation queryType, String url, ColumnCollection columns) {
    boolean result = false;
    if (url.indexOf(63) == -1 || url.indexOf(63) == url.length() - 1) {
      if (queryType == Operation.SELECT_ALL_EMAILCAMPAIGNS && columns.getColumns().size() == 1 && columns.getColumns().get(0) instanceof PropertyNode && StringUtils.isSame(columns.getColumns().get(0).getName(), "id")) {
        result = false;
      } else if (queryType == Operation.SELECT_ALL_EMAILCAMPAIGNS || queryType == Operation.SELECT_RECENT_EMAILCAMPAIGNS) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Returns true with no request for operations outside RECENT_TYPES. For the others it sends a
   * GET with count=1 on a fresh config copied from the current one and reads "/json/total". A
   * total of 10000, or a blank one read as 0, counts as small; 10001 does not, and a failed
   * request gives false.
   */
  public Boolean isResultSetSmall() throws ActionException {
    this.requestBuilder.setTable(this.tableName);
    this.requestBuilder.setColumns(this.columnList);
    String idProperty = this.requestBuilder.build();
    Operation queryType = this.requestBuilder.getQueryType();
    if (!StringUtils.containsValue(RECENT_TYPES, queryType.toString(), true)) {
      return true;
    } else {
      try {
        ConnectorConfig config = this.request.newConfig();
        StringUtils.copyConfig(this.config, config, false);
        config.setValue("url", idProperty);
        config.setValue("requestType", "GET");
        config.setValue("repeatElement", "/json/total");
        config.setValue("paramNames#", "count");
        config.setValue("paramValues#", "1");
        TotalCollector collector = new TotalCollector();
        this.request.fetchRows(new ConnectorRequest(), config, collector);
        int total = StringUtils.toIntOr(collector.getTotal(), 0);
        return total <= 10000;
      } catch (ActionException ex) {
        return false;
      }
    }
  }

  /**
   * Reads the association id lists of one deal record. "offset" becomes pagingToken only when
   * "has-more" or "hasMore" is true, and company ids are emitted before contact ids.
   */
  private void processAssociations(ConnectorConfig config) throws ActionException {
    String companyAssociations = config.getValue("associations_AssociatedCompanyIds");
    String contactAssociations = config.getValue("associations_AssociatedVids");
    String dealId = config.getValue("dealid");
    boolean hasMore = !StringUtils.isBlank(config.getValue("has-more")) && StringUtils.parseBoolean(config.getValue("has-more"), false);
    if (!hasMore) {
      hasMore = !StringUtils.isBlank(config.getValue("hasMore")) && StringUtils.parseBoolean(config.getValue("hasMore"), false);
    }

    if (hasMore && !StringUtils.isBlank(config.getValue("offset"))) {
      this.pagingToken = config.getValue("offset");
    }

    if (!StringUtils.isBlank(companyAssociations)) {
      this.addAssociations(companyAssociations, dealId, hasMore, "COMPANY");
    }

    if (!StringUtils.isBlank(contactAssociations)) {
      this.addAssociations(contactAssociations, dealId, hasMore, "CONTACT");
    }

  }

  /**
   * Emits one row per id in the list, tagged with the deal id and the given type; the list
   * parameter carries contact ids too. Each row gets "rows@next" of rowOffset plus pagingToken
   * only when more data follows.
   */
  private void addAssociations(String companyAssociations, String dealId, boolean hasMore, String associationId) throws ActionException {
    List<String> companies = StringUtils.splitValues(companyAssociations, true);

    for (String company : companies) {
      this.request.putField("dealid", dealId);
      this.request.putField("AssociatedId", company);
      this.request.putField("AssociationType", associationId);
      ++this.rowOffset;
      ++this.recordCount;
      if (hasMore) {
        this.request.putField("rows@next", this.rowOffset + "|" + this.pagingToken);
      }

      this.request.nextRow();
    }

  }

  /**
   * Called for each record of a fetch. A record carrying "childpagingrow" is a paging marker, not
   * data: its token is kept for execute's retry loop and, in history mode, queued as a page
   * "url|token". Other records pass through renaming, table handling, counting and continuation
   * logic before becoming rows.
   */
  @Override
  public void onRow(ConnectorConfig config) throws ActionException {
    String pagingToken = config.getValue("childpagingrow");
    if (!StringUtils.isBlank(pagingToken)) {
      this.pagingToken = pagingToken;
      if (this.propertiesHistory) {
        this.pageProvider.addPage(this.config.getValue("url") + "|" + pagingToken);
      }

    } else {
      // Rename columns whose names were derived from their xpath to the defined column names
      if (this.firstPage || this.queryType == Operation.SELECT_CONTACTS_IN_COMPANY) {
        this.rowValues = config.getNames();
        if (this.properties != null) {
          for (ColumnDescriptor2 desc : this.properties) {
            String xPath = desc.getAttribute("other:relativexpath");
            if (this.queryType == Operation.SELECT_CONTACTS_IN_COMPANY && !StringUtils.isBlank(xPath) && !xPath.startsWith("/properties/")) {
              xPath = desc.getAttribute("other:alternativerelativexpath");
            }

            if (!StringUtils.parseBoolean(desc.getAttribute("other:isaggregate"), false) && !StringUtils.isBlank(xPath)) {
              // The key is the xpath lower-cased, without its leading '/' and with '/' turned into
              // '_', so "/properties/firstname/value" gives "properties_firstname_value". Its
              // index moves to the column's lower-cased name, such as "firstname", when that name
              // differs and the key exists.
              String shortName = desc.getName().toLowerCase();
              String lowerCaseXPath = xPath.toLowerCase().substring(1).replace("/", "_");
              if (!StringUtils.isSame(shortName, lowerCaseXPath) && this.rowValues.containsKey(lowerCaseXPath)) {
                this.rowValues.put(shortName, this.rowValues.get(lowerCaseXPath));
                this.rowValues.remove(lowerCaseXPath);
              }
            }
          }
        }

        this.firstPage = false;
      }

      // DealAssociations records are split into rows by processAssociations and emit nothing here.
      if (this.tableName.equalsIgnoreCase("DealAssociations")) {
        this.processAssociations(config);
      } else {
        // History tables fill a missing deal or company id with the last one seen, so each version
        // row carries its owner id, and select names in "propertyname" become column names.
        // ContactPropertiesHistory uses the "dealId" field as well.
        if (!this.tableName.equalsIgnoreCase("ContactPropertiesHistory") && !this.tableName.equalsIgnoreCase("dealpropertieshistory")) {
          if (this.tableName.equalsIgnoreCase("CompanyPropertiesHistory")) {
            if (!StringUtils.isBlank(config.getValue("companyId"))) {
              this.companyId = config.getValue("companyId");
            }

            config.setValue("companyId", this.companyId);
            remapPropertyNames(config, this.propertyNameMap);
          }
        } else {
          if (!StringUtils.isBlank(config.getValue("dealId"))) {
            this.dealId = config.getValue("dealId");
          }

          config.setValue("dealId", this.dealId);
          remapPropertyNames(config, this.propertyNameMap);
        }

        // The record's values and names become the current output row; the putField calls below
        // adjust it before nextRow.
        this.request.currentRow().setActive(true);
        this.request.currentRow().setValues(config.getValues());
        this.request.currentRow().setNames(config.getNames());
        // A DeletedAt of "0" on Pages is written as null.
        if (StringUtils.isSame(this.tableName, "Pages") && "0".equals(config.getValue("DeletedAt"))) {
          this.request.putField("DeletedAt", (String)null);
        } else if (this.tableName.equalsIgnoreCase("CrmAssociations")) {
          this.addCrmResults(config);
          if (StringUtils.parseBoolean(config.getValue("has-more"), false) && !StringUtils.isBlank(config.getValue("offset"))) {
            this.pageProvider.addPage(this.rowOffset + "|" + config.getValue("offset"));
          }

          return;
        }

        // For Contacts, each column with option values has its non-blank value replaced by the
        // dropdown label.
        if (StringUtils.isSame(this.tableName, "Contacts") && this.properties != null) {
          for (ColumnDescriptor2 desc : this.properties) {
            String name = StringUtils.sanitize(desc.getName());
            if (!StringUtils.isBlank(config.getValue(name)) && !StringUtils.isBlank(desc.getAttribute("other:optionvalues"))) {
              this.request.putField(name, applyDropdownLabel(config.getValue(name), desc, true));
            }
          }
        }

        // Analytics rows take the breakdown value into the chosen dimension column, plus the
        // drilldown filter values when those filters are set.
        if (this.breakdownName != null) {
          String valueStr = config.getValue("breakdown");
          this.request.putField(this.breakdownName, valueStr);
          if (this.breakdownByDate) {
            this.request.putField("breakdowndate", valueStr);
          }

          if (this.analyticsFilters.containsKey("firstdrilldown")) {
            this.request.putField("FirstDrilldown", this.analyticsFilters.get("firstdrilldown").getValue());
          }

          if (this.analyticsFilters.containsKey("seconddrilldown")) {
            this.request.putField("SecondDrilldown", this.analyticsFilters.get("seconddrilldown").getValue());
          }
        }

        // Built once from the first row's names and the query columns, then filled from every row.
        if (this.cache == null) {
          this.cache = new Hashtable();
          ColumnLookup.populateCache(this.request.currentRow().getNames(), this.columnMeta, this.query.getColumns(), this.cache);
        }

        ColumnLookup.fillCache(this.request.currentRow().getNames(), this.request.currentRow().getValues(), this.cache);
        ++this.recordCount;
        ++this.rowOffset;
        if (this.totalCount == 0 && !StringUtils.isBlank(config.getValue("total"))) {
          this.totalCount = StringUtils.toIntOr(config.getValue("total"), 0);
        }

        // An explicit has-more with an offset takes precedence. Otherwise a reported total and a
        // full first page queue the next offset: with pageSize 250, rowOffset starting at 0 and a
        // blank offset, "250|250" is queued after the 250th row.
        if (StringUtils.parseBoolean(config.getValue("has-more"), false) || StringUtils.parseBoolean(config.getValue("hasMore"), false)) {
          if (!StringUtils.isBlank(config.getValue("offset"))) {
            if (this.propertiesHistory) {
              this.pageProvider.addPage(this.config.getValue("url") + "|" + config.getValue("offset"));
            } else {
              this.request.putField("rows@next", this.rowOffset + "|" + config.getValue("offset"));
            }
          }
        } else if (this.totalCount > 0) {
          if (this.pageSize == this.recordCount) {
            this.pageProvider.addPage(this.rowOffset + "|" + (StringUtils.toIntOr(config.getValue("offset"), 0) + this.pageSize));
          }
        } else if (StringUtils.isSame(this.tableName, "SocialMediaMessages") && this.queryType == Operation.SELECT_ALL_SOCIAL_MEDIA_MESSAGES) {
          // SocialMediaMessages writes a continuation each time rowOffset reaches a multiple of
          // the page size: "step|100" if the current row has no "rows@next", otherwise the token's
          // second part plus step, so with step 100 "100|100" becomes "100|200".
          if (this.rowOffset % HubspotEndpoints.getPageSize(this.queryType) == 0) {
            int step = HubspotEndpoints.getPageSize(this.queryType);
            int nextOffset = 100;
            if (!StringUtils.isBlank(this.request.getField("rows@next"))) {
              nextOffset = StringUtils.toInt(StringUtils.split(this.request.getField("rows@next"), "|")[1]) + step;
            }

            this.request.putField("rows@next", step + "|" + nextOffset);
          }
        }

        // FormSubmissions passes on any offset the record carries, even without a has-more flag.
        if (StringUtils.isSame(this.tableName, "FormSubmissions") && !StringUtils.isBlank(config.getValue("offset"))) {
          this.request.putField("rows@next", this.rowOffset + "|" + config.getValue("offset"));
        }

        // Tasks continue from the next event time once exactly one page has been read: eventDate
        // 1000 with page size 100 gives "100|1001|false".
        if (StringUtils.isSame(this.tableName, "Tasks") && this.rowOffset == HubspotEndpoints.getPageSize(this.queryType)) {
          this.request.putField("rows@next", this.rowOffset + "|" + (StringUtils.toLongOr(config.getValue("eventDate"), 0L) + 1L) + "|false");
        }

        // DealPropertiesHistory rows whose property name is DealID and that have no timestamp are
        // not emitted; all other rows are. Email campaign rows also get NumberSent from
        // "numbermtadropped".
        if (!StringUtils.isSame(this.tableName, "DealPropertiesHistory") || !StringUtils.isSame(config.getValue("propertyname"), "DealID") || !StringUtils.isBlank(config.getValue("timestamp"))) {
          if (this.emailCampaigns) {
            this.request.putField("NumberSent", config.getValue("numbermtadropped"));
          }

          this.request.nextRow();
        }
      }
    }
  }

  /**
   * The names map gives each column's index into the values vector. The "propertyname" value is
   * replaced by its mapped column name when the map holds it, so a select name "dealname" mapped
   * to "DealName" becomes "DealName". A missing column, short vector, or blank or unmapped value
   * leaves the row unchanged.
   */
  public static void remapPropertyNames(ConnectorConfig config, Hashtable<String, String> map) throws ActionException {
    HashMap row = config.getNames();
    Vector values = config.getValues();
    if (row.containsKey("propertyname")) {
      int propIndex = (Integer)row.get("propertyname");
      if (values.size() > propIndex) {
        String propertyValue = (String)values.get(propIndex);
        if (!StringUtils.isBlank(propertyValue) && map.containsKey(propertyValue)) {
          values.set(propIndex, map.get(propertyValue));
        }
      }
    }

  }

  /**
   * Adds a formSubmissionMode parameter only for Contacts and ContactFormSubmissions. The
   * connection setting defaults to "TableSpecific", which Contacts resolves to "newest" and
   * ContactFormSubmissions to "all". Contacts with propertyAdded false send "none" whatever the
   * setting.
   */
  public static void addFormSubmissionMode(String tableName, ConnectionHandle connection, ConnectorConfig config, boolean propertyAdded) throws ActionException {
    String useTableSpecific = "TableSpecific";
    String formSubmissionMode = StringUtils.defaultIfBlank(connection.getSetting("FormSubmissionMode"), useTableSpecific);
    if (tableName.equalsIgnoreCase("Contacts")) {
      if (!propertyAdded) {
        config.addValue("paramnames", "formSubmissionMode");
        config.addValue("paramvalues", "none");
      } else {
        if (StringUtils.isSame(formSubmissionMode, useTableSpecific)) {
          formSubmissionMode = "newest";
        }

        config.addValue("paramnames", "formSubmissionMode");
        config.addValue("paramvalues", formSubmissionMode);
      }
    } else if (tableName.equalsIgnoreCase("ContactFormSubmissions")) {
      if (StringUtils.isSame(formSubmissionMode, useTableSpecific)) {
        formSubmissionMode = "all";
      }

      config.addValue("paramnames", "formSubmissionMode");
      config.addValue("paramvalues", formSubmissionMode);
    }

  }

  // Groups the property parameters into URL suffixes limited by length and property count
  private ArrayList<String> splitPropertyUrls(List<ColumnDescriptor2> list, int maxUrlLength, int maxProperties, String idName) {
    // Each property adds "&" + idName + "=" + its select name. A new group starts when the count
    // limit is passed or when the next piece would take the group beyond maxUrlLength characters.
    // Every group begins with appendRepeatParam, and a final non-empty group is always added.
    ArrayList<String> result = new ArrayList();
    String seperator = "";
    StringBuilder sb = new StringBuilder();
    this.appendRepeatParam(sb);
    int numProperties = 0;
    int i = 0;

    while(i < list.size()) {
      ColumnDescriptor2 cd = list.get(i);
      seperator = "&" + idName + "=" + cd.getAttribute("other:selectname");
      if (numProperties > maxProperties || (sb + seperator).length() > maxUrlLength) {
        result.add(sb.toString());
        sb.setLength(0);
        this.appendRepeatParam(sb);
        numProperties = 1;
      }

      sb.append(seperator);
      ++i;
      ++numProperties;
    }

    if (sb.length() > 0) {
      result.add(sb.toString());
    }

    return result;
  }

  /**
   * Only SELECT_CONTACT_PROPERTIES_HISTORY adds its size parameter with the page size, so every
   * batch URL for it carries that size.
   */
  private void appendRepeatParam(StringBuilder url) {
    if (this.queryType == Operation.SELECT_CONTACT_PROPERTIES_HISTORY) {
      url.append("&").append(HubspotEndpoints.getSizeParameter(this.queryType)).append("=").append(HubspotEndpoints.getPageSize(this.queryType));
    }

  }

  /**
   * Fills the URL template with dimension and granularity, then adds sort and date range
   * parameters. The dimension comes from the one selected dimension column or from a per-table
   * default; two dimension columns, or no dimension at the end, throws. It also sets breakdownName
   * and breakdownByDate for onRow and loads AnalyticsState.
   */
  private String buildAnalyticsUrl(QueryInfo query, String idProperty) throws ActionException {
    String dimension = "";
    int typeIndex = -1;
    ColumnList columns = ColumnLookup.lookupColumns(this.request, this.tableName);
    boolean needsAllDimensions = false;
    int dimensionCount = 0;

    // A SELECT * stops the scan, so dimension columns after it are not checked.
    for (ColumnValue cv : query.getClause().getColumnValues()) {
      if (cv instanceof SelectAllNode) {
        needsAllDimensions = true;
        break;
      }

      if (StringUtils.parseBoolean(columns.getColumnAttribute(cv.getName(), "other:isdimension"), false)) {
        ++dimensionCount;
        if (dimensionCount > 1) {
          throw MessageBuilder.build("You have to specify only one dimension.", new Object[0]);
        }

        this.breakdownName = cv.getName();
        dimension = columns.getColumnAttribute(cv.getName(), "other:dimensionname");
      }
    }

    String granularity = "total";
    if (this.analyticsFilters.containsKey("granularity")) {
      granularity = this.analyticsFilters.get("granularity").getValue();
    }

    // Only the filter names go to AnalyticsState, not their values.
    List<String> dimensionItems = new ArrayList();
    Enumeration<String> filterKeys = this.analyticsFilters.keys();

    while(filterKeys.hasMoreElements()) {
      String key = filterKeys.nextElement();
      dimensionItems.add(key.toString());
    }

    // Any granularity other than "total" switches to one repeat element per top-level key; one
    // starting with "summarize/" marks the breakdown as a date.
    if (!StringUtils.isSame(granularity, "total")) {
      this.breakdownByDate = granularity.toLowerCase().startsWith("summarize/");
      this.config.setValue("repeatelement", "/json/*");
      this.config.setValue("pushrepeatelementname", this.breakdownByDate ? "breakdown" : "breakdowndate");
    }

    // Breakdowns and Contents keep a selected dimension and fall back to their default only with
    // none or with SELECT *; the other four tables always use their fixed dimension.
    if (this.tableName.equalsIgnoreCase("AnalyticsBreakdowns")) {
      typeIndex = 1;
      if (dimensionCount == 0 || needsAllDimensions) {
        dimension = "totals";
        this.breakdownName = "Totals";
      }
    } else if (this.tableName.equalsIgnoreCase("AnalyticsContents")) {
      typeIndex = 0;
      if (dimensionCount == 0 || needsAllDimensions) {
        dimension = "standard-pages";
        this.breakdownName = "StandardPages";
      }
    } else if (this.tableName.equalsIgnoreCase("AnalyticsSessions")) {
      typeIndex = 2;
      dimension = "sessions";
      this.breakdownName = "Sessions";
    } else if (this.tableName.equalsIgnoreCase("AnalyticsEventCompletions")) {
      typeIndex = 3;
      dimension = "event-completions";
      this.breakdownName = "EventCompletions";
    } else if (this.tableName.equalsIgnoreCase("AnalyticsForms")) {
      typeIndex = 4;
      dimension = "forms";
      this.breakdownName = "Forms";
    } else if (this.tableName.equalsIgnoreCase("AnalyticsSocialAssists")) {
      typeIndex = 5;
      dimension = "social-assists";
      this.breakdownName = "SocialAssists";
    }

    if (StringUtils.isBlank(dimension)) {
      throw MessageBuilder.build("You have to specify the dimension.", new Object[0]);
    } else {
      AnalyticsState.reset();
      int intGranularity = AnalyticsState.resolveGranularity(granularity);
      AnalyticsState.setDimension(typeIndex, dimension);
      AnalyticsState.setFilters(typeIndex, intGranularity, dimensionItems);
      String url = StringUtils.format(idProperty, new String[]{dimension, granularity});
      List<SortItem> sortColumns = query.getClause().getSortColumns();
      // Sorting is passed on only for exactly one sort column, using its xpath with every '/'
      // removed.
      if (sortColumns.size() == 1) {
        this.config.addValue("paramnames", "sort");
        SortItem sortColumn = sortColumns.get(0);
        this.config.addValue("paramvalues", columns.getColumnAttribute(sortColumn.getColumn(), "other:relativexpath").replace("/", ""));
        this.config.addValue("paramnames", "sortDir");
        this.config.addValue("paramvalues", sortColumn.getDirection() == SortDirection.Asc ? "ASC" : "DESC");
      }

      boolean StartNotSpecified = !this.analyticsFilters.containsKey("start");
      boolean EndNotSpecified = !this.analyticsFilters.containsKey("end");
      // Without a start the range begins one day before the end; without an end it ends one day after the start
      DateParser date;
      // With neither bound, start is the day before now and that day plus one is sent as end; when
      // both are given, nothing is added here.
      if (StartNotSpecified) {
        if (EndNotSpecified) {
          date = DateParser.now();
        } else {
          date = DateParser.parse(this.analyticsFilters.get("end").getValue(), "yyyyMMdd");
        }

        date.addDays(-1);
        this.config.addValue("paramnames", "start");
        this.config.addValue("paramvalues", DateParser.parseFlags(date.toString(), false, true).format("yyyyMMdd"));
      } else {
        date = DateParser.parseFlags(this.analyticsFilters.get("start").getValue(), false, true);
      }

      if (EndNotSpecified) {
        date.addDays(1);
        this.config.addValue("paramnames", "end");
        this.config.addValue("paramvalues", date.format("yyyyMMdd"));
      }

      return url;
    }
  }

  /**
   * Emits one row per comma-separated id in "results", setting both "results" and "ToObjectId" to
   * it while the other fields of the current row are reused; a null "results" emits nothing.
   */
  private void addCrmResults(ConnectorConfig config) throws ActionException {
    if (config.getValue("results") != null) {
      String[] results = StringUtils.split(config.getValue("results"), ",");

      for (String value : results) {
        this.request.putField("results", value);
        this.request.putField("ToObjectId", value);
        if (this.cache == null) {
          this.cache = new Hashtable();
          ColumnLookup.populateCache(this.request.currentRow().getNames(), this.columnMeta, this.query.getColumns(), this.cache);
        }

        ColumnLookup.fillCache(this.request.currentRow().getNames(), this.request.currentRow().getValues(), this.cache);
        this.request.nextRow();
      }
    }

  }

  /**
   * Listener for the size probe in isResultSetSmall; it keeps the first non-blank "total" and
   * ignores later records.
   */
  class TotalCollector extends HubSpotJsonRequest implements ResultListener {
    private String total;

    private TotalCollector() {
    }

    @Override
    public void onRow(ConnectorConfig config) throws ActionException {
      if (StringUtils.isBlank(this.total)) {
        this.total = config.getValue("total");
      }

    }

    public String getTotal() {
      return this.total;
    }
  }
}
