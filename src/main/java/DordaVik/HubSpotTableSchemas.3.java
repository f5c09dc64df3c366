package DordaVik;

import java.util.ArrayList;
import java.util.List;

/*
 * Table definitions: each entry is a table kind followed by attribute name/value pairs.
 */
public class HubSpotTableSchemas {
    /**
     * Filled only through addViews, which is static and takes the target list as a parameter, so
     * nothing in this class adds to this field itself.
     */
    private List<String[]> tables = new ArrayList<>();

    /**
     * Each array is the kind "VIEW" followed by alternating name/value strings, so its length must
     * stay odd; a dropped value shifts every later pair and turns a value into a name. Names are
     * not case-normalized here: "HubSpotV4" and "hubspotv4", or "selectXPaths" and "selectxpaths",
     * reach the list exactly as written. Every entry sets isInsertable, isUpdateable and
     * isDeletable to "false", keeping all of these tables read-only. The properties-history views
     * name a parent table, mark hubspottabletype as "properties_history" and isobjectsapitable as
     * "false". OrderPropertiesHistory alone lists two paths in one comma-separated value.
     * SharedColumns is marked internal and has no schema or version pair. Entries are appended in
     * title order and the list is never cleared, so calling this twice on one list adds every view
     * a second time.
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
