/*
 * Implements java.sql.Driver for HubSpot. acceptsURL recognizes a longer and a shorter URL prefix,
 * either of which may be preceded by a registered alias, and connect turns a matching URL plus
 * caller Properties into a HubSpotConnection. connect strips the prefix to get a connection-string
 * key, normalizes property names, checks them against an allowed set, fills in registry defaults,
 * lets URL values override, and hands the resulting table to ConnectionSettingsFactory.
 * getPropertyInfo returns a fixed, ordered list of settings that merges URL values, caller values
 * and built-in defaults. The static alias array and the public static runtimeKey are shared by
 * every instance.
 */
package DordaVik;

import cdata.jdbc.hubspot.HubSpotConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A class to represent the JDBC driver for HubSpot.
 */
public class HubSpotDriver extends BaseDriver implements Driver {
	/**
	 * Holds the same array object as ProductRegistry.aliases, read once at class load. Every alias
	 * loop in this class starts at index 1, so entry 0 is never tried as a URL qualifier. Aliases
	 * are compared against a lowercased URL, so only a lowercase alias can ever match.
	 */
	private static final String[] driverAliases = ProductRegistry.aliases;
	/**
	 * Process-wide fallback runtime key, read by every connect call on any instance. It fills the
	 * rtk setting only when neither the caller Properties nor the URL gave a non-empty one. A
	 * change affects only connections made afterwards.
	 */
	public static String runtimeKey;

    /**
     * The body is empty, so construction only runs the BaseDriver constructor, and the declared
     * SQLException can only come from there.
     */
    public HubSpotDriver() throws SQLException {
    }

    /** {@inheritDoc} */
    public boolean acceptsURL(String url) throws SQLException {
    	// The system property is read on every call, not cached. Boolean.parseBoolean yields true
    	// only for the text true in any case, so a missing, empty or misspelled value keeps the
    	// short prefix accepted.
    	boolean onlyUseCDataPrefix = Boolean.parseBoolean(CoreUtils.getSystemProperty("cdata.jdbc.useCDataPrefixOnly","false"));
      // A null or empty URL is rejected here before any string work, which also makes connect
      // return null for it instead of throwing.
      if (url == null || url.isEmpty()) {
        return false;
      }

      // Lowercasing only the URL makes prefix matching case-insensitive, so
      // JDBC:HubSpot:AuthScheme=OAuth is accepted the same as its lowercase form.
      String lcdaseURL = url.toLowerCase();
      // The longer prefix is always accepted; the shorter jdbc:hubspot: form is accepted only
      // while the system property above is not true.
      if (lcdaseURL.startsWith("jdbc:cdata:hubspot:") ||
    		  (!onlyUseCDataPrefix && lcdaseURL.startsWith("jdbc:hubspot:"))) {
        return true;
      }

      //Also accept URLs prefixed with a driver alias.
      for (int i = 1; i < driverAliases.length; i++) {
        // Each alias is tried with both prefixes joined by a colon; an alias abc gives
        // abc:jdbc:hubspot: and its longer counterpart. Unlike the plain check above, the short
        // form is accepted here even when only the longer prefix is allowed.
        if (lcdaseURL.startsWith(driverAliases[i] + ":" + "jdbc:cdata:hubspot:") || lcdaseURL.startsWith(driverAliases[i] + ":" + "jdbc:hubspot:")) {
          return true;
        }
      }

      // Reaching here means no prefix matched, such as a URL for another database; returning false
      // lets DriverManager move on to other registered drivers.
      return false;
    }

