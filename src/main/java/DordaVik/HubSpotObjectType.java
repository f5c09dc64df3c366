package DordaVik;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * An object type of HubSpot's CRM (contacts, deals, a custom object ...): its API name, the
 * name of its table, its singular name, the types it associates with, and its type id.
 */
public class HubSpotObjectType {
    private final String objectType;
    private final String tableName;
    private final String singularName;
    private final String objectTypeId;
    private final boolean custom;
    private final boolean referencedByObjectTypeIdOnly;
    private final List<String> associatedTypes = new ArrayList<String>();
    private String label;

    private HubSpotObjectType(String tableName, String objectType, String singularName, String objectTypeId, String[] associations, boolean custom, boolean byTypeId) {
        this.tableName = tableName;
        this.objectType = objectType;
        this.singularName = singularName;
        this.objectTypeId = objectTypeId;
        this.custom = custom;
        this.referencedByObjectTypeIdOnly = byTypeId;
        // Null associations give a type with none; more can be added with addAssociation.
        if (associations != null) {
            for (String association : associations) {
                associatedTypes.add(association);
            }
        }
    }

    /**
     * The table name of a standard type: its singular name in CamelCase made plural when that
     * is the name given (line_item gives LineItems), else the name given, capitalized.
     */
    private static String tableNameFor(String name, String singular) {
        StringBuilder camel = new StringBuilder();
        // Each word is capitalized after being lower-cased: "line_item" gives "Line" and "Item",
        // so "LineItem".
        for (String word : singular.split("_")) {
            camel.append(StringUtils.capitalize(word.toLowerCase()));
        }
        // A final y turns into "ies", so "Company" gives "Companies". Any other ending gets "s",
        // so "LineItem" gives "LineItems".
        String plural = camel.toString().endsWith("y") ? camel.substring(0, camel.length() - 1) + "ies" : camel + "s";
        // The match ignores case, but the plural's casing is kept: "lineitems" gives "LineItems".
        // Without a match the given name is used, capitalized.
        return plural.equalsIgnoreCase(name) ? plural : StringUtils.capitalize(name);
    }

    public static HubSpotObjectType basicObject(String name, String objectType, String singularName, String[] associations) {
        return new HubSpotObjectType(tableNameFor(name, singularName), objectType, singularName, HubSpotEndpoints.getObjectTypeId(objectType), associations, false, false);
    }

    public static HubSpotObjectType crmObject(String name, String objectType, String singularName, String[] associations) {
        return crmObject(name, objectType, singularName, associations, false);
    }

    public static HubSpotObjectType crmObject(String name, String objectType, String singularName, String[] associations, boolean byTypeId) {
        // This is the same as basicObject, except that byTypeId can be set.
        return new HubSpotObjectType(tableNameFor(name, singularName), objectType, singularName, HubSpotEndpoints.getObjectTypeId(objectType), associations, false, byTypeId);
    }

    public static HubSpotObjectType engagementObject(String name, String objectType, String singularName, String tableName) {
        // The table name is used exactly as given, and the type starts with no associations.
        return new HubSpotObjectType(tableName, objectType, singularName, HubSpotEndpoints.getObjectTypeId(objectType), null, false, false);
    }

    /**
     * A custom object: its table is its name with the __c suffix of custom tables.
     */
    public static HubSpotObjectType customObject(String name, String objectType, String singularName, String objectTypeId) {
        // The table name is the capitalized name plus "__c", so "pets" gives "Pets__c".
        return new HubSpotObjectType(StringUtils.capitalize(name) + "__c", objectType, singularName, objectTypeId, null, true, false);
    }

    public String getObjectType() {
        return objectType;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSingularName() {
        return singularName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The kind of table the type's data table is: its columns are the type's properties.
     */
    public String getTableType() {
        return "custom";
    }

    public String getObjectTypeId() {
        return objectTypeId;
    }

    public List<String> getAssociatedTypes() {
        return associatedTypes;
    }

    /**
     * The associated types as the associations parameter lists them.
     */
    public String getAssociationIds() {
        // The types are joined with commas and no spaces; with no associated types this gives "".
        return String.join(",", associatedTypes);
    }

    public void addAssociation(String type) {
        // A type already listed is ignored, so each type appears once, in the order it was first
        // added.
        if (!associatedTypes.contains(type)) {
            associatedTypes.add(type);
        }
    }

    public boolean isView() {
        return false;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isReferencedByObjectTypeIdOnly() {
        return referencedByObjectTypeIdOnly;
    }

    /**
     * Gives the type its table's name: a custom type whose name a standard type or an earlier
     * custom type took gets a number after it; with simple names, only letters, digits and
     * underscores stay.
     */
    public void resolveName(HashSet<String> seen, boolean simpleNames) {
        // The label is set once. Later calls change nothing and add nothing to seen.
        if (label != null) {
            return;
        }
        String name = simpleNames ? StringUtils.toSimpleName(tableName) : tableName;
        if (custom) {
            String base = name;
            // seen holds lower-cased names. Without its suffix, a name is also checked against a
            // standard table: "Deals__c" where "deals" is taken becomes "Deals2__c", then
            // "Deals3__c".
            for (int i = 2; seen.contains(name.toLowerCase()) || seen.contains(name.replace("__c", "").toLowerCase()); i++) {
                name = base.replace("__c", "") + i + "__c";
            }
        }
        // Every type records its name, but only custom types are renumbered; a standard type must
        // come first to keep its name.
        seen.add(name.toLowerCase());
        label = name;
    }
}
