package DordaVik;

import java.io.InputStream;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The stored procedures and their parameters, read once from the resource procedures.json: per
 * procedure its inputs ("in") and the columns of the rows it gives ("out"), each written as a
 * name with marks: a trailing * for a required input, =value for an input's default, :type for
 * a data type other than string. "constraintTypes" names the checks the procedure is subject to
 * ("write": it changes HubSpot's data).
 */
final class ProcedureCatalog {
    /**
     * Both maps are set together, only after the whole file was read. parameters being null means
     * the catalog is not loaded.
     */
    private static Map<String, ProcedureParameterList> parameters;
    private static Map<String, String> constraintTypes;

    private ProcedureCatalog() {
    }

    /**
     * The parameters of a procedure, found without regard to case, or null when there is no
     * such procedure.
     */
    static synchronized ProcedureParameterList getParameters(String name) throws ActionException {
        // The first call loads the file. synchronized keeps two threads from loading it at once.
        load();
        return name == null ? null : parameters.get(name);
    }

    static synchronized String getConstraintTypes(String name) throws ActionException {
        load();
        // An unknown procedure gives null; one without constraintTypes gives "".
        return constraintTypes.get(name);
    }

    private static void load() throws ActionException {
        if (parameters != null) {
            return;
        }
        JsonNode root;
        try (InputStream in = ProcedureCatalog.class.getResourceAsStream("/procedures.json")) {
            root = JsonParser.MAPPER.readTree(in);
        }
        catch (Exception e) {
            // A failed read caches nothing: parameters stays null and the next call reads the file
            // again.
            throw new ActionException("metadata", "The procedure definitions cannot be read: " + e.getMessage(), e);
        }
        // Keys ignore case, so two procedures whose names differ only in case share one entry, and
        // the later one in the file wins.
        Map<String, ProcedureParameterList> lists = new TreeMap<String, ProcedureParameterList>(String.CASE_INSENSITIVE_ORDER);
        Map<String, String> constraints = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Iterator<Map.Entry<String, JsonNode>> it = root.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> procedure = it.next();
            List<ProcedureParameter> list = new ArrayList<ProcedureParameter>();
            for (JsonNode entry : procedure.getValue().path("in")) {
                // Inputs are numbered 1, 2, … in file order. list.size() counts only inputs here
                // because they are added before any result column.
                list.add(parameter(procedure.getKey(), entry.asText(), DatabaseMetaData.procedureColumnIn, list.size() + 1));
            }
            for (JsonNode entry : procedure.getValue().path("out")) {
                // Every result column takes ordinal 0.
                list.add(parameter(procedure.getKey(), entry.asText(), DatabaseMetaData.procedureColumnResult, 0));
            }
            lists.put(procedure.getKey(), new ProcedureParameterList(list.toArray(new ProcedureParameter[0])));
            constraints.put(procedure.getKey(), procedure.getValue().path("constraintTypes").asText(""));
        }
        parameters = lists;
        constraintTypes = constraints;
    }

    /**
     * A parameter from its written form, e.g. "Access*", "Overwrite=false", "Success:bool".
     */
    private static ProcedureParameter parameter(String procedure, String text, int direction, int ordinal) {
        String defaultValue = null;
        // The default is split off first, so it may itself hold ':' or '*'. For example,
        // "Mode=a:b" has the default "a:b" and type string.
        int equals = text.indexOf('=');
        if (equals >= 0) {
            defaultValue = text.substring(equals + 1);
            text = text.substring(0, equals);
        }
        String type = "string";
        int colon = text.indexOf(':');
        if (colon >= 0) {
            type = text.substring(colon + 1);
            text = text.substring(0, colon);
        }
        // The * mark is read after type and default are removed, so it sits right after the name.
        // "Access*:int=1" is a required int input with the default 1.
        boolean required = text.endsWith("*");
        String name = required ? text.substring(0, text.length() - 1) : text;
        return new ProcedureParameter(procedure, name, direction, type, required, ordinal, defaultValue);
    }
}