    /**
     * Builds a new list on each call, so callers may keep or change it freely. connect uses it
     * twice: first to widen the allowed-name set, then to copy any of these settings the caller
     * gave, with no default value. Entries are already in the normalized form connect produces:
     * lowercase, with no spaces and no underscores.
     */
    private static ArrayList<String> getOptionalPropertyNames() {
      ArrayList<String> optionalPropertyNames = new ArrayList<String>();
      optionalPropertyNames.add("aggregateformat");
		optionalPropertyNames.add("allownormalizebitasbool");
		optionalPropertyNames.add("allowreadonlycolumnsinupdate");
		optionalPropertyNames.add("appendzerosuffixtodecimal");
		optionalPropertyNames.add("booleanasbit");
		optionalPropertyNames.add("booleancolumnsize");
		optionalPropertyNames.add("cachecommandtimeout");
		optionalPropertyNames.add("cachedbhaspoolingenabled");
		optionalPropertyNames.add("cacheoptions");
		optionalPropertyNames.add("cacheschema");
		optionalPropertyNames.add("cachestatusconnection");
		optionalPropertyNames.add("cachestatusprovider");
		optionalPropertyNames.add("cachetransactionsize");
		optionalPropertyNames.add("charset");
		optionalPropertyNames.add("checkpromptmode");
		optionalPropertyNames.add("class");
		optionalPropertyNames.add("clientculture");
		optionalPropertyNames.add("connecttimeout");
		optionalPropertyNames.add("contentbidiformatstr");
		optionalPropertyNames.add("convertdatetimetogmt");
		optionalPropertyNames.add("culture");
		optionalPropertyNames.add("customizeddefaultcatalogname");
		optionalPropertyNames.add("customizeddefaultschemaname");
		optionalPropertyNames.add("customizedlog");
		optionalPropertyNames.add("database");
		optionalPropertyNames.add("datestringformat");
		optionalPropertyNames.add("datetimestringformat");
		optionalPropertyNames.add("dbtable");
		optionalPropertyNames.add("decimalroundingmode");
		optionalPropertyNames.add("defaultbinarysize");
		optionalPropertyNames.add("defaultcolumnsize");
		optionalPropertyNames.add("defaultdecimalprecision");
		optionalPropertyNames.add("defaultdecimalscale");
		optionalPropertyNames.add("defaultlongvarcharcolumnsize");
		optionalPropertyNames.add("defaulttimestampscale");
		optionalPropertyNames.add("disabletelemetry");
		optionalPropertyNames.add("driver");
		optionalPropertyNames.add("driverconfigonly");
		optionalPropertyNames.add("emptydatevalue");
		optionalPropertyNames.add("enableatomicbatches");
		optionalPropertyNames.add("enabledscripttypes");
		optionalPropertyNames.add("enableexecspschemaonlyquery");
		optionalPropertyNames.add("enableloosecriteriaevaluation");
		optionalPropertyNames.add("enablemultipesyncs");
		optionalPropertyNames.add("enablepowerbicriteriamodifier");
		optionalPropertyNames.add("encalgo");
		optionalPropertyNames.add("enciv");
		optionalPropertyNames.add("enckey");
		optionalPropertyNames.add("enckeylen");
		optionalPropertyNames.add("excludeembeddedschemas");
		optionalPropertyNames.add("executestoredprocforschema");
		optionalPropertyNames.add("fetchsize");
		optionalPropertyNames.add("formsubmissionmode");
		optionalPropertyNames.add("hideconnectionstringinlog");
		optionalPropertyNames.add("hidecustomerdatainexceptions");
		optionalPropertyNames.add("hideproperties");
		optionalPropertyNames.add("httpversion");
		optionalPropertyNames.add("identifierquotestring");
		optionalPropertyNames.add("ignoretypeerrors");
		optionalPropertyNames.add("ignoretypes");
		optionalPropertyNames.add("includespresultcolumns");
		optionalPropertyNames.add("includesynonyms");
		optionalPropertyNames.add("invariantdecimalstring");
		optionalPropertyNames.add("jar");
		optionalPropertyNames.add("javatruststorepassword");
		optionalPropertyNames.add("javatruststorepath");
		optionalPropertyNames.add("javatruststoreprovider");
		optionalPropertyNames.add("javatruststoretype");
		optionalPropertyNames.add("jdbcdriverclassname");
		optionalPropertyNames.add("jdbcurl");
		optionalPropertyNames.add("logprefix");
		optionalPropertyNames.add("maxbinarysize");
		optionalPropertyNames.add("maxkeycolumnsize");
		optionalPropertyNames.add("maxprecision");
		optionalPropertyNames.add("maxurllength");
		optionalPropertyNames.add("metadatabidiformatstr");
		optionalPropertyNames.add("metadatasources");
		optionalPropertyNames.add("minimumdatetime");
		optionalPropertyNames.add("oauthencryptkey");
		optionalPropertyNames.add("oauthgranttype");
		optionalPropertyNames.add("oauthrefreshcontext");
		optionalPropertyNames.add("odadriverclass");
		optionalPropertyNames.add("odajndiname");
		optionalPropertyNames.add("odapassword");
		optionalPropertyNames.add("odapropertyconfigid");
		optionalPropertyNames.add("odaurl");
		optionalPropertyNames.add("odauser");
		optionalPropertyNames.add("oemkey");
		optionalPropertyNames.add("password");
		optionalPropertyNames.add("platformsslvalidatormode");
		optionalPropertyNames.add("pli");
		optionalPropertyNames.add("preferreddateformats");
		optionalPropertyNames.add("preferredtimeformats");
		optionalPropertyNames.add("preloaddatalocation");
		optionalPropertyNames.add("prompt");
		optionalPropertyNames.add("providerpermissions");
		optionalPropertyNames.add("pwd");
		optionalPropertyNames.add("query");
		optionalPropertyNames.add("querycache");
		optionalPropertyNames.add("queryenginemode");
		optionalPropertyNames.add("refreshmetadataonschemadiscovery");
		optionalPropertyNames.add("remarksreporting");
		optionalPropertyNames.add("replaceinvaliddateswithnull");
		optionalPropertyNames.add("replaceinvalidvalueswithnull");
		optionalPropertyNames.add("replicateignoredeletederrors");
		optionalPropertyNames.add("replicateinterval");
		optionalPropertyNames.add("replicatestartdate");
		optionalPropertyNames.add("reportmetadataexceptions");
		optionalPropertyNames.add("retrystatuscodes");
		optionalPropertyNames.add("returncatalog");
		optionalPropertyNames.add("returnschema");
		optionalPropertyNames.add("returnviewsastables");
		optionalPropertyNames.add("schemacacheduration");
		optionalPropertyNames.add("scope");
		optionalPropertyNames.add("selectmethod");
		// The dot survives normalization, which only removes spaces and underscores, so a caller
		// must write this name with the dot, in any case, for it to match.
		optionalPropertyNames.add("serialization.format");
		optionalPropertyNames.add("setbigstringtryclob");
		optionalPropertyNames.add("sqldbmsname");
		optionalPropertyNames.add("sslcert");
		optionalPropertyNames.add("supportaccesslinkedmode");
		optionalPropertyNames.add("supportenhancedsql");
		optionalPropertyNames.add("supportnativedatatype");
		optionalPropertyNames.add("supportscatalogsintabledefinitions");
		optionalPropertyNames.add("supportsschemasintabledefinitions");
		optionalPropertyNames.add("testconnectionservice");
		optionalPropertyNames.add("testpooledconnection");
		optionalPropertyNames.add("throwskeynotfound");
		optionalPropertyNames.add("timestringformat");
		optionalPropertyNames.add("tokenstorecontext");
		optionalPropertyNames.add("transactionasbatch");
		optionalPropertyNames.add("uid");
		optionalPropertyNames.add("url");
		optionalPropertyNames.add("usecacheinaccesslinkedmode");
		optionalPropertyNames.add("usecolumnlabelascolumnname");
		optionalPropertyNames.add("useinternalsecurityapi");
		optionalPropertyNames.add("useplatformsslvalidator");
		optionalPropertyNames.add("user");
		optionalPropertyNames.add("useragent");
		optionalPropertyNames.add("userid");
		optionalPropertyNames.add("username");
		optionalPropertyNames.add("userviewsschemaname");
		optionalPropertyNames.add("validatestoredprocedureparameters");
		optionalPropertyNames.add("webservertimeout");
      return optionalPropertyNames;
    }

