/*
 * Supplies a fixed table describing the connection properties of a HubSpot data provider, as one
 * flat String array handed to ConnectionPropertySource callers. A shared instance is exposed
 * through a static field, but any instance works the same way. The only method builds the array on
 * its first call, keeps it in a private field, and returns that same array on every later call. No
 * other state is kept, and no call order is needed, because whichever caller reaches
 * getPropertyMetadata first triggers the build. Readers must walk the result as fixed-width
 * records, since the array holds no separators other than element boundaries.
 */
package DordaVik;

/**
 * Implements ConnectionPropertySource by returning literal data only. It reads no configuration,
 * file or network input, so the result depends only on the string literals written in
 * getPropertyMetadata.
 */
class HubSpotConnectionProperties5 implements ConnectionPropertySource {
    /**
     * Shared instance created when the class is initialised. The class has only the implicit
     * default constructor, so other instances can also be made, and each of them builds and caches
     * its own copy of the table on its first call.
     */
    public static HubSpotConnectionProperties5 INSTANCE = new HubSpotConnectionProperties5();
    /**
     * Holds null until the first getPropertyMetadata call, then holds the built array for the life
     * of this instance. Nothing in this class clears or replaces it after that, so the table is
     * assembled at most once per instance when calls do not overlap.
     */
    private String[] propertyMetadata;