    /** {@inheritDoc} */
    public Connection connect(String url, Properties info) throws SQLException {
      // Per the Driver contract, a URL meant for another driver yields null rather than an
      // exception. The check also guards the prefix slicing below, which assumes one of the
      // accepted prefixes.
      if (!acceptsURL(url)) {
        return null;
      }

      // Allowed names for this call, all stored lowercase to match the normalized keys checked
      // against it. A HashSet gives constant-time lookups and makes the later merge of optional
      // names harmless even if a name appears in both lists.
      HashSet<String> validatePropertyNames = new HashSet<String>();
      // Every name here is written already normalized, lowercase with no spaces or underscores,
      // because it is compared with normalized keys; a name written with an underscore could never
      // match.
      validatePropertyNames.add("archived");
      validatePropertyNames.add("authscheme");
      validatePropertyNames.add("autocache");
      validatePropertyNames.add("batchsize");
      validatePropertyNames.add("browsableschemas");
      validatePropertyNames.add("cacheconnection");
      validatePropertyNames.add("cachedriver");
      validatePropertyNames.add("cachelocation");
      validatePropertyNames.add("cachemetadata");
      validatePropertyNames.add("cachetolerance");
      validatePropertyNames.add("callbackurl");
      validatePropertyNames.add("callpropertiesfile");
      validatePropertyNames.add("columnsizes");
      validatePropertyNames.add("companypropertiesfile");
      validatePropertyNames.add("connectionlifetime");
      validatePropertyNames.add("connectonopen");
      validatePropertyNames.add("contactpropertiesfile");
      validatePropertyNames.add("dealpropertiesfile");
      validatePropertyNames.add("emailpropertiesfile");
      validatePropertyNames.add("expandassociations");
      validatePropertyNames.add("feedbacksubmissionpropertiesfile");
      validatePropertyNames.add("firewallpassword");
      validatePropertyNames.add("firewallport");
      validatePropertyNames.add("firewallserver");
      validatePropertyNames.add("firewalltype");
      validatePropertyNames.add("firewalluser");
      validatePropertyNames.add("generateschemafiles");
      validatePropertyNames.add("goalpropertiesfile");
      validatePropertyNames.add("includecustomtables");
      validatePropertyNames.add("initiateoauth");
      validatePropertyNames.add("leadpropertiesfile");
      validatePropertyNames.add("lineitempropertiesfile");
      validatePropertyNames.add("location");
      validatePropertyNames.add("logfile");
      validatePropertyNames.add("logmodules");
      validatePropertyNames.add("maxlogfilecount");
      validatePropertyNames.add("maxlogfilesize");
      validatePropertyNames.add("maxrows");
      validatePropertyNames.add("maxthreads");
      validatePropertyNames.add("meetingpropertiesfile");
      validatePropertyNames.add("notepropertiesfile");
      validatePropertyNames.add("numbercolumnmode");
      validatePropertyNames.add("oauthaccesstoken");
      validatePropertyNames.add("oauthclientid");
      validatePropertyNames.add("oauthclientsecret");
      validatePropertyNames.add("oauthexpiresin");
      validatePropertyNames.add("oauthoptionalscopes");
      validatePropertyNames.add("oauthrefreshtoken");
      validatePropertyNames.add("oauthrequiredscopes");
      validatePropertyNames.add("oauthsettingslocation");
      validatePropertyNames.add("oauthtokentimestamp");
      validatePropertyNames.add("oauthverifier");
      validatePropertyNames.add("offline");
      validatePropertyNames.add("orderpropertiesfile");
      validatePropertyNames.add("other");
      validatePropertyNames.add("pagesize");
      validatePropertyNames.add("poolidletimeout");
      validatePropertyNames.add("poolmaxsize");
      validatePropertyNames.add("poolminsize");
      validatePropertyNames.add("poolwaittime");
      validatePropertyNames.add("privateapptoken");
      validatePropertyNames.add("productpropertiesfile");
      validatePropertyNames.add("proxyauthscheme");
      validatePropertyNames.add("proxyautodetect");
      validatePropertyNames.add("proxyexceptions");
      validatePropertyNames.add("proxypassword");
      validatePropertyNames.add("proxyport");
      validatePropertyNames.add("proxyserver");
      validatePropertyNames.add("proxyssltype");
      validatePropertyNames.add("proxyuser");
      validatePropertyNames.add("pseudocolumns");
      validatePropertyNames.add("quotepropertiesfile");
      validatePropertyNames.add("readonly");
      // Listing rtk lets a runtime key be passed in Properties or the URL without failing
      // validation; when it is absent or empty, the static runtimeKey is used instead.
      validatePropertyNames.add("rtk");
      validatePropertyNames.add("schema");
      validatePropertyNames.add("sslservercert");
      validatePropertyNames.add("tables");
      validatePropertyNames.add("taskpropertiesfile");
      validatePropertyNames.add("ticketpropertiesfile");
      validatePropertyNames.add("timeout");
      validatePropertyNames.add("useconnectionpooling");
      validatePropertyNames.add("usedisplaynames");
      validatePropertyNames.add("usedropdownlabels");
      validatePropertyNames.add("userdefinedviews");
      validatePropertyNames.add("usesimplenames");
      validatePropertyNames.add("verbosity");
      validatePropertyNames.add("views");
      // Get optional property names and add to validator property names.
      ArrayList<String> optionalPropertyNames = getOptionalPropertyNames();
      // After this loop the set is the union of both lists, so every optional name is also an
      // accepted name.
      for (String propertyName : optionalPropertyNames) {
      	validatePropertyNames.add(propertyName);
      }

      // Stays null unless an alias prefix matches. A non-null value makes each caller property be
      // copied straight into the settings table, and makes every definition row count as a default
      // below.
      PropertyDefinitions driverProperties = null;
      // Stays empty unless a prefix is followed by text. For a bare jdbc:hubspot:, the length
      // checks fail, no alias matches and the key stays empty, so only Properties supply settings.
      String key = "";
      boolean driverConfigOnly = false;
      // The config form is tested first because it also begins with the longer prefix; tested
      // later, the text config: would remain at the front of the key. Matching is
      // case-insensitive, but the key is cut from the original URL, so the longer prefix plus
      // config:Schema=HubSpotV4 gives the key Schema=HubSpotV4 with its case kept.
      if (url.toLowerCase().startsWith("jdbc:cdata:hubspot:config:")) {
        key = url.substring("jdbc:cdata:hubspot:config:".length());
        // Remembered until after URL parsing, where it adds driverconfigonly=true to the settings
        // table.
        driverConfigOnly = true;
      }
      else if (url.toLowerCase().startsWith("jdbc:cdata:hubspot:") && url.length() > "jdbc:cdata:hubspot:".length()) {
        // The length test keeps a URL that is exactly the prefix out of this branch. The key is
        // cut from the original URL, so values keep their case, such as Schema=HubSpotV4.
        key = url.substring("jdbc:cdata:hubspot:".length());
      }
      else if (url.toLowerCase().startsWith("jdbc:hubspot:") && url.length() > "jdbc:hubspot:".length()) {
        // As with the longer prefix, a URL that is exactly jdbc:hubspot: skips this branch and
        // falls through to the alias loop.
        key = url.substring("jdbc:hubspot:".length());
      }
      else {
        // Reached only when no plain prefix produced a key, which includes bare-prefix URLs; the
        // loop then tries alias-qualified forms in array order.
        String lcdaseURL = url.toLowerCase();
        for (int i = 1; i < driverAliases.length; i++) {
          String expectedShimPrefix = (driverAliases[i] + ":" + "jdbc:hubspot:");
          String backupExpectedShimPrefix = (driverAliases[i] + ":" + "jdbc:cdata:hubspot:");

          // For each alias the short form is tested before the longer one, and the first alias
          // that matches wins. With an alias abc, abc:jdbc:hubspot:Schema=HubSpot yields the key
          // Schema=HubSpot.
          if (lcdaseURL.startsWith(expectedShimPrefix)) {
            key = url.substring(expectedShimPrefix.length());
            // Alias URLs use that alias's own property definitions instead of the generic jdbc
            // set, which turns on the copy-all and apply-all-defaults paths below.
            driverProperties = ProductRegistry.getPropertyDefinitions(driverAliases[i]);
            // Stopping at the first match ties the key and the definitions to one alias, even if
            // more than one alias would match.
            break;
          } else if (lcdaseURL.startsWith(backupExpectedShimPrefix)) {
            key = url.substring(backupExpectedShimPrefix.length());
            driverProperties = ProductRegistry.getPropertyDefinitions(driverAliases[i]);
            break;
          }
        }
      }

      // Validation is on by default; a novalidation: marker right after the prefix turns it off
      // for names from both Properties and the URL.
      boolean shouldValidatePropertyNames = true;
      // The marker test is case-sensitive and runs on the key after prefix stripping. So
      // jdbc:hubspot:novalidation:Foo=1 leaves the key Foo=1 with checks off, while NoValidation:
      // stays in the key.
      if (key.startsWith("novalidation:")) {
        shouldValidatePropertyNames = false;
        key = key.substring("novalidation:".length());
      }

      // props is the normalized copy of the caller Properties, used for default lookups and later
      // given to the connection handler. It stays empty when existing settings are found for the
      // key.
      Properties props = new Properties();
      // p is the final settings table for createSettings: caller values and defaults go in first,
      // and URL values are written over them.
      Hashtable<String,Object> p = new Hashtable<String, Object>();
      // Holds only values the user supplied, from Properties and then the URL, with no defaults;
      // it is passed to createSettings alongside p.
      Hashtable<String,Object> settingsFromInfo = new Hashtable<String, Object>();
      // If the factory already holds settings for this key, which is still unresolved at this
      // point, the whole Properties-and-defaults step is skipped. p then starts empty and receives
      // only URL values and rtk.
      if (ConnectionSettingsFactory.getInstance().findSettings(key) == null) {
      	Iterator<Object> it = info.keySet().iterator();
	      while (it.hasNext()) {
	        // Keys are cast to String, so a non-String key in the Properties throws
	        // ClassCastException. That and a null info argument fail here, outside the try, so
	        // they are not wrapped as SQLException.
	        String name = (String) it.next();
	        // Normalization removes spaces and lowercases the name, so Auth Scheme becomes
	        // authscheme.
	        String keyName  = name.replace(" ", "").toLowerCase();
	        // Names starting with _persist_ (in any case, since lowercasing came first) keep their
	        // underscores and skip validation. For all other names underscores are removed as
	        // well, so OAuth_Client_Id becomes oauthclientid.
	        if (!keyName.startsWith("_persist_")){
	          keyName = keyName.replace("_", "");
	          if (shouldValidatePropertyNames) {
	            // keyName is already lowercase, so the extra toLowerCase changes nothing; the
	            // inherited validatePropertyName is given the allowed set built above.
	            validatePropertyName(validatePropertyNames, keyName.toLowerCase());
	          }
	        }
	        // Entries whose names normalize to the same key overwrite each other: Auth Scheme and
	        // AUTHSCHEME both land on authscheme, and Hashtable iteration order decides which one
	        // wins. Values taken from Properties are never null, since Hashtable rejects null
	        // values.
	        props.put(keyName, info.get(name));
	        settingsFromInfo.put(keyName, info.get(name));
	        // Only alias URLs copy every caller value straight into p. For other URLs, p gets a
	        // caller value only if a definition row or the optional list names it.
	        if (driverProperties != null) {
	          addProperty(p, keyName, props.get(keyName));
	        }
	      }

	      // true means the alias definitions supply every row as a default. For the generic jdbc
	      // set it becomes false, and only rows marked included are applied.
	      boolean providerDefaultsApplied = true;
	      if (driverProperties == null) {
	        driverProperties = ProductRegistry.getPropertyDefinitions("jdbc");
	        providerDefaultsApplied = false;
	      }

	      // Thrown outside the try, so the caller sees this SQLException unchanged rather than one
	      // produced by DriverUtils.toSQLException.
	      if (driverProperties == null) {
	        throw new SQLException("No property definitions found for product: jdbc");
	      }
	      else {
	        // Rows are read cursor-style through next(). Column 0 is the setting name and column 3
	        // its default, the same columns buildPropertyInfo reads.
	        while (driverProperties.next()) {
	          // The single | evaluates isIncluded() on every row, even when provider defaults
	          // already decide; for two booleans the result equals that of ||.
	          if (providerDefaultsApplied | driverProperties.isIncluded()) {
	            // Looks up the lowercase name in props, so a caller value (already normalized)
	            // beats the column-3 default, and p gets the entry under that lowercase name. With
	            // a null default and no caller value, nothing is added.
	            addPropertyOrDefault(p, driverProperties.getColumn(0), props, driverProperties.getColumn(0).toLowerCase(), driverProperties.getColumn(3));
	          }
	        }
	        // Optional names get a null default, so they enter p only when the caller supplied
	        // them. An absent optional name never removes a default that a definition row already
	        // placed.
	        for (String propertyName : optionalPropertyNames) {
	         addPropertyOrDefault(p, propertyName, props, propertyName.toLowerCase(), null);
	        }
	      }
      }

      try {
      	// Resolution runs inside the try, so its failures, like parse errors, reach the caller
      	// through DriverUtils.toSQLException.
      	key = DriverUtils.resolveConnectionString(key);
        // Each name=value pair of the key becomes one entry; which separators and quoting are
        // accepted is decided by ConnectionStringParser.
        Hashtable<String,String> settings = ConnectionStringParser.parse(key);
        Enumeration<String> ke = settings.keys();
        while (ke.hasMoreElements()) {
          String name = ke.nextElement();
          // Values are trimmed, so Schema= HubSpotV4 stores HubSpotV4. Names get the same
          // normalization and validation as Properties names.
          String value = settings.get(name).trim();
          String keyName  = name.replace(" ", "").toLowerCase();
          if (!keyName.startsWith("_persist_")){
          	keyName = keyName.replace("_", "");
          	if (shouldValidatePropertyNames) {
              validatePropertyName(validatePropertyNames, keyName.toLowerCase());
            }
          }
          // Written after the Properties-and-defaults pass, so the URL wins: Properties
          // AuthScheme=OAuth with URL AuthScheme=PrivateAppToken leaves
          // authscheme=PrivateAppToken.
          p.put(keyName, value);
          settingsFromInfo.put(keyName, value);
        }

        // Reading the static field once into a local means the null test and the put below both
        // use the same value, even if the field changes meanwhile.
        String licenseRTK = runtimeKey;
        // The fallback applies when rtk is missing or empty, as with RTK= in the URL; any
        // non-empty user value is kept.
        if (licenseRTK != null && (p.get("rtk") == null || p.get("rtk").toString().isEmpty())) {
          p.put("rtk", licenseRTK);
        }

        // Set after URL parsing, so a URL entry cannot override it; the lowercased name matches
        // the driverconfigonly entry of the optional list.
        if (driverConfigOnly) {
        	p.put("DriverConfigOnly".toLowerCase(), "true");
        }

        // Gets the settings from the factory under the resolved key, with p as the effective
        // values and settingsFromInfo as the user-given ones. The cast requires the factory to
        // return a ConnectionSettings.
        ConnectionSettings cs = (ConnectionSettings)ConnectionSettingsFactory.getInstance().createSettings
        	("JDBC Driver", key, p, settingsFromInfo);
	      // The connection is built from the settings before the handler is looked up, because the
	      // handler is obtained from the connection itself.
	      HubSpotConnection conn = new HubSpotConnection(cs);
	      ConnectionHandler handler = (ConnectionHandler) DriverUtils.getConnectionHandler(conn);
	      // The handler is initialized with this driver and the normalized Properties, and only
	      // then given the original, un-normalized URL.
	      handler.initialize(this, props);
	      handler.setUrl(url);

        return conn;
      } catch (Exception e) {
        // Any failure inside the try, including parser, factory and connection errors, is turned
        // into a SQLException by DriverUtils.
        throw DriverUtils.toSQLException(e);
      }
    }