    /**
     * Builds the property table lazily: the first call allocates and fills the array, stores it in
     * propertyMetadata, and later calls return the stored array without rebuilding it. The literal
     * holds two runs of records. The first, from Archived through Views, has "true" in slot 9 and
     * a written description. The second, from AggregateFormat through WebServerTimeout, has
     * "false" in slot 9 and an empty description. Defaults are kept as text, for example "-1" for
     * MaxRows and "600" for CacheTolerance, and each "\\" in a path default becomes one backslash
     * at run time.
     */
    @Override
    public String[] getPropertyMetadata() {
        // Checks the cache before doing any work, so repeated calls cost one field read instead of
        // allocating and filling a new array of several thousand strings.
        if (propertyMetadata != null) {
            // Hands back the array built by an earlier call. It is the same reference each time,
            // not a copy, so every caller of this instance sees the same elements.
            return propertyMetadata;
        }
        // Every property is one record of 19 consecutive strings, so record k starts at index
        // 19*k. For example, Archived starts at 0, AuthScheme at 19 with its type String at 21,
        // and AutoCache at 38. Slot 1 is the name, 2 a spaced label, 3 a type word (boolean,
        // String or int), 4 the default as text, 5 a comma-joined choice list, 6 the description,
        // and 16 the name again. Values such as "OAuth,PrivateAppToken" are single elements, so
        // readers must step by index. A record with more or fewer than 19 strings shifts every
        // record after it.
        propertyMetadata = new String[] {
                 "Archived" ,"Archived" ,"boolean" ,"False" ,"" ,"Determines whether the provider returns archived records or active records when querying supported objects." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"Archived" ,"" ,"" ,""

                ,"AuthScheme" ,"Auth Scheme" ,"String" ,"OAuth" ,"OAuth,PrivateAppToken" ,"Specifies the authentication method to use when connecting to HubSpot." ,"false" ,"Authentication" ,"true" ,"" ,"1" ,"1" ,"" ,"" ,"" ,"AuthScheme" ,"RequiredBasic" ,"" ,""

                ,"AutoCache" ,"Auto Cache" ,"boolean" ,"False" ,"" ,"Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database." ,"false" ,"Caching" ,"true" ,"" ,"1" ,"40" ,"" ,"" ,"" ,"AutoCache" ,"" ,"" ,""

                ,"BatchSize" ,"Batch Size" ,"int" ,"0" ,"" ,"Specifies the maximum number of rows included in each batch submitted during batch operations." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"BatchSize" ,"" ,"" ,""

                ,"BrowsableSchemas" ,"Browsable Schemas" ,"String" ,"" ,"" ,"Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC ." ,"false" ,"Schema" ,"true" ,"" ,"2" ,"35" ,"" ,"" ,"" ,"BrowsableSchemas" ,"" ,"" ,""

                ,"CacheConnection" ,"Cache Connection" ,"String" ,"" ,"" ,"Specifies the connection string for the specified cache database." ,"false" ,"Caching" ,"true" ,"" ,"5" ,"40" ,"" ,"" ,"" ,"CacheConnection" ,"" ,"" ,""

                ,"CacheDriver" ,"Cache Driver" ,"String" ,"" ,"" ,"The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations." ,"false" ,"Caching" ,"true" ,"" ,"3" ,"40" ,"" ,"" ,"" ,"CacheDriver" ,"" ,"" ,""

                ,"CacheLocation" ,"Cache Location" ,"String" ,"%APPDATA%\\ExampleVendor\\HubSpot Data Provider" ,"" ,"Specifies the path to the cache when caching to a file." ,"false" ,"Caching" ,"true" ,"" ,"10" ,"40" ,"" ,"" ,"FOLDERSELECTOR" ,"CacheLocation" ,"" ,"" ,""

                ,"CacheMetadata" ,"Cache Metadata" ,"boolean" ,"False" ,"" ,"Determines whether the provider caches table metadata to a file-based cache database." ,"false" ,"Caching" ,"true" ,"" ,"20" ,"40" ,"" ,"" ,"" ,"CacheMetadata" ,"" ,"" ,""

                ,"CacheTolerance" ,"Cache Tolerance" ,"int" ,"600" ,"" ,"Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True." ,"false" ,"Caching" ,"true" ,"" ,"15" ,"40" ,"" ,"" ,"" ,"CacheTolerance" ,"" ,"" ,""

                ,"CallbackURL" ,"Callback URL" ,"String" ,"" ,"" ,"Identifies the URL users return to after authenticating to HubSpot via OAuth (Custom OAuth applications only)." ,"false" ,"OAuth" ,"true" ,"" ,"15" ,"10" ,"AuthScheme=OAuth,OAuth2,AzureAD" ,"" ,"CATORDINAL=1" ,"CallbackURL" ,"" ,"" ,""

                ,"CallPropertiesFile" ,"Call Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Calls table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"CallPropertiesFile" ,"" ,"" ,""

                ,"ColumnSizes" ,"Column Sizes" ,"String" ,"" ,"" ,"Specifies a comma-separated list that defines custom column sizes for specific fields." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"ColumnSizes" ,"" ,"" ,""

                ,"CompanyPropertiesFile" ,"Company Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Companies table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"CompanyPropertiesFile" ,"" ,"" ,""

                ,"ConnectionLifeTime" ,"Connection Life Time" ,"int" ,"0" ,"" ,"Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"ConnectionLifeTime" ,"" ,"" ,""

                ,"ConnectOnOpen" ,"Connect On Open" ,"boolean" ,"False" ,"" ,"Specifies whether the provider establishes a connection to HubSpot immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"ConnectOnOpen" ,"" ,"" ,""

                ,"ContactPropertiesFile" ,"Contact Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Contacts table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"ContactPropertiesFile" ,"" ,"" ,""

                ,"DealPropertiesFile" ,"Deal Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Deals table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"DealPropertiesFile" ,"" ,"" ,""

                ,"EmailPropertiesFile" ,"Email Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Emails table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"EmailPropertiesFile" ,"" ,"" ,""

                ,"ExpandAssociations" ,"Expand Associations" ,"boolean" ,"False" ,"" ,"Specifies whether the provider expands association tables to include one table per object-to-object relationship." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"Schema=HubSpotV3,HubSpotV4" ,"" ,"" ,"ExpandAssociations" ,"UnrequiredBasic" ,"" ,""

                ,"FeedbackSubmissionPropertiesFile" ,"Feedback Submission Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the FeedbackSubmissions table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"FeedbackSubmissionPropertiesFile" ,"" ,"" ,""

                ,"FirewallPassword" ,"Firewall Password" ,"String" ,"" ,"" ,"Specifies the password of the user account authenticating to a proxy-based firewall." ,"false" ,"Firewall" ,"true" ,"PASSWORD" ,"5" ,"25" ,"" ,"" ,"" ,"FirewallPassword" ,"" ,"" ,""

                ,"FirewallPort" ,"Firewall Port" ,"int" ,"0" ,"" ,"Specifies the TCP port to be used for a proxy-based firewall." ,"false" ,"Firewall" ,"true" ,"" ,"3" ,"25" ,"" ,"" ,"" ,"FirewallPort" ,"" ,"" ,""

                ,"FirewallServer" ,"Firewall Server" ,"String" ,"" ,"" ,"Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources." ,"false" ,"Firewall" ,"true" ,"" ,"2" ,"25" ,"" ,"" ,"" ,"FirewallServer" ,"" ,"" ,""

                ,"FirewallType" ,"Firewall Type" ,"String" ,"NONE" ,"NONE,TUNNEL,SOCKS4,SOCKS5" ,"Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall." ,"false" ,"Firewall" ,"true" ,"" ,"1" ,"25" ,"" ,"" ,"" ,"FirewallType" ,"" ,"" ,""

                ,"FirewallUser" ,"Firewall User" ,"String" ,"" ,"" ,"Identifies the user ID of the account authenticating to a proxy-based firewall." ,"false" ,"Firewall" ,"true" ,"" ,"4" ,"25" ,"" ,"" ,"" ,"FirewallUser" ,"" ,"" ,""

                ,"GenerateSchemaFiles" ,"Generate Schema Files" ,"String" ,"Never" ,"Never,OnUse,OnStart,OnCreate" ,"Indicates the user preference as to when schemas should be generated and saved." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"GenerateSchemaFiles" ,"" ,"" ,""

                ,"GoalPropertiesFile" ,"Goal Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Goals table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"GoalPropertiesFile" ,"" ,"" ,""

                ,"IncludeCustomTables" ,"Include Custom Tables" ,"boolean" ,"True" ,"" ,"Specifies whether the provider includes custom HubSpot objects in the schema." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"Schema=HubSpotV3,HubSpotV4" ,"" ,"" ,"IncludeCustomTables" ,"UnrequiredBasic" ,"" ,""

                ,"InitiateOAuth" ,"Initiate OAuth" ,"String" ,"OFF" ,"OFF,REFRESH,GETANDREFRESH" ,"Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working." ,"false" ,"OAuth" ,"true" ,"" ,"1" ,"10" ,"AuthScheme=OAuth" ,"" ,"CATORDINAL=1 CISAUTHCAT" ,"InitiateOAuth" ,"" ,"" ,""

                ,"LeadPropertiesFile" ,"Lead Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Leads table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"LeadPropertiesFile" ,"" ,"" ,""

                ,"LineItemPropertiesFile" ,"Line Item Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the LineItems table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"LineItemPropertiesFile" ,"" ,"" ,""

                ,"Location" ,"Location" ,"String" ,"%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\Schema" ,"" ,"Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path." ,"false" ,"Schema" ,"true" ,"" ,"1" ,"35" ,"" ,"" ,"DEFAULT FOLDERSELECTOR" ,"Location" ,"" ,"" ,""

                ,"Logfile" ,"Logfile" ,"String" ,"" ,"" ,"Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details." ,"false" ,"Logging" ,"true" ,"" ,"1" ,"30" ,"" ,"" ,"FILESELECTOR" ,"Logfile" ,"" ,"" ,""

                ,"LogModules" ,"Log Modules" ,"String" ,"" ,"" ,"Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged." ,"false" ,"Logging" ,"true" ,"" ,"6" ,"30" ,"" ,"" ,"" ,"LogModules" ,"" ,"" ,""

                ,"MaxLogFileCount" ,"Max Log File Count" ,"int" ,"-1" ,"" ,"Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one." ,"false" ,"Logging" ,"true" ,"" ,"11" ,"30" ,"" ,"" ,"" ,"MaxLogFileCount" ,"" ,"" ,""

                ,"MaxLogFileSize" ,"Max Log File Size" ,"String" ,"100MB" ,"" ,"Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name." ,"false" ,"Logging" ,"true" ,"" ,"10" ,"30" ,"" ,"" ,"" ,"MaxLogFileSize" ,"" ,"" ,""

                ,"MaxRows" ,"Max Rows" ,"int" ,"-1" ,"" ,"Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"MaxRows" ,"" ,"" ,""

                ,"MaxThreads" ,"Max Threads" ,"String" ,"5" ,"" ,"Specifies the number of concurrent requests that can be issued simultaneously. This property allows for the execution of multiple requests at the same time, which can improve overall performance by utilizing system resources more efficiently." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"MaxThreads" ,"" ,"" ,""

                ,"MeetingPropertiesFile" ,"Meeting Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Meetings table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"MeetingPropertiesFile" ,"" ,"" ,""

                ,"NotePropertiesFile" ,"Note Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Notes table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"NotePropertiesFile" ,"" ,"" ,""

                ,"NumberColumnMode" ,"Number Column Mode" ,"String" ,"DECIMAL" ,"DOUBLE,DECIMAL,STRING" ,"Specifies how the provider represents numeric fields detected as number types in HubSpot." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"NumberColumnMode" ,"" ,"" ,""

                ,"OAuthAccessToken" ,"OAuth Access Token" ,"String" ,"" ,"" ,"Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange." ,"false" ,"OAuth" ,"true" ,"SENSITIVE" ,"5" ,"10" ,"InitiateOAuth=REFRESH,OFF" ,"true" ,"OAUTHREQ UNREQUIREDJITTERBIT CATORDINAL=1  CISAUTHCAT" ,"OAuthAccessToken" ,"" ,"" ,"true"

                ,"OAuthClientId" ,"OAuth Client Id" ,"String" ,"" ,"" ,"Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication." ,"false" ,"OAuth" ,"true" ,"" ,"3" ,"10" ,"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal,AzureServicePrincipalCert,AzurePassword" ,"" ,"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT" ,"OAuthClientId" ,"" ,"" ,""

                ,"OAuthClientSecret" ,"OAuth Client Secret" ,"String" ,"" ,"" ,"Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.)." ,"false" ,"OAuth" ,"true" ,"SENSITIVE" ,"4" ,"10" ,"AuthScheme=OAuth,OAuth2,OAuthJWT,AzureAD,AzureServicePrincipal" ,"" ,"OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT" ,"OAuthClientSecret" ,"" ,"" ,""

                ,"OAuthExpiresIn" ,"OAuth Expires In" ,"String" ,"" ,"" ,"Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working." ,"false" ,"OAuth" ,"true" ,"" ,"37" ,"10" ,"AuthScheme=OAuth" ,"true" ,"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT" ,"OAuthExpiresIn" ,"" ,"" ,"true"

                ,"OAuthOptionalScopes" ,"OAuth Optional Scopes" ,"String" ,"content social automation files forms timeline e-commerce business-intelligence tickets sales-email-read crm.objects.custom.read crm.objects.custom.write crm.schemas.custom.read crm.objects.feedback_submissions.read crm.objects.goals.read crm.objects.leads.read crm.objects.leads.write crm.objects.orders.read crm.objects.orders.write crm.schemas.orders.read crm.schemas.orders.write conversations.read conversations.write crm.objects.users.read settings.users.read settings.users.teams.read crm.objects.quotes.read crm.objects.quotes.write crm.schemas.quotes.read marketing.campaigns.read marketing.campaigns.write crm.objects.invoices.read crm.objects.invoices.write crm.objects.appointments.read crm.objects.appointments.write crm.schemas.appointments.read crm.schemas.appointments.write crm.objects.courses.read crm.objects.courses.write crm.schemas.courses.read crm.schemas.courses.write crm.objects.listings.read crm.objects.listings.write crm.schemas.listings.read crm.schemas.listings.write crm.objects.services.read crm.objects.services.write crm.schemas.services.read crm.schemas.services.write communication_preferences.read_write communication_preferences.statuses.batch.write crm.objects.marketing_events.read crm.objects.marketing_events.write crm.objects.subscriptions.read crm.objects.subscriptions.write crm.schemas.subscriptions.read crm.schemas.subscriptions.write" ,"" ,"Specifies a space-separated list of optional OAuth scopes to include in the authorization request." ,"false" ,"Authentication" ,"true" ,"" ,"4" ,"1" ,"" ,"" ,"" ,"OAuthOptionalScopes" ,"" ,"" ,""

                ,"OAuthRefreshToken" ,"OAuth Refresh Token" ,"String" ,"" ,"" ,"Specifies the OAuth refresh token used to request a new access token after the original has expired." ,"false" ,"OAuth" ,"true" ,"SENSITIVE" ,"36" ,"10" ,"AuthScheme=OAuth" ,"true" ,"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT" ,"OAuthRefreshToken" ,"" ,"" ,"true"

                ,"OAuthRequiredScopes" ,"OAuth Required Scopes" ,"String" ,"oauth crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write" ,"" ,"Specifies a space-separated list of required OAuth scopes that the HubSpot app must request during authentication." ,"false" ,"Authentication" ,"true" ,"" ,"5" ,"1" ,"" ,"" ,"" ,"OAuthRequiredScopes" ,"" ,"" ,""

                ,"OAuthSettingsLocation" ,"OAuth Settings Location" ,"String" ,"%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\OAuthSettings.txt" ,"" ,"Specifies the location of the settings file where OAuth values are saved." ,"false" ,"OAuth" ,"true" ,"" ,"10" ,"10" ,"AuthScheme=OAuth" ,"" ,"CATORDINAL=1 CISAUTHCAT FILESELECTOR" ,"OAuthSettingsLocation" ,"" ,"" ,""

                ,"OAuthTokenTimestamp" ,"OAuth Token Timestamp" ,"String" ,"" ,"" ,"Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created." ,"false" ,"OAuth" ,"true" ,"" ,"40" ,"10" ,"AuthScheme=OAuth" ,"true" ,"CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT" ,"OAuthTokenTimestamp" ,"" ,"" ,""

                ,"OAuthVerifier" ,"OAuth Verifier" ,"String" ,"" ,"" ,"Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set." ,"false" ,"OAuth" ,"true" ,"SENSITIVE" ,"30" ,"10" ,"AuthScheme=OAuth" ,"" ,"CATORDINAL=1 CISAUTHCAT" ,"OAuthVerifier" ,"" ,"" ,"true"

                ,"Offline" ,"Offline" ,"boolean" ,"False" ,"" ,"Gets the data from the specified cache database instead of live HubSpot data." ,"false" ,"Caching" ,"true" ,"" ,"16" ,"40" ,"" ,"" ,"" ,"Offline" ,"" ,"" ,""

                ,"OrderPropertiesFile" ,"Order Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Orders table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"OrderPropertiesFile" ,"" ,"" ,""

                ,"Other" ,"Other" ,"String" ,"" ,"" ,"Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"Other" ,"" ,"" ,""

                ,"Pagesize" ,"Pagesize" ,"int" ,"-1" ,"" ,"Specifies the maximum number of records to retrieve per page when querying data from HubSpot." ,"false" ,"" ,"true" ,"" ,"" ,"" ,"" ,"" ,"" ,"Pagesize" ,"" ,"" ,""

                ,"PoolIdleTimeout" ,"Pool Idle Timeout" ,"int" ,"60" ,"" ,"Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"PoolIdleTimeout" ,"" ,"" ,""

                ,"PoolMaxSize" ,"Pool Max Size" ,"int" ,"100" ,"" ,"Specifies the maximum number of connections allowed in the connection pool." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"PoolMaxSize" ,"" ,"" ,""

                ,"PoolMinSize" ,"Pool Min Size" ,"int" ,"1" ,"" ,"Specifies the minimum number of connections to be maintained in the connection pool at all times." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"PoolMinSize" ,"" ,"" ,""

                ,"PoolWaitTime" ,"Pool Wait Time" ,"int" ,"60" ,"" ,"Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"PoolWaitTime" ,"" ,"" ,""

                ,"PrivateAppToken" ,"Private App Token" ,"String" ,"" ,"" ,"The Private App Token used to authenticate with HubSpot using Private App authentication." ,"true" ,"Authentication" ,"true" ,"SENSITIVE" ,"10" ,"1" ,"AuthScheme=PrivateAppToken" ,"" ,"" ,"PrivateAppToken" ,"RequiredBasic" ,"" ,""

                ,"ProductPropertiesFile" ,"Product Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Products table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"ProductPropertiesFile" ,"" ,"" ,""

                ,"ProxyAuthScheme" ,"Proxy Auth Scheme" ,"String" ,"BASIC" ,"BASIC,DIGEST,NONE,NEGOTIATE,NTLM" ,"Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property." ,"false" ,"Proxy" ,"true" ,"" ,"4" ,"26" ,"" ,"" ,"" ,"ProxyAuthScheme" ,"" ,"" ,""

                ,"ProxyAutoDetect" ,"Proxy Auto Detect" ,"boolean" ,"False" ,"" ,"Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server." ,"false" ,"Proxy" ,"true" ,"" ,"1" ,"26" ,"" ,"" ,"" ,"ProxyAutoDetect" ,"" ,"" ,""

                ,"ProxyExceptions" ,"Proxy Exceptions" ,"String" ,"" ,"" ,"Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property." ,"false" ,"Proxy" ,"true" ,"" ,"10" ,"26" ,"" ,"" ,"" ,"ProxyExceptions" ,"" ,"" ,""

                ,"ProxyPassword" ,"Proxy Password" ,"String" ,"" ,"" ,"Specifies the password of the user specified in the ProxyUser connection property." ,"false" ,"Proxy" ,"true" ,"PASSWORD" ,"6" ,"26" ,"" ,"" ,"" ,"ProxyPassword" ,"" ,"" ,""

                ,"ProxyPort" ,"Proxy Port" ,"int" ,"80" ,"" ,"Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client." ,"false" ,"Proxy" ,"true" ,"" ,"3" ,"26" ,"" ,"" ,"" ,"ProxyPort" ,"" ,"" ,""

                ,"ProxyServer" ,"Proxy Server" ,"String" ,"" ,"" ,"Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic." ,"false" ,"Proxy" ,"true" ,"" ,"2" ,"26" ,"" ,"" ,"" ,"ProxyServer" ,"" ,"" ,""

                ,"ProxySSLType" ,"Proxy SSL Type" ,"String" ,"AUTO" ,"AUTO,ALWAYS,NEVER,TUNNEL" ,"Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property." ,"false" ,"Proxy" ,"true" ,"" ,"7" ,"26" ,"" ,"" ,"" ,"ProxySSLType" ,"" ,"" ,""

                ,"ProxyUser" ,"Proxy User" ,"String" ,"" ,"" ,"Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property." ,"false" ,"Proxy" ,"true" ,"" ,"5" ,"26" ,"" ,"" ,"" ,"ProxyUser" ,"" ,"" ,""

                ,"PseudoColumns" ,"Pseudo Columns" ,"String" ,"" ,"" ,"Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"PseudoColumns" ,"" ,"" ,""

                ,"QuotePropertiesFile" ,"Quote Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Quotes table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"QuotePropertiesFile" ,"" ,"" ,""

                ,"Readonly" ,"Readonly" ,"boolean" ,"false" ,"" ,"Toggles read-only access to HubSpot from the provider." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"Readonly" ,"" ,"" ,""

                ,"RTK" ,"RTK" ,"String" ,"" ,"" ,"Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"RTK" ,"" ,"" ,""

                ,"Schema" ,"Schema" ,"String" ,"HubSpotV3" ,"HubSpot,HubSpotV3,HubSpotV4" ,"Specifies which version of the HubSpot API the provider should use. HubSpotV4 is the latest available API version." ,"true" ,"Authentication" ,"true" ,"" ,"3" ,"1" ,"" ,"" ,"" ,"Schema" ,"RequiredBasic" ,"" ,""

                ,"SSLServerCert" ,"SSL Server Cert" ,"String" ,"" ,"" ,"Specifies the certificate to be accepted from the server when connecting using TLS/SSL." ,"false" ,"SSL" ,"true" ,"SENSITIVE" ,"11" ,"20" ,"" ,"" ,"MULTILINE" ,"SSLServerCert" ,"" ,"" ,""

                ,"Tables" ,"Tables" ,"String" ,"" ,"" ,"Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC ." ,"false" ,"Schema" ,"true" ,"" ,"3" ,"35" ,"" ,"" ,"" ,"Tables" ,"" ,"" ,""

                ,"TaskPropertiesFile" ,"Task Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Tasks table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"TaskPropertiesFile" ,"" ,"" ,""

                ,"TicketPropertiesFile" ,"Ticket Properties File" ,"String" ,"" ,"" ,"Specifies a comma-separated list or file path containing the names of fields to retrieve for the Tickets table." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"TicketPropertiesFile" ,"" ,"" ,""

                ,"Timeout" ,"Timeout" ,"int" ,"60" ,"" ,"Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"ASTERIABASIC" ,"Timeout" ,"" ,"" ,""

                ,"UseConnectionPooling" ,"Use Connection Pooling" ,"boolean" ,"False" ,"" ,"Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"ASTERIABASIC" ,"UseConnectionPooling" ,"" ,"" ,""

                ,"UseDisplayNames" ,"Use Display Names" ,"boolean" ,"True" ,"" ,"Specifies whether to use HubSpot's display names for tables and columns instead of their internal API names." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"UseDisplayNames" ,"" ,"" ,""

                ,"UseDropdownLabels" ,"Use Dropdown Labels" ,"boolean" ,"False" ,"" ,"Specifies whether to return dropdown labels instead of internal values for custom enum fields." ,"false" ,"" ,"true" ,"" ,"" ,"99" ,"" ,"" ,"" ,"UseDropdownLabels" ,"" ,"" ,""

                ,"UserDefinedViews" ,"User Defined Views" ,"String" ,"" ,"" ,"Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file." ,"false" ,"" ,"true" ,"" ,"" ,"" ,"" ,"" ,"" ,"UserDefinedViews" ,"" ,"" ,""

                ,"UseSimpleNames" ,"Use Simple Names" ,"boolean" ,"False" ,"" ,"Specifies whether or not simple names should be used for tables and columns." ,"false" ,"" ,"true" ,"" ,"" ,"" ,"" ,"" ,"" ,"UseSimpleNames" ,"" ,"" ,""

                ,"Verbosity" ,"Verbosity" ,"String" ,"1" ,"" ,"Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5." ,"false" ,"Logging" ,"true" ,"" ,"5" ,"30" ,"" ,"" ,"" ,"Verbosity" ,"" ,"" ,""

                ,"Views" ,"Views" ,"String" ,"" ,"" ,"Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC ." ,"false" ,"Schema" ,"true" ,"" ,"4" ,"35" ,"" ,"" ,"" ,"Views" ,"" ,"" ,""

                ,"AggregateFormat" ,"Aggregate Format" ,"String" ,"json" ,"json,xml" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"AggregateFormat" ,"" ,"" ,""

                ,"AllowNormalizeBitAsBool" ,"Allow Normalize Bit As Bool" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"AllowNormalizeBitAsBool" ,"" ,"" ,""

                ,"AllowReadOnlyColumnsInUpdate" ,"Allow Read Only Columns In Update" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"AllowReadOnlyColumnsInUpdate" ,"" ,"" ,""

                ,"AppendZeroSuffixToDecimal" ,"Append Zero Suffix To Decimal" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"AppendZeroSuffixToDecimal" ,"" ,"" ,""

                ,"BooleanAsBit" ,"Boolean As Bit" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"BooleanAsBit" ,"" ,"" ,""

                ,"BooleanColumnSize" ,"Boolean Column Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"BooleanColumnSize" ,"" ,"" ,""

                ,"CacheCommandTimeout" ,"Cache Command Timeout" ,"String" ,"300" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"50" ,"40" ,"" ,"" ,"" ,"CacheCommandTimeout" ,"" ,"" ,""

                ,"CacheDbHasPoolingEnabled" ,"Cache Db Has Pooling Enabled" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"CacheDbHasPoolingEnabled" ,"" ,"" ,""

                ,"CacheOptions" ,"Cache Options" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"53" ,"40" ,"" ,"" ,"" ,"CacheOptions" ,"" ,"" ,""

                ,"CacheSchema" ,"Cache Schema" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"25" ,"40" ,"" ,"" ,"" ,"CacheSchema" ,"" ,"" ,""

                ,"CacheStatusConnection" ,"Cache Status Connection" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"54" ,"40" ,"" ,"" ,"" ,"CacheStatusConnection" ,"" ,"" ,""

                ,"CacheStatusProvider" ,"Cache Status Provider" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"55" ,"40" ,"" ,"" ,"" ,"CacheStatusProvider" ,"" ,"" ,""

                ,"CacheTransactionSize" ,"Cache Transaction Size" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"56" ,"40" ,"" ,"" ,"" ,"CacheTransactionSize" ,"" ,"" ,""

                ,"Charset" ,"Charset" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Charset" ,"" ,"" ,""

                ,"CheckPromptMode" ,"Check Prompt Mode" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"CheckPromptMode" ,"" ,"" ,""

                ,"Class" ,"Class" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Class" ,"" ,"" ,""

                ,"ClientCulture" ,"Client Culture" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ClientCulture" ,"" ,"" ,""

                ,"ConnectTimeout" ,"Connect Timeout" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ConnectTimeout" ,"" ,"" ,""

                ,"ContentBidiFormatStr" ,"Content Bidi Format Str" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ContentBidiFormatStr" ,"" ,"" ,""

                ,"ConvertDatetimeToGMT" ,"Convert Datetime To GMT" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ConvertDatetimeToGMT" ,"" ,"" ,""

                ,"Culture" ,"Culture" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Culture" ,"" ,"" ,""

                ,"CustomizedDefaultCatalogName" ,"Customized Default Catalog Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"CustomizedDefaultCatalogName" ,"" ,"" ,""

                ,"CustomizedDefaultSchemaName" ,"Customized Default Schema Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"CustomizedDefaultSchemaName" ,"" ,"" ,""

                ,"CustomizedLog" ,"Customized Log" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"CustomizedLog" ,"" ,"" ,""

                ,"Database" ,"Database" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Database" ,"" ,"" ,""

                ,"DateStringFormat" ,"Date String Format" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DateStringFormat" ,"" ,"" ,""

                ,"DateTimeStringFormat" ,"Date Time String Format" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DateTimeStringFormat" ,"" ,"" ,""

                ,"DbTable" ,"Db Table" ,"String" ,"" ,"" ,"" ,"false" ,"Spark" ,"false" ,"" ,"1" ,"51" ,"" ,"" ,"" ,"DbTable" ,"" ,"" ,""

                ,"DecimalRoundingMode" ,"Decimal Rounding Mode" ,"String" ,"HalfEven" ,"HalfEven,HalfUp" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DecimalRoundingMode" ,"" ,"" ,""

                ,"DefaultBinarySize" ,"Default Binary Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultBinarySize" ,"" ,"" ,""

                ,"DefaultColumnSize" ,"Default Column Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultColumnSize" ,"" ,"" ,""

                ,"DefaultDecimalPrecision" ,"Default Decimal Precision" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultDecimalPrecision" ,"" ,"" ,""

                ,"DefaultDecimalScale" ,"Default Decimal Scale" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultDecimalScale" ,"" ,"" ,""

                ,"DefaultLongVarcharColumnSize" ,"Default Long Varchar Column Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultLongVarcharColumnSize" ,"" ,"" ,""

                ,"DefaultTimestampScale" ,"Default Timestamp Scale" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DefaultTimestampScale" ,"" ,"" ,""

                ,"DisableTelemetry" ,"Disable Telemetry" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DisableTelemetry" ,"" ,"" ,""

                ,"Driver" ,"Driver" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Driver" ,"" ,"" ,""

                ,"DriverConfigOnly" ,"Driver Config Only" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"DriverConfigOnly" ,"" ,"" ,""

                ,"EmptyDateValue" ,"Empty Date Value" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EmptyDateValue" ,"" ,"" ,""

                ,"EnableAtomicBatches" ,"Enable Atomic Batches" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"EnableAtomicBatches" ,"" ,"" ,""

                ,"EnabledScriptTypes" ,"Enabled Script Types" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"EnabledScriptTypes" ,"" ,"" ,""

                ,"EnableExecSpSchemaOnlyQuery" ,"Enable Exec Sp Schema Only Query" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EnableExecSpSchemaOnlyQuery" ,"" ,"" ,""

                ,"EnableLooseCriteriaEvaluation" ,"Enable Loose Criteria Evaluation" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EnableLooseCriteriaEvaluation" ,"" ,"" ,""

                ,"EnableMultipeSyncs" ,"Enable Multipe Syncs" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EnableMultipeSyncs" ,"" ,"" ,""

                ,"EnablePowerBICriteriaModifier" ,"Enable Power BI Criteria Modifier" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EnablePowerBICriteriaModifier" ,"" ,"" ,""

                ,"EncAlgo" ,"Enc Algo" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EncAlgo" ,"" ,"" ,""

                ,"EncIV" ,"Enc IV" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EncIV" ,"" ,"" ,""

                ,"EncKey" ,"Enc Key" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EncKey" ,"" ,"" ,""

                ,"EncKeyLen" ,"Enc Key Len" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"EncKeyLen" ,"" ,"" ,""

                ,"ExcludeEmbeddedSchemas" ,"Exclude Embedded Schemas" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ExcludeEmbeddedSchemas" ,"" ,"" ,""

                ,"ExecuteStoredProcForSchema" ,"Execute Stored Proc For Schema" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ExecuteStoredProcForSchema" ,"" ,"" ,""

                ,"FetchSize" ,"Fetch Size" ,"int" ,"" ,"" ,"" ,"false" ,"Spark" ,"false" ,"" ,"3" ,"51" ,"" ,"" ,"" ,"FetchSize" ,"" ,"" ,""

                ,"FormSubmissionMode" ,"Form Submission Mode" ,"String" ,"TableSpecific" ,"TableSpecific,all,none,newest,oldest" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"FormSubmissionMode" ,"" ,"" ,""

                ,"HideConnectionStringInLog" ,"Hide Connection String In Log" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"HideConnectionStringInLog" ,"" ,"" ,""

                ,"HideCustomerDataInExceptions" ,"Hide Customer Data In Exceptions" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"HideCustomerDataInExceptions" ,"" ,"" ,""

                ,"HideProperties" ,"Hide Properties" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"HideProperties" ,"" ,"" ,""

                ,"HTTPVersion" ,"HTTP Version" ,"String" ,"1.1" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"HTTPVersion" ,"" ,"" ,""

                ,"IdentifierQuoteString" ,"Identifier Quote String" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"IdentifierQuoteString" ,"" ,"" ,""

                ,"IgnoreTypeErrors" ,"Ignore Type Errors" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"IgnoreTypeErrors" ,"" ,"" ,""

                ,"IgnoreTypes" ,"Ignore Types" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"IgnoreTypes" ,"" ,"" ,""

                ,"IncludeSpResultColumns" ,"Include Sp Result Columns" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"IncludeSpResultColumns" ,"" ,"" ,""

                ,"IncludeSynonyms" ,"Include Synonyms" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"IncludeSynonyms" ,"" ,"" ,""

                ,"InvariantDecimalString" ,"Invariant Decimal String" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"InvariantDecimalString" ,"" ,"" ,""

                ,"Jar" ,"Jar" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Jar" ,"" ,"" ,""

                ,"JavaTrustStorePassword" ,"Java Trust Store Password" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JavaTrustStorePassword" ,"" ,"" ,""

                ,"JavaTrustStorePath" ,"Java Trust Store Path" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JavaTrustStorePath" ,"" ,"" ,""

                ,"JavaTrustStoreProvider" ,"Java Trust Store Provider" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JavaTrustStoreProvider" ,"" ,"" ,""

                ,"JavaTrustStoreType" ,"Java Trust Store Type" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JavaTrustStoreType" ,"" ,"" ,""

                ,"JdbcDriverClassName" ,"Jdbc Driver Class Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JdbcDriverClassName" ,"" ,"" ,""

                ,"JdbcURL" ,"Jdbc URL" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"JdbcURL" ,"" ,"" ,""

                ,"LogPrefix" ,"Log Prefix" ,"String" ,"" ,"" ,"" ,"false" ,"Logging" ,"false" ,"" ,"20" ,"30" ,"" ,"" ,"" ,"LogPrefix" ,"" ,"" ,""

                ,"MaxBinarySize" ,"Max Binary Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MaxBinarySize" ,"" ,"" ,""

                ,"MaxKeyColumnSize" ,"Max Key Column Size" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MaxKeyColumnSize" ,"" ,"" ,""

                ,"MaxPrecision" ,"Max Precision" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MaxPrecision" ,"" ,"" ,""

                ,"MaxURLLength" ,"Max URL Length" ,"int" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"MaxURLLength" ,"" ,"" ,""

                ,"MetadataBidiFormatStr" ,"Metadata Bidi Format Str" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MetadataBidiFormatStr" ,"" ,"" ,""

                ,"MetadataSources" ,"Metadata Sources" ,"String" ,"ALL" ,"ALL,User" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MetadataSources" ,"" ,"" ,""

                ,"MinimumDateTime" ,"Minimum Date Time" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"MinimumDateTime" ,"" ,"" ,""

                ,"OAuthEncryptKey" ,"OAuth Encrypt Key" ,"String" ,"" ,"" ,"" ,"false" ,"OAuth" ,"false" ,"SENSITIVE" ,"60" ,"10" ,"" ,"" ,"" ,"OAuthEncryptKey" ,"" ,"" ,""

                ,"OAuthGrantType" ,"OAuth Grant Type" ,"String" ,"CODE" ,"CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1" ,"" ,"false" ,"OAuth" ,"false" ,"" ,"20" ,"10" ,"AuthScheme=OAuth" ,"" ,"CATORDINAL=1 CISAUTHCAT" ,"OAuthGrantType" ,"" ,"" ,""

                ,"OAuthRefreshContext" ,"OAuth Refresh Context" ,"String" ,"" ,"" ,"" ,"false" ,"OAuth" ,"false" ,"" ,"" ,"" ,"" ,"true" ,"" ,"OAuthRefreshContext" ,"" ,"" ,""

                ,"OdaDriverClass" ,"Oda Driver Class" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"OdaDriverClass" ,"" ,"" ,""

                ,"OdaJndiName" ,"Oda Jndi Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"OdaJndiName" ,"" ,"" ,""

                ,"OdaPassword" ,"Oda Password" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"PASSWORD" ,"" ,"" ,"" ,"" ,"" ,"OdaPassword" ,"" ,"" ,""

                ,"OdaPropertyConfigId" ,"Oda Property Config Id" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"OdaPropertyConfigId" ,"" ,"" ,""

                ,"OdaURL" ,"Oda URL" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"OdaURL" ,"" ,"" ,""

                ,"OdaUser" ,"Oda User" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"OdaUser" ,"" ,"" ,""

                ,"OEMKey" ,"OEM Key" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"SENSITIVE" ,"" ,"" ,"" ,"" ,"" ,"OEMKey" ,"" ,"" ,""

                ,"Password" ,"Password" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"PASSWORD" ,"" ,"" ,"" ,"" ,"" ,"Password" ,"" ,"" ,""

                ,"PlatformSSLValidatorMode" ,"Platform SSL Validator Mode" ,"String" ,"ChainAndHostname" ,"ChainAndHostname,ChainOnly,None" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"PlatformSSLValidatorMode" ,"" ,"" ,""

                ,"PLI" ,"PLI" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"SENSITIVE" ,"" ,"" ,"" ,"" ,"" ,"PLI" ,"" ,"" ,""

                ,"PreferredDateFormats" ,"Preferred Date Formats" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"PreferredDateFormats" ,"" ,"" ,""

                ,"PreferredTimeFormats" ,"Preferred Time Formats" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"PreferredTimeFormats" ,"" ,"" ,""

                ,"PreloadDataLocation" ,"Preload Data Location" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"FILESELECTOR" ,"PreloadDataLocation" ,"" ,"" ,""

                ,"Prompt" ,"Prompt" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Prompt" ,"" ,"" ,""

                ,"ProviderPermissions" ,"Provider Permissions" ,"String" ,"All" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ProviderPermissions" ,"" ,"" ,""

                ,"PWD" ,"PWD" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"PASSWORD" ,"" ,"" ,"" ,"" ,"" ,"PWD" ,"" ,"" ,""

                ,"Query" ,"Query" ,"String" ,"" ,"" ,"" ,"false" ,"Spark" ,"false" ,"" ,"2" ,"51" ,"" ,"" ,"" ,"Query" ,"" ,"" ,""

                ,"QueryCache" ,"Query Cache" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"57" ,"40" ,"" ,"" ,"" ,"QueryCache" ,"" ,"" ,""

                ,"QueryEngineMode" ,"Query Engine Mode" ,"String" ,"CaseInsensitive" ,"CaseInsensitive,CaseSensitive" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"QueryEngineMode" ,"" ,"" ,""

                ,"RefreshMetadataOnSchemaDiscovery" ,"Refresh Metadata On Schema Discovery" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"RefreshMetadataOnSchemaDiscovery" ,"" ,"" ,""

                ,"RemarksReporting" ,"Remarks Reporting" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"RemarksReporting" ,"" ,"" ,""

                ,"ReplaceInvalidDatesWithNull" ,"Replace Invalid Dates With Null" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReplaceInvalidDatesWithNull" ,"" ,"" ,""

                ,"ReplaceInvalidValuesWithNull" ,"Replace Invalid Values With Null" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReplaceInvalidValuesWithNull" ,"" ,"" ,""

                ,"ReplicateIgnoreDeletedErrors" ,"Replicate Ignore Deleted Errors" ,"boolean" ,"False" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"58" ,"40" ,"" ,"" ,"" ,"ReplicateIgnoreDeletedErrors" ,"" ,"" ,""

                ,"ReplicateInterval" ,"Replicate Interval" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"59" ,"40" ,"" ,"" ,"" ,"ReplicateInterval" ,"" ,"" ,""

                ,"ReplicateStartDate" ,"Replicate Start Date" ,"String" ,"" ,"" ,"" ,"false" ,"Caching" ,"false" ,"" ,"60" ,"40" ,"" ,"" ,"" ,"ReplicateStartDate" ,"" ,"" ,""

                ,"ReportMetadataExceptions" ,"Report Metadata Exceptions" ,"String" ,"None" ,"None,Fatal,All" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReportMetadataExceptions" ,"" ,"" ,""

                ,"RetryStatusCodes" ,"Retry Status Codes" ,"String" ,"500" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"RetryStatusCodes" ,"" ,"" ,""

                ,"ReturnCatalog" ,"Return Catalog" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReturnCatalog" ,"" ,"" ,""

                ,"ReturnSchema" ,"Return Schema" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReturnSchema" ,"" ,"" ,""

                ,"ReturnViewsAsTables" ,"Return Views As Tables" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ReturnViewsAsTables" ,"" ,"" ,""

                ,"SchemaCacheDuration" ,"Schema Cache Duration" ,"String" ,"3600" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SchemaCacheDuration" ,"" ,"" ,""

                ,"Scope" ,"Scope" ,"String" ,"" ,"" ,"" ,"false" ,"OAuth" ,"false" ,"" ,"16" ,"10" ,"AuthScheme=OAuth" ,"" ,"" ,"Scope" ,"" ,"" ,""

                ,"SelectMethod" ,"Select Method" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SelectMethod" ,"" ,"" ,""

                ,"Serialization.Format" ,"Serialization.Format" ,"String" ,"" ,"" ,"" ,"false" ,"Spark" ,"false" ,"" ,"4" ,"51" ,"" ,"" ,"" ,"Serialization.Format" ,"" ,"" ,""

                ,"SetBigStringTryClob" ,"Set Big String Try Clob" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SetBigStringTryClob" ,"" ,"" ,""

                ,"SQLDBMSName" ,"SQLDBMS Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SQLDBMSName" ,"" ,"" ,""

                ,"SSLCert" ,"SSL Cert" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"SENSITIVE" ,"" ,"" ,"" ,"" ,"MULTILINE" ,"SSLCert" ,"" ,"" ,""

                ,"SupportAccessLinkedMode" ,"Support Access Linked Mode" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SupportAccessLinkedMode" ,"" ,"" ,""

                ,"SupportEnhancedSQL" ,"Support Enhanced SQL" ,"boolean" ,"true" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"SupportEnhancedSQL" ,"" ,"" ,""

                ,"SupportNativeDataType" ,"Support Native Data Type" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SupportNativeDataType" ,"" ,"" ,""

                ,"SupportsCatalogsInTableDefinitions" ,"Supports Catalogs In Table Definitions" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SupportsCatalogsInTableDefinitions" ,"" ,"" ,""

                ,"SupportsSchemasInTableDefinitions" ,"Supports Schemas In Table Definitions" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"SupportsSchemasInTableDefinitions" ,"" ,"" ,""

                ,"TestConnectionService" ,"Test Connection Service" ,"String" ,"contacts" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"TestConnectionService" ,"" ,"" ,""

                ,"TestPooledConnection" ,"Test Pooled Connection" ,"boolean" ,"False" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"99" ,"" ,"" ,"" ,"TestPooledConnection" ,"" ,"" ,""

                ,"ThrowsKeyNotFound" ,"Throws Key Not Found" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ThrowsKeyNotFound" ,"" ,"" ,""

                ,"TimeStringFormat" ,"Time String Format" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"TimeStringFormat" ,"" ,"" ,""

                ,"TokenStoreContext" ,"Token Store Context" ,"String" ,"" ,"" ,"" ,"false" ,"OAuth" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"TokenStoreContext" ,"" ,"" ,""

                ,"TransactionAsBatch" ,"Transaction As Batch" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"TransactionAsBatch" ,"" ,"" ,""

                ,"UID" ,"UID" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UID" ,"" ,"" ,""

                ,"URL" ,"URL" ,"String" ,"" ,"" ,"" ,"false" ,"Authentication" ,"false" ,"" ,"2" ,"1" ,"" ,"" ,"" ,"URL" ,"" ,"" ,""

                ,"UseCacheInAccessLinkedMode" ,"Use Cache In Access Linked Mode" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UseCacheInAccessLinkedMode" ,"" ,"" ,""

                ,"UseColumnLabelAsColumnName" ,"Use Column Label As Column Name" ,"boolean" ,"false" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UseColumnLabelAsColumnName" ,"" ,"" ,""

                ,"UseInternalSecurityAPI" ,"Use Internal Security API" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UseInternalSecurityAPI" ,"" ,"" ,""

                ,"UsePlatformSSLValidator" ,"Use Platform SSL Validator" ,"boolean" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UsePlatformSSLValidator" ,"" ,"" ,""

                ,"User" ,"User" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"User" ,"" ,"" ,""

                ,"UserAgent" ,"User Agent" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UserAgent" ,"" ,"" ,""

                ,"UserId" ,"User Id" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UserId" ,"" ,"" ,""

                ,"Username" ,"Username" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"Username" ,"" ,"" ,""

                ,"UserViewsSchemaName" ,"User Views Schema Name" ,"String" ,"" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"UserViewsSchemaName" ,"" ,"" ,""

                ,"ValidateStoredProcedureParameters" ,"Validate Stored Procedure Parameters" ,"boolean" ,"True" ,"" ,"" ,"false" ,"" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"ValidateStoredProcedureParameters" ,"" ,"" ,""

                ,"WebServerTimeout" ,"Web Server Timeout" ,"int" ,"120" ,"" ,"" ,"false" ,"OAuth" ,"false" ,"" ,"" ,"" ,"" ,"" ,"" ,"WebServerTimeout" ,"" ,"" ,""

        };
        // Returns the array just stored in propertyMetadata, so the first caller receives the same
        // reference that later calls return. Writing into its elements therefore changes what
        // every later call on this instance sees. Its length is 19 times the number of records,
        // because each record holds 19 strings.
        return propertyMetadata;
    }
}