    /** {@inheritDoc} */
    public int getMajorVersion() {
        // Together with getMinorVersion, this reports version 26.0.
        return 26;
    }

    /** {@inheritDoc} */
    public int getMinorVersion() {
        return 0;
    }

    /**
     * This returns the possible connection settings for the data source.
     *
     * This method returns an array of DriverPropertyInfo objects describing the possible properties it supports. A GUI tool may use this method, for instance,
     * to build a dialog box prompt for login information. Calling getPropertyInfo does not cause a connection to be established.
     *
     * @param locator  A JDBC URL.
     * @param info     A set of connection properties.
     * @return         An array of DriverPropertyInfo objects describing possible properties.
     *
     * @throws SQLException  If the connection string in the URL cannot be parsed.
     */
    public DriverPropertyInfo[] getPropertyInfo(String locator, Properties info) throws SQLException {
        // A null info is replaced by an empty Properties, so every lookup below falls back to its
        // built-in default. A given info is only read, never changed.
        if (info == null) {
            info = new Properties();
        }

        // Unlike connect, this method removes no config: or novalidation: marker, so such text
        // stays at the front of the key handed to the parser.
        String key = "";
        if (locator.toLowerCase().startsWith("jdbc:cdata:hubspot:") && locator.length() > "jdbc:cdata:hubspot:".length()) {
          key = locator.substring("jdbc:cdata:hubspot:".length());
        }
        else if (locator.toLowerCase().startsWith("jdbc:hubspot:") && locator.length() > "jdbc:hubspot:".length()) {
          key = locator.substring("jdbc:hubspot:".length());
        }
        else {
          String locatorStr = locator.toLowerCase();
          // Alias-qualified locators return early with the alias's registry definitions, ignoring
          // both info and any settings in the locator.
          for (int i = 1; i < driverAliases.length; i++) {
            String expectedShimPrefix = (driverAliases[i] + ":" + "jdbc:hubspot:");
            String backupExpectedShimPrefix = (driverAliases[i] + ":" + "jdbc:cdata:hubspot:");

            // Either prefix form is enough for a given alias here; the first alias that matches
            // decides which definitions are returned.
            if (locatorStr.startsWith(expectedShimPrefix) || locatorStr.startsWith(backupExpectedShimPrefix)) {
              return buildPropertyInfo(ProductRegistry.getPropertyDefinitions(driverAliases[i]));
            }
          }
        }

        // Starts empty, so a locator with no settings part yields only info values and defaults.
        Hashtable<String,String> connectionProperties = new Hashtable<String, String>();
        // This test is case-sensitive, unlike the lowercase matching above, so the key is parsed
        // only when the prefix is written in lowercase; otherwise the URL settings are not read.
        if (locator != null && (locator.startsWith("jdbc:hubspot:") || locator.startsWith("jdbc:cdata:hubspot:"))) {
	        try {
	          // Resolution and parse failures surface as SQLException, as the @throws clause
	          // states.
	          connectionProperties = ConnectionStringParser.parse(DriverUtils.resolveConnectionString(key));
	        } catch (Exception e) {
		        throw DriverUtils.toSQLException(e);
	        }
        }

        // Index of URL-given settings by normalized name. The blocks below look up each known
        // setting here, and URL names that no block handles never reach the result.
        Hashtable<String,ConnectionProperty> infoProperties = new Hashtable<String,ConnectionProperty>();
        Enumeration<String> ke = connectionProperties.keys();
        while (ke.hasMoreElements()) {
	        String name = ke.nextElement();
	        // Values are trimmed. Unlike connect, underscores in names are kept, so
	        // OAuth_Client_Id in the URL does not match the OAuthClientId block.
	        String value = connectionProperties.get(name).trim();
	        // Keys lose their spaces and are lowercased, so the lookups by lowercase name below
	        // find URL entries written in any case.
	        infoProperties.put(name.replace(" ","").toLowerCase(), new ConnectionProperty(name, value, false, null, null));
        }

        // Collects one entry per known setting, in the order of the blocks below, which becomes
        // the order of the returned array.
        List<ConnectionProperty> connectionPropertyList = new ArrayList<ConnectionProperty>();
        // Every block reuses these scratch variables, so each block must set value, description,
        // lovString, lov, required and propertyName before using them, or it will carry over the
        // previous block's values.
        String value = ""; //property value
        String description = ""; //property description
        String lovString = ""; //list of choices
        ConnectionProperty connectionProperty;
        String[] lov = null;
        boolean required = false;
        String propertyName = ""; //property name
        String connectionString = ""; //lowercase property name used as lookup key

	      //AuthScheme.
	      value = info.getProperty("authscheme", "OAuth");
	      description = "Specifies the authentication method to use when connecting to HubSpot.";
	      lovString = "OAuth,PrivateAppToken";
	      // Splitting on commas gives two choices here. For an empty lovString, split returns one
	      // empty element, which the length-1 test below turns into no choices at all.
	      lov = lovString.split(",");
	      required = false;

		  // propertyName is the casing shown to tools, while connectionString is its lowercase
		  // form, used to find a URL entry.
		  propertyName = "AuthScheme";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    // A URL entry is reused as it is: its URL value wins over both info and the default,
		    // while its description, name casing, required flag and choices are replaced. So
		    // authscheme=OAuth written in the URL is reported as AuthScheme.
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    // lov.length == 1 maps both an empty list and a single-value list to null, meaning no
		    // fixed choices.
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        // Without a URL entry, the value is the info value or the default, as read above.
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	// Each block appends exactly one entry whichever branch ran, so the result has one entry
      	// per block.
      	connectionPropertyList.add(connectionProperty);
	      //Schema.
	      value = info.getProperty("schema", "HubSpotV3");
	      description = "Specifies which version of the HubSpot API the provider should use. HubSpotV4 is the latest available API version.";
	      lovString = "HubSpot,HubSpotV3,HubSpotV4";
	      lov = lovString.split(",");
	      required = true;

		  propertyName = "Schema";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthOptionalScopes.
	      value = info.getProperty("oauthoptionalscopes", "content social automation files forms timeline e-commerce business-intelligence tickets sales-email-read crm.objects.custom.read crm.objects.custom.write crm.schemas.custom.read crm.objects.feedback_submissions.read crm.objects.goals.read crm.objects.leads.read crm.objects.leads.write crm.objects.orders.read crm.objects.orders.write crm.schemas.orders.read crm.schemas.orders.write conversations.read conversations.write crm.objects.users.read settings.users.read settings.users.teams.read crm.objects.quotes.read crm.objects.quotes.write crm.schemas.quotes.read marketing.campaigns.read marketing.campaigns.write crm.objects.invoices.read crm.objects.invoices.write crm.objects.appointments.read crm.objects.appointments.write crm.schemas.appointments.read crm.schemas.appointments.write crm.objects.courses.read crm.objects.courses.write crm.schemas.courses.read crm.schemas.courses.write crm.objects.listings.read crm.objects.listings.write crm.schemas.listings.read crm.schemas.listings.write crm.objects.services.read crm.objects.services.write crm.schemas.services.read crm.schemas.services.write communication_preferences.read_write communication_preferences.statuses.batch.write crm.objects.marketing_events.read crm.objects.marketing_events.write crm.objects.subscriptions.read crm.objects.subscriptions.write crm.schemas.subscriptions.read crm.schemas.subscriptions.write");
	      description = "Specifies a space-separated list of optional OAuth scopes to include in the authorization request.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthOptionalScopes";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthRequiredScopes.
	      value = info.getProperty("oauthrequiredscopes", "oauth crm.lists.read crm.lists.write crm.objects.companies.read crm.objects.companies.write crm.objects.contacts.read crm.objects.contacts.write crm.objects.deals.read crm.objects.deals.write crm.objects.owners.read crm.schemas.deals.read crm.schemas.deals.write crm.schemas.companies.read crm.schemas.companies.write crm.schemas.contacts.read crm.schemas.contacts.write");
	      description = "Specifies a space-separated list of required OAuth scopes that the HubSpot app must request during authentication.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthRequiredScopes";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PrivateAppToken.
	      value = info.getProperty("privateapptoken", "");
	      description = "The Private App Token used to authenticate with HubSpot using Private App authentication.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = true;

		  propertyName = "PrivateAppToken";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //InitiateOAuth.
	      value = info.getProperty("initiateoauth", "OFF");
	      description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
	      lovString = "OFF,REFRESH,GETANDREFRESH";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "InitiateOAuth";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthClientId.
	      value = info.getProperty("oauthclientid", "");
	      description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthClientId";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthClientSecret.
	      value = info.getProperty("oauthclientsecret", "");
	      description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthClientSecret";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthAccessToken.
	      value = info.getProperty("oauthaccesstoken", "");
	      description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = true;

		  propertyName = "OAuthAccessToken";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthSettingsLocation.
	      value = info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\OAuthSettings.txt");
	      description = "Specifies the location of the settings file where OAuth values are saved.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthSettingsLocation";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CallbackURL.
	      value = info.getProperty("callbackurl", "");
	      description = "Identifies the URL users return to after authenticating to HubSpot via OAuth (Custom OAuth applications only).";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CallbackURL";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthVerifier.
	      value = info.getProperty("oauthverifier", "");
	      description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthVerifier";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthRefreshToken.
	      value = info.getProperty("oauthrefreshtoken", "");
	      description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthRefreshToken";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthExpiresIn.
	      value = info.getProperty("oauthexpiresin", "");
	      description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthExpiresIn";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OAuthTokenTimestamp.
	      value = info.getProperty("oauthtokentimestamp", "");
	      description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OAuthTokenTimestamp";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //SSLServerCert.
	      value = info.getProperty("sslservercert", "");
	      description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "SSLServerCert";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FirewallType.
	      value = info.getProperty("firewalltype", "NONE");
	      description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
	      lovString = "NONE,TUNNEL,SOCKS4,SOCKS5";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FirewallType";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FirewallServer.
	      value = info.getProperty("firewallserver", "");
	      description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FirewallServer";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FirewallPort.
	      value = info.getProperty("firewallport", "0");
	      description = "Specifies the TCP port to be used for a proxy-based firewall.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FirewallPort";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FirewallUser.
	      value = info.getProperty("firewalluser", "");
	      description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FirewallUser";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FirewallPassword.
	      value = info.getProperty("firewallpassword", "");
	      description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FirewallPassword";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyAutoDetect.
	      value = info.getProperty("proxyautodetect", "False");
	      description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyAutoDetect";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyServer.
	      value = info.getProperty("proxyserver", "");
	      description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyServer";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyPort.
	      value = info.getProperty("proxyport", "80");
	      description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyPort";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyAuthScheme.
	      value = info.getProperty("proxyauthscheme", "BASIC");
	      description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
	      lovString = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyAuthScheme";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyUser.
	      value = info.getProperty("proxyuser", "");
	      description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyUser";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyPassword.
	      value = info.getProperty("proxypassword", "");
	      description = "Specifies the password of the user specified in the ProxyUser connection property.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyPassword";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxySSLType.
	      value = info.getProperty("proxyssltype", "AUTO");
	      description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
	      lovString = "AUTO,ALWAYS,NEVER,TUNNEL";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxySSLType";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProxyExceptions.
	      value = info.getProperty("proxyexceptions", "");
	      description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProxyExceptions";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Logfile.
	      value = info.getProperty("logfile", "");
	      description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Logfile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Verbosity.
	      value = info.getProperty("verbosity", "1");
	      description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Verbosity";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //LogModules.
	      value = info.getProperty("logmodules", "");
	      description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "LogModules";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //MaxLogFileSize.
	      value = info.getProperty("maxlogfilesize", "100MB");
	      description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "MaxLogFileSize";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //MaxLogFileCount.
	      value = info.getProperty("maxlogfilecount", "-1");
	      description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "MaxLogFileCount";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Location.
	      value = info.getProperty("location", "%APPDATA%\\ExampleVendor\\HubSpot Data Provider\\Schema");
	      description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Location";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //BrowsableSchemas.
	      value = info.getProperty("browsableschemas", "");
	      description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "BrowsableSchemas";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Tables.
	      value = info.getProperty("tables", "");
	      description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Tables";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Views.
	      value = info.getProperty("views", "");
	      description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Views";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //AutoCache.
	      value = info.getProperty("autocache", "False");
	      description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "AutoCache";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CacheDriver.
	      value = info.getProperty("cachedriver", "");
	      description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CacheDriver";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CacheConnection.
	      value = info.getProperty("cacheconnection", "");
	      description = "Specifies the connection string for the specified cache database.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CacheConnection";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CacheLocation.
	      value = info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\HubSpot Data Provider");
	      description = "Specifies the path to the cache when caching to a file.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CacheLocation";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CacheTolerance.
	      value = info.getProperty("cachetolerance", "600");
	      description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CacheTolerance";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Offline.
	      value = info.getProperty("offline", "False");
	      description = "Gets the data from the specified cache database instead of live HubSpot data.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Offline";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CacheMetadata.
	      value = info.getProperty("cachemetadata", "False");
	      description = "Determines whether the provider caches table metadata to a file-based cache database.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CacheMetadata";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Archived.
	      value = info.getProperty("archived", "False");
	      description = "Determines whether the provider returns archived records or active records when querying supported objects.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Archived";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //BatchSize.
	      value = info.getProperty("batchsize", "0");
	      description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "BatchSize";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CallPropertiesFile.
	      value = info.getProperty("callpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Calls table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CallPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ColumnSizes.
	      value = info.getProperty("columnsizes", "");
	      description = "Specifies a comma-separated list that defines custom column sizes for specific fields.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ColumnSizes";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //CompanyPropertiesFile.
	      value = info.getProperty("companypropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Companies table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "CompanyPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ConnectionLifeTime.
	      value = info.getProperty("connectionlifetime", "0");
	      description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ConnectionLifeTime";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ConnectOnOpen.
	      value = info.getProperty("connectonopen", "False");
	      description = "Specifies whether the provider establishes a connection to HubSpot immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ConnectOnOpen";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ContactPropertiesFile.
	      value = info.getProperty("contactpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Contacts table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ContactPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //DealPropertiesFile.
	      value = info.getProperty("dealpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Deals table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "DealPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //EmailPropertiesFile.
	      value = info.getProperty("emailpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Emails table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "EmailPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ExpandAssociations.
	      value = info.getProperty("expandassociations", "False");
	      description = "Specifies whether the provider expands association tables to include one table per object-to-object relationship.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ExpandAssociations";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //FeedbackSubmissionPropertiesFile.
	      value = info.getProperty("feedbacksubmissionpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the FeedbackSubmissions table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "FeedbackSubmissionPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //GenerateSchemaFiles.
	      value = info.getProperty("generateschemafiles", "Never");
	      description = "Indicates the user preference as to when schemas should be generated and saved.";
	      lovString = "Never,OnUse,OnStart,OnCreate";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "GenerateSchemaFiles";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //GoalPropertiesFile.
	      value = info.getProperty("goalpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Goals table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "GoalPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //IncludeCustomTables.
	      value = info.getProperty("includecustomtables", "True");
	      description = "Specifies whether the provider includes custom HubSpot objects in the schema.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "IncludeCustomTables";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //LeadPropertiesFile.
	      value = info.getProperty("leadpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Leads table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "LeadPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //LineItemPropertiesFile.
	      value = info.getProperty("lineitempropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the LineItems table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "LineItemPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //MaxRows.
	      value = info.getProperty("maxrows", "-1");
	      description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "MaxRows";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //MaxThreads.
	      value = info.getProperty("maxthreads", "5");
	      description = "Specifies the number of concurrent requests that can be issued simultaneously. This property allows for the execution of multiple requests at the same time, which can improve overall performance by utilizing system resources more efficiently.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "MaxThreads";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //MeetingPropertiesFile.
	      value = info.getProperty("meetingpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Meetings table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "MeetingPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //NotePropertiesFile.
	      value = info.getProperty("notepropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Notes table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "NotePropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //NumberColumnMode.
	      value = info.getProperty("numbercolumnmode", "DECIMAL");
	      description = "Specifies how the provider represents numeric fields detected as number types in HubSpot.";
	      lovString = "DOUBLE,DECIMAL,STRING";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "NumberColumnMode";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //OrderPropertiesFile.
	      value = info.getProperty("orderpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Orders table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "OrderPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Other.
	      value = info.getProperty("other", "");
	      description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Other";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Pagesize.
	      value = info.getProperty("pagesize", "-1");
	      description = "Specifies the maximum number of records to retrieve per page when querying data from HubSpot.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Pagesize";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PoolIdleTimeout.
	      value = info.getProperty("poolidletimeout", "60");
	      description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "PoolIdleTimeout";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PoolMaxSize.
	      value = info.getProperty("poolmaxsize", "100");
	      description = "Specifies the maximum number of connections allowed in the connection pool.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "PoolMaxSize";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PoolMinSize.
	      value = info.getProperty("poolminsize", "1");
	      description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "PoolMinSize";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PoolWaitTime.
	      value = info.getProperty("poolwaittime", "60");
	      description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "PoolWaitTime";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //ProductPropertiesFile.
	      value = info.getProperty("productpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Products table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "ProductPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //PseudoColumns.
	      value = info.getProperty("pseudocolumns", "");
	      description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "PseudoColumns";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //QuotePropertiesFile.
	      value = info.getProperty("quotepropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Quotes table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "QuotePropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Readonly.
	      value = info.getProperty("readonly", "false");
	      description = "Toggles read-only access to HubSpot from the provider.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Readonly";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //RTK.
	      value = info.getProperty("rtk", "");
	      description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "RTK";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //TaskPropertiesFile.
	      value = info.getProperty("taskpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Tasks table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "TaskPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //TicketPropertiesFile.
	      value = info.getProperty("ticketpropertiesfile", "");
	      description = "Specifies a comma-separated list or file path containing the names of fields to retrieve for the Tickets table.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "TicketPropertiesFile";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //Timeout.
	      value = info.getProperty("timeout", "60");
	      description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "Timeout";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //UseConnectionPooling.
	      value = info.getProperty("useconnectionpooling", "False");
	      description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "UseConnectionPooling";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //UseDisplayNames.
	      value = info.getProperty("usedisplaynames", "True");
	      description = "Specifies whether to use HubSpot's display names for tables and columns instead of their internal API names.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "UseDisplayNames";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //UseDropdownLabels.
	      value = info.getProperty("usedropdownlabels", "False");
	      description = "Specifies whether to return dropdown labels instead of internal values for custom enum fields.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "UseDropdownLabels";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //UserDefinedViews.
	      value = info.getProperty("userdefinedviews", "");
	      description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "UserDefinedViews";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);
	      //UseSimpleNames.
	      value = info.getProperty("usesimplenames", "False");
	      description = "Specifies whether or not simple names should be used for tables and columns.";
	      lovString = "";
	      lov = lovString.split(",");
	      required = false;

		  propertyName = "UseSimpleNames";
		  connectionString = propertyName.toLowerCase();
	      //If the property was given in the URL, update it in place
	      if(infoProperties.containsKey((connectionString))){
		    connectionProperty = infoProperties.get(connectionString);
		    connectionProperty.setDescription(description);
		    connectionProperty.setName(propertyName);
		    connectionProperty.setRequired(required);
		    connectionProperty.setChoices(lov.length == 1 ? null : lov);
	      }
	      else{ //create the connection property
	        connectionProperty = new ConnectionProperty(propertyName, value, required, description, (lov.length == 1 ? null : lov));
	      }
      	connectionPropertyList.add(connectionProperty);

        // rec and propertyList hold the final DriverPropertyInfo form of the collected list.
        DriverPropertyInfo [] rec = null;
        List<DriverPropertyInfo> propertyList = new ArrayList<DriverPropertyInfo>();
        //move over properties into DriverPropertyInfo objects
        for (int i = 0; i < connectionPropertyList.size(); i++) {
          connectionProperty  = connectionPropertyList.get(i);
          String name = connectionProperty.name;
          // A name equal to user or password in any case gets a trailing space, so User becomes
          // "User "; the match ignores case, but the original casing is kept.
          if (name.equalsIgnoreCase("user")) {
            name = name + " ";
          }
          else if (name.equalsIgnoreCase("password")) {
            name = name + " ";
          }
          // Choices arrive already null when there is no list, so createPropertyInfo only copies
          // them.
          propertyList.add(createPropertyInfo(name,connectionProperty.value, connectionProperty.required, connectionProperty.description, connectionProperty.choices));
        }
        // Passing a zero-length array lets toArray allocate one of the right size; the order
        // matches the blocks above.
        rec = propertyList.toArray(new DriverPropertyInfo[0]);
        return rec;
    }


    /**
     * Turns alias property definitions into DriverPropertyInfo entries. It reads column 0 as the
     * name, 3 as the default value, 4 as a comma-separated choice list, 5 as the description and 6
     * as the required flag, and it advances the definitions cursor to its end.
     */
    private DriverPropertyInfo [] buildPropertyInfo(PropertyDefinitions product) {
    	DriverPropertyInfo[] driverProperties;
        List<DriverPropertyInfo> driverPropertyList = new ArrayList<DriverPropertyInfo>();
        DriverPropertyInfo driverPropertyInfo;

        while (product.next()) {
        	// A choice string is split only if it contains a comma, so A,B gives two choices,
        	// while a single value or empty text gives null.
        	String choiceString = product.getColumn(4);
          // Only the text true, in any case, marks a row required; anything else, including empty
          // text, means not required.
          driverPropertyInfo = createPropertyInfo(product.getColumn(0), product.getColumn(3), product.getColumn(6).equalsIgnoreCase("true"), product.getColumn(5),
            	choiceString.indexOf(",") > -1 ? choiceString.split(",") : null);
          driverPropertyList.add(driverPropertyInfo);
        }

        // The array is sized from the list, and its order follows the definition rows.
        driverProperties = driverPropertyList.toArray(new DriverPropertyInfo[driverPropertyList.size()]);
        return driverProperties;
    }

    /**
     * Copies one setting into the target table under propertyName, which is both the lookup name
     * in newProperties and the stored key. Precedence is the caller value, then the given default,
     * then nothing.
     */
    private static void addPropertyOrDefault (Hashtable<String,Object> currentProperties,
    																					String key, Properties newProperties,
    																					String propertyName, String propertyDefaultValue) {
    	// Read once up front; it is null for an absent name, and no branch below stores that null,
    	// since Hashtable rejects null values.
    	Object objectPropertyValue = newProperties.get(propertyName);
			// CustomizedLog gets its raw object stored, whatever its type, and never a default
			// even when one is given; namesMatch decides whether the name counts as CustomizedLog.
			if (CoreUtils.namesMatch("CustomizedLog", propertyName)) {
				if (newProperties.containsKey((propertyName))) {
					currentProperties.put(propertyName, objectPropertyValue);
				}
    		}
    		else if (objectPropertyValue instanceof InputStream) {
        		// A stream is stored as the object itself, since its toString form would not carry
        		// its content; an absent name is null and never reaches this branch.
        		currentProperties.put(propertyName, objectPropertyValue);
    		}
    		else if (newProperties.containsKey((propertyName))) {
    			// containsKey means the value is present and non-null, so toString cannot meet
    			// null here; an Integer 5 is stored as the string 5.
    			currentProperties.put(propertyName, objectPropertyValue.toString());
    		}
    		else if (propertyDefaultValue != null) {
    			// A null default leaves the setting absent from the table, which is how optional
    			// names avoid getting a value.
    			currentProperties.put(propertyName, propertyDefaultValue);
    		}
    }

    /**
     * Copies a caller value into the table, with no default and no CustomizedLog case, so every
     * value it is given is stored.
     */
    private static void addProperty(Hashtable<String,Object> currentProperties,
																	String key, Object newProperty) {
    	// Streams are stored as objects; any other value, such as Boolean.TRUE, becomes the string
    	// true.
    	if (newProperty instanceof InputStream) {
    		currentProperties.put(key, newProperty);
    	}
    	else {
    		// A null newProperty would throw here; connect passes a value it has just stored from
    		// Properties, which cannot be null.
    		currentProperties.put(key, newProperty.toString());
    	}
    }

    // helper method: create a DriverPropertyInfo object to hold info about a property
    private DriverPropertyInfo createPropertyInfo(String key, String value, boolean required, String desc, String [] choices) {
        // The constructor's null value is always replaced on the next line; toString on a String
        // returns the same text, and a null value stays null.
        DriverPropertyInfo propertyInfo = new DriverPropertyInfo(key, null);
        propertyInfo.value = (value != null) ? value.toString() : null;
        propertyInfo.required = required;
        propertyInfo.description = desc;
        // The choices array reference is stored directly; null leaves the setting as free text.
        propertyInfo.choices = choices;
        return propertyInfo;
    }

    /*
     * This method is a stub.
     */
    public boolean jdbcCompliant() {
    	// Returns false on every call, so the driver does not claim full JDBC compliance to
    	// callers.
    	return false;
    }

    /*
     * This method is a stub.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Every call throws the unchecked UnsupportedOperationException rather than the declared
        // SQLFeatureNotSupportedException, so code that catches only the declared type will not
        // catch it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Mutable holder for one getPropertyInfo entry, whose public fields are read directly when
     * building DriverPropertyInfo. As a non-static inner class, each instance also keeps a
     * reference to its HubSpotDriver.
     */
    class ConnectionProperty {
    	  public String name; // property name
    	  public String value; // property value
    	  public boolean required; // is this property required
    	  public String description; // property description
    	  /**
    	   * null means no fixed choices; getPropertyInfo passes null for empty or single-value
    	   * lists.
    	   */
    	  public String[] choices; // property choices

    	  /**
         * Creates a new ConnectionProperty instance.
         *
         * @param propertyName      Property name.
         * @param propertyValue     Property value.
         * @param isRequired        Flag to indicate whether the connection property is required or not.
         * @param propertyDesc      Property description.
         * @param possibleChoices   An array of possible values for the connection property.
         *
         */
        public ConnectionProperty(String propertyName, String propertyValue, boolean isRequired, String propertyDesc, String[] possibleChoices){
          // Stores every argument by reference with no checks, so a null description and null
          // choices are allowed, as for URL entries before their block fills them in.
          name = propertyName;
          value = propertyValue;
          required = isRequired;
          description = propertyDesc;
          choices = possibleChoices;
        }

        /**
         * Lets getPropertyInfo update a URL-created entry in place, keeping its URL value while
         * replacing the description.
         */
        public void setDescription(String propertyDesc) {
          description = propertyDesc;
        }

        /**
         * Replacing the name swaps the name as written in the URL for the block's display casing,
         * so auth scheme becomes AuthScheme.
         */
        public void setName(String propertyName) {
          name = propertyName;
        }

        /**
         * The block's flag always overwrites this, since URL entries start out as not required.
         */
        public void setRequired(boolean isRequired) {
          required = isRequired;
        }

        /**
         * Assigns the array reference, which may be null.
         */
        public void setChoices(String[] possibleChoices) {
          choices = possibleChoices;
        }
      }
}
