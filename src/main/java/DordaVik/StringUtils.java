/*
 * Static text helpers used across the engine: null-tolerant tests for containing, prefixes,
 * suffixes and equality, parsing of booleans and numbers with fallback values, splitting, joining,
 * sorting and placeholder formatting, and copying of values between ValueSet and ConnectorConfig
 * records. The equality helpers areEqual, isEqual, equalsText, sameText, isSame and two-argument
 * matches all compare without regard to case, while contains, startsWith and endsWith compare
 * exactly unless asked otherwise. Many public methods only forward to one core method (indexOf,
 * toBoolean, toInt, ifEmpty, splitTrimmed, equalsIgnoreCase), so changing a core method changes
 * every alias at once. The class has no fields and keeps no state between calls.
 */
package DordaVik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * String helpers shared by the whole engine. Comparisons of names ignore case, as names do in
 * SQL and in HubSpot's APIs.
 */
public class StringUtils {
    /**
     * Whether text holds part; false when either is null.
     */
    public static boolean contains(String text, String part) {
        // Case-sensitive; an empty part is found in any non-null text.
        return text != null && part != null && text.contains(part);
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        if (text == null || part == null) {
            return false;
        }
        // Both sides are lowered with the default locale before searching, so "Name" holds "AM"
        // when ignoreCase is set.
        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    public static boolean contains(String[] items, String value) {
        return indexOf(items, value, false) >= 0;
    }

    public static boolean contains(String[] items, String value, boolean ignoreCase) {
        return indexOf(items, value, ignoreCase) >= 0;
    }

    /**
     * A linear scan that returns the first matching position, or -1 when either argument is null
     * or nothing matches.
     */
    private static int indexOf(String[] items, String value, boolean ignoreCase) {
        if (items == null || value == null) {
            return -1;
        }
        for (int i = 0; i < items.length; i++) {
            // The value is the receiver, so a null entry in items compares as unequal instead of
            // throwing.
            if (ignoreCase ? value.equalsIgnoreCase(items[i]) : value.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean arrayContains(String[] items, String value, boolean ignoreCase) {
        return contains(items, value, ignoreCase);
    }

    public static boolean arrayContains(String[] items, String value) {
        return contains(items, value, false);
    }

    /**
     * Copies the values of one set into another; a value the target holds already is kept
     * unless overwrite is set.
     */
    public static void copyValues(ValueSet source, ValueSet target, boolean overwrite) {
        // Only the source's names are visited; other names of the target are left alone. With
        // source {a=1}, target {a=2, b=3} and overwrite off, a stays 2 because target.get("a") is
        // not null.
        for (String name : source.getNames().keySet()) {
            if (overwrite || target.get(name) == null) {
                target.set(name, source.get(name));
            }
        }
    }

    /**
     * Puts the JSON paths that a write's answer is read by into the request's settings.
     */
    public static void setResponsePaths(ConnectorConfig config, String[] errorPaths, String[] errorCodePaths, String[] successPaths, String[] messagePaths, String[] statusPaths, String[] categoryPaths, String[] detailPaths, String[] fieldPaths) {
        // The names and the path lists are paired by position, so this name order must match the
        // order of the parameters passed after it.
        addPaths(config, new String[] { "errorpath", "errorcodepath", "successpath", "messagepath", "statuspath", "categorypath", "detailpath", "fieldpath" },
                errorPaths, errorCodePaths, successPaths, messagePaths, statusPaths, categoryPaths, detailPaths, fieldPaths);
    }

    /**
     * Adds each list of paths to the settings' list of the name at the same position; a null
     * list adds none.
     */
    private static void addPaths(ConnectorConfig config, String[] names, String[]... paths) {
        // The loop runs over names, so paths must hold at least as many lists as there are names.
        for (int i = 0; i < names.length; i++) {
            // A null list is treated as empty; each path is handed to addValue under the name at
            // the same index.
            for (String path : paths[i] == null ? new String[0] : paths[i]) {
                config.addValue(names[i], path);
            }
        }
    }

    /**
     * Puts a list's id into the {0} of a list memberships batch URL.
     */
    public static String applyListId(String url, String listId) {
        // Every "{0}" in the URL is replaced; a null URL gives null.
        return replace(url, "{0}", listId);
    }

    public static String valueOrDefault(String value, String defaultValue) {
        // Both null and "" give the default; a blank value such as " " is kept.
        return isEmpty(value) ? defaultValue : value;
    }

    /**
     * The text as a JSON string: quoted, with quotes, backslashes and control characters
     * escaped.
     */
    public static String quote(String text) {
        // Jackson's TextNode prints its value in JSON string form, so the quoting and escaping
        // follow Jackson's rules.
        return com.fasterxml.jackson.databind.node.TextNode.valueOf(text).toString();
    }

    /**
     * Copies a request's parameters into its settings; a setting already there is kept unless
     * overwrite is set.
     */
    public static void mergeInto(Map<String, Object> parameters, ConnectorConfig config, boolean overwrite) {
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            // A setting that reads back as null counts as absent and is replaced even when
            // overwrite is off.
            if (overwrite || config.get(parameter.getKey()) == null) {
                config.set(parameter.getKey(), parameter.getValue());
            }
        }
    }

    /**
     * Puts the JSON paths that an error answer is read by into the request's settings, with the
     * way an error type is matched ("EQUALS").
     */
    public static void setErrorPaths(ConnectorConfig config, String[] messagePaths, String[] errorPaths, String[] errorTypePaths, String[] rateLimitErrors, String matchMode) {
        // Four names are paired with the four path lists; the match mode is set after them
        // whatever the lists hold.
        addPaths(config, new String[] { "messagepath", "errorpath", "errorcodepath", "ratelimiterror" }, messagePaths, errorPaths, errorTypePaths, rateLimitErrors);
        config.set("errormatchmode", matchMode);
    }

    public static boolean containsIgnoreCase(String[] items, String value) {
        return contains(items, value, true);
    }

    public static boolean containsIgnoreCase(String[] items, String value, boolean ignoreCase) {
        return contains(items, value, true);
    }

    public static boolean containsItem(String[] items, String value, boolean ignoreCase) {
        return contains(items, value, ignoreCase);
    }

    public static boolean containsEntry(String[] items, String value) {
        return contains(items, value, true);
    }

    public static boolean inArray(String[] items, String value) {
        return contains(items, value, true);
    }

    public static boolean inArray(String[] items, String value, boolean ignoreCase) {
        return contains(items, value, ignoreCase);
    }

    public static boolean isOneOf(String value, String[] items) {
        return contains(items, value, true);
    }

    public static boolean isOneOf(String[] items, String value) {
        return contains(items, value, true);
    }

    public static boolean containsText(String text, String part, boolean ignoreCase) {
        return contains(text, part, ignoreCase);
    }

    public static String getOsName() {
        // Gives "" when the property is not set.
        return System.getProperty("os.name", "");
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        // String.trim removes every character up to ' ', so text made only of spaces, tabs or line
        // breaks counts as blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean areEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean equalsText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // regionMatches returns false when the prefix is longer than the text, so no bounds check
        // is needed; an empty prefix matches any non-null text.
        return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWith(String text, String prefix) {
        return startsWith(text, prefix, false);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        // The comparison starts at text length minus suffix length: for "abc" and "BC" with
        // ignoreCase it compares from index 1 and returns true.
        return text != null && suffix != null && text.length() >= suffix.length() && text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean endsWithText(String text, String suffix, boolean ignoreCase) {
        return endsWith(text, suffix, ignoreCase);
    }

    /**
     * The text as a boolean ("true", "1", "yes" and "on" are true), or the default when it is
     * empty or not a boolean.
     */
    public static boolean toBoolean(String text, boolean defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        // The text is trimmed first, so " Yes " reads as true.
        String t = text.trim();
        // "1" and "0" must match exactly; "2" or "maybe" falls through to the default.
        if (t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("on")) {
            return true;
        }
        if (t.equalsIgnoreCase("false") || t.equals("0") || t.equalsIgnoreCase("no") || t.equalsIgnoreCase("off")) {
            return false;
        }
        return defaultValue;
    }

    public static boolean parseBoolean(String text, boolean defaultValue) {
        return toBoolean(text, defaultValue);
    }

    public static boolean parseBooleanOr(String text, boolean defaultValue) {
        return toBoolean(text, defaultValue);
    }

    public static String fromBoolean(boolean value) {
        return value ? "true" : "false";
    }

    public static String booleanToString(boolean value) {
        return fromBoolean(value);
    }

    public static String toBooleanString(boolean value) {
        return fromBoolean(value);
    }

    public static int toInt(String text, int defaultValue) {
        try {
            // Text is trimmed before parsing; null, non-numeric text and values out of int range
            // such as "99999999999" all give the default.
            return text == null ? defaultValue : Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        return toInt(text, defaultValue);
    }

    public static int parseIntOr(Object text, int defaultValue) {
        // Any object is read through its toString, so Integer 7 becomes "7" and then 7.
        return text == null ? defaultValue : toInt(text.toString(), defaultValue);
    }

    public static long toLong(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongOr(String text, long defaultValue) {
        return toLong(text, defaultValue);
    }

    public static boolean isNumeric(String text) {
        // Accepts an optional minus sign and digits only, so "+5" and "1.0" are false; there is no
        // range check, so a 20-digit string passes here although toInt gives its default for it.
        return text != null && text.trim().matches("-?\\d+");
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static String fromInt(int value) {
        return String.valueOf(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String toString(Object value) {
        // Null stays null rather than becoming the text "null".
        return value == null ? null : value.toString();
    }

    public static String toText(Object value) {
        return value == null ? null : value.toString();
    }

    public static String ifEmpty(String text, String defaultValue) {
        return isEmpty(text) ? defaultValue : text;
    }

    public static String defaultIfEmpty(String text, String defaultValue) {
        return ifEmpty(text, defaultValue);
    }

    public static String orDefault(String text, String defaultValue) {
        return ifEmpty(text, defaultValue);
    }

    public static String nullIfEmpty(String text) {
        return isEmpty(text) ? null : text;
    }

    public static String firstNonEmpty(String... texts) {
        // Returns the first argument that is neither null nor ""; a blank " " counts as a value,
        // and null comes back when every argument is empty.
        for (String text : texts) {
            if (!isEmpty(text)) {
                return text;
            }
        }
        return null;
    }

    public static String toLower(String text) {
        // Lowers with the default locale of the JVM.
        return text == null ? null : text.toLowerCase();
    }

    public static String toLowerCase(String text) {
        return toLower(text);
    }

    /**
     * A name as the engine keys it: in lower case.
     */
    public static String normalize(String text) {
        return toLower(text);
    }

    public static String normalizeName(String text) {
        return toLower(text);
    }

    public static String capitalize(String text) {
        // Only the first character is changed; "fOO" becomes "FOO".
        return isEmpty(text) ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The name with everything but letters, digits and underscores taken out.
     */
    public static String toSimpleName(String text) {
        // "First Name!" becomes "FirstName"; letters outside A to Z, such as "é", are removed too.
        return text == null ? null : text.replaceAll("[^A-Za-z0-9_]", "");
    }

    public static String replace(String text, String target, String replacement) {
        // The target is matched literally, not as a regular expression, and every occurrence is
        // replaced.
        return text == null ? null : text.replace(target, replacement);
    }

    public static String replaceAll(String text, String target, String replacement) {
        return replace(text, target, replacement);
    }

    /**
     * Splits on a literal separator; an empty text gives no parts.
     */
    public static String[] split(String text, String separator) {
        // Null or "" gives no parts at all, whereas a non-empty text always gives at least one.
        if (isEmpty(text)) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        // "a,,b" with "," gives ["a", "", "b"], and a trailing separator as in "a," gives a final
        // empty part.
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            parts.add(text.substring(start, i));
            start = i + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] splitOnChar(String text, char separator) {
        return split(text, String.valueOf(separator));
    }

    /**
     * Splits on a literal separator, trimming the parts and, when asked, dropping empty ones;
     * null for an empty text.
     */
    public static String[] splitTrimmed(String text, boolean trim, String separator, boolean dropEmpty) {
        if (isEmpty(text)) {
            // Null rather than an empty array; splitValues, splitList, split and tokenize turn it
            // into an empty result.
            return null;
        }
        List<String> parts = new ArrayList<String>();
        for (String part : split(text, separator)) {
            String p = trim ? part.trim() : part;
            // Emptiness is checked after trimming, so "a, ,b" with trim and dropEmpty gives ["a",
            // "b"].
            if (!dropEmpty || !p.isEmpty()) {
                parts.add(p);
            }
        }
        return parts.toArray(new String[0]);
    }

    public static String join(String separator, Collection<String> items) {
        // A null collection gives ""; String.join writes a null element as "null".
        return items == null ? "" : String.join(separator, items);
    }

    public static String join(String separator, String[] items) {
        return items == null ? "" : String.join(separator, items);
    }

    public static String joinArray(String separator, String[] items) {
        return join(separator, items);
    }

    public static String[] toStringArray(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] array = new String[items.size()];
        for (int i = 0; i < array.length; i++) {
            // A null element stays null in the array instead of becoming "null".
            array[i] = items.get(i) == null ? null : items.get(i).toString();
        }
        return array;
    }

    public static String[] toArray(List<?> items) {
        return toStringArray(items);
    }

    public static List<String> asList(String[] items) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and writes
        // through to the array.
        return new ArrayList<String>(Arrays.asList(items));
    }

    public static void addAll(List<String> target, String[] items) {
        target.addAll(Arrays.asList(items));
    }

    /**
     * Adds a name to a set; false when the set holds it already.
     */
    public static boolean addToSet(HashSet<String> set, String value, boolean ignoreCase) {
        // With ignoreCase the value is lowered before adding, so "Email" and "email" count as one,
        // provided the set already holds only lowered entries.
        return set.add(ignoreCase && value != null ? value.toLowerCase() : value);
    }

    public static String[] sortArray(String[] items) {
        // The clone leaves the caller's array in its original order; sorting ignores case.
        String[] sorted = items.clone();
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        return sorted;
    }

    /**
     * The keys of a map in order (ascending, or descending when not ascending).
     */
    public static String[] sortedKeys(Map<?, ?> map, boolean ascending) {
        List<String> keys = new ArrayList<String>();
        for (Object key : map.keySet()) {
            keys.add(key.toString());
        }
        // Sorted ignoring case, then reversed for descending, so keys differing only in case keep
        // their relative order in reverse too.
        keys.sort(String.CASE_INSENSITIVE_ORDER);
        if (!ascending) {
            Collections.reverse(keys);
        }
        return keys.toArray(new String[0]);
    }

    public static List<String> keys(Map<?, ?> map) {
        List<String> keys = new ArrayList<String>();
        for (Object key : map.keySet()) {
            // String.valueOf turns a null key into "null".
            keys.add(String.valueOf(key));
        }
        return keys;
    }

    public static <K> Enumeration<K> keyEnumeration(Map<K, ?> map) {
        // The keys are copied into a list first, so the enumeration is a snapshot that later
        // changes to the map do not alter.
        return Collections.enumeration(new ArrayList<K>(map.keySet()));
    }

    /**
     * Replaces {0}, {1} ... with the arguments.
     */
    public static String format(String pattern, String[] args) {
        if (pattern == null) {
            return null;
        }
        String text = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            // Placeholders are replaced in index order and a null argument becomes "": "{0}/{1}"
            // with ["a", null] gives "a/"; a placeholder with no argument stays in the text.
            text = text.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return text;
    }

    public static String format(String pattern, String arg) {
        return format(pattern, new String[] { arg });
    }

    public static String formatValue(String pattern, String arg) {
        return format(pattern, new String[] { arg });
    }

    public static String encode(String text) {
        // Null stays null; any other text goes to UrlBuilder.encodeText.
        return text == null ? null : UrlBuilder.encodeText(text);
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    public static String encodePathSegment(String text) {
        return encode(text);
    }

    /**
     * The date as ISO-8601 text in UTC.
     */
    public static String dateToString(java.util.Date date) {
        // The date's epoch milliseconds are handed to DateParser, which does the formatting.
        return date == null ? null : DateParser.of(date.getTime()).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
    }

    public static String timestampToString(long millis) {
        return DateParser.of(millis).format("yyyy-MM-dd'T'HH:mm:ss.fffZ");
    }

    public static String getMessage(Throwable e) {
        if (e == null) {
            return "";
        }
        // Falls back to toString, which names the exception's class, when there is no message.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    public static String messageOf(Throwable e) {
        return getMessage(e);
    }

    /**
     * Whether a value is wrapped in quotes or brackets.
     */
    public static boolean isWrapped(String text) {
        // At least two characters are needed, so a lone quote is not taken as both ends.
        if (text == null || text.length() < 2) {
            return false;
        }
        char first = text.charAt(0);
        char last = text.charAt(text.length() - 1);
        // Both ends must belong to the same pair: "'a\"" is not wrapped.
        return first == '"' && last == '"' || first == '\'' && last == '\'' || first == '[' && last == ']' || first == '(' && last == ')';
    }

    public static String unwrap(String text) {
        // Only one layer is removed: "((a))" becomes "(a)".
        return isWrapped(text) ? text.substring(1, text.length() - 1) : text;
    }

    /**
     * A row number kept as text ("3") as the key it is kept under.
     */
    public static Integer toKey(String value) {
        // Null or non-numeric text becomes the key -1.
        return Integer.valueOf(toInt(value, -1));
    }

    /**
     * Copies the values of one record into another; with keepExisting, values the target has
     * already stay.
     */
    public static void copyRecord(ConnectorConfig source, ConnectorConfig target, boolean keepExisting) {
        if (source == null) {
            return;
        }
        for (String name : source.getNames().keySet()) {
            // keepExisting tests containsKey, so a name the target holds with a null value still
            // stays, unlike copyValues, which replaces values that read as null.
            if (!keepExisting || !target.containsKey(name)) {
                target.setValue(name, source.getObject(name));
            }
        }
    }

    /**
     * Whether a name ends with a marker (a table name with "PropertiesHistory", say).
     */
    public static boolean getFlag(String text, String suffix, boolean ignoreCase) {
        return endsWith(text, suffix, ignoreCase);
    }

    public static boolean isSame(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static String[] splitChar(String text, char separator) {
        return splitOnChar(text, separator);
    }

    public static boolean containsValue(String[] items, String value, boolean ignoreCase) {
        return contains(items, value, ignoreCase);
    }

    /**
     * Copies the values of one record into another; a value the target has stays unless asked.
     */
    public static void copyConfig(ConnectorConfig source, ConnectorConfig target, boolean overwrite) {
        for (String name : source.getNames().keySet()) {
            if (overwrite || !target.containsKey(name)) {
                Object value = source.getObject(name);
                // A list value is copied into a new ArrayList, so adding to one record's list
                // later leaves the other's unchanged; the elements themselves are shared.
                target.setValue(name, value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
            }
        }
    }

    /**
     * Whether a text matches a regular expression as a whole.
     */
    public static boolean matches(String text, String pattern, boolean ignoreCase) {
        if (text == null || pattern == null) {
            return false;
        }
        try {
            // The whole text must match, not just part of it; the pattern is compiled on every
            // call.
            return java.util.regex.Pattern.compile(pattern, ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE : 0).matcher(text).matches();
        }
        catch (java.util.regex.PatternSyntaxException e) {
            // An invalid regular expression falls back to plain equality, so "a[" is compared as
            // literal text.
            return ignoreCase ? text.equalsIgnoreCase(pattern) : text.equals(pattern);
        }
    }

    /**
     * The parts of a text between the delimiter, without the empty ones when asked.
     */
    public static String[] tokenize(String text, boolean skipEmpty, String delimiter) {
        List<String> parts = new ArrayList<String>();
        if (text != null) {
            // The delimiter is quoted so it matches literally, and the limit -1 keeps trailing
            // empty parts; null text gives an empty array.
            for (String part : text.split(java.util.regex.Pattern.quote(delimiter), -1)) {
                if (!skipEmpty || !part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    public static long parseLong(String text, long defaultValue) {
        return toLong(text, defaultValue);
    }

    public static String trim(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * The text without surrounding white space; null gives "" when emptyForNull is on.
     */
    public static String clean(String text, boolean emptyForNull) {
        return text == null ? (emptyForNull ? "" : null) : text.trim();
    }

    /**
     * Whether a path is a URL (scheme://...).
     */
    public static boolean isUrl(String path) {
        return path != null && path.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*://.*");
    }

    /**
     * Whether a path names a share of another machine (\\server\share or //server/share).
     */
    public static boolean isMappedPath(String path) {
        return path != null && (path.startsWith("\\\\") || path.startsWith("//"));
    }

    public static String toBase64(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] fromBase64(String text) throws ActionException {
        try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet;
            // bad padding raises IllegalArgumentException, which is turned into an
            // ActionException.
            return java.util.Base64.getMimeDecoder().decode(text);
        }
        catch (IllegalArgumentException e) {
            throw new ActionException("base64", "The value is not valid base64: " + e.getMessage(), e);
        }
    }
    public static int toIntOr(String text, int defaultValue) {
        return toInt(text, defaultValue);
    }

    public static long toLongOr(String text, long defaultValue) {
        return toLong(text, defaultValue);
    }

    /**
     * The items of a comma list, trimmed when asked; empty items are dropped.
     */
    public static List<String> splitValues(String text, boolean trim) {
        // Splits on commas and drops empty items; the returned list is a new ArrayList and can be
        // changed.
        String[] parts = splitTrimmed(text, trim, ",", true);
        return parts == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(parts));
    }

    public static String[] splitList(String text, boolean trim) {
        String[] parts = splitTrimmed(text, trim, ",", true);
        return parts == null ? new String[0] : parts;
    }

    public static String[] split(String text, boolean trim, String separator) {
        // Unlike splitList, empty parts are kept here.
        String[] parts = splitTrimmed(text, trim, separator, false);
        return parts == null ? new String[0] : parts;
    }

    public static String[] tokenize(String text, String separator) {
        // Parts are always trimmed and empty ones dropped.
        String[] parts = splitTrimmed(text, true, separator, true);
        return parts == null ? new String[0] : parts;
    }

    /**
     * A column name as the name its value has in a row: without surrounding blanks.
     */
    public static String sanitize(String text) {
        return text == null ? null : text.trim();
    }

    public static String defaultIfBlank(String text, String defaultValue) {
        return isBlank(text) ? defaultValue : text;
    }

    public static String boolToString(boolean value) {
        return fromBoolean(value);
    }

    /**
     * A flag given as text ("true", "false", or nothing) as "true" or "false".
     */
    public static String toBooleanString(String value) {
        // Any text that toBoolean does not recognise, null included, gives "false".
        return fromBoolean(toBoolean(value, false));
    }

    public static boolean getBoolean(String text, boolean defaultValue) {
        return toBoolean(text, defaultValue);
    }

    public static boolean matches(String text, String other) {
        return equalsIgnoreCase(text, other);
    }

    /**
     * The value, or an error with the message when it is empty.
     */
    public static String requireValue(String value, String message) throws ActionException {
        if (isEmpty(value)) {
            // Only null and "" are rejected; a blank " " passes.
            throw MessageBuilder.createError(message);
        }
        return value;
    }

    /**
     * The text as a JSON string, quoted and escaped.
     */
    public static String toJsonString(String text) {
        try {
            // The Jackson mapper writes the text as a JSON string; a null text gives the text
            // null.
            return JsonParser.MAPPER.writeValueAsString(text);
        }
        catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            // The checked Jackson exception is wrapped so the method can be called without a
            // throws clause.
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> void sort(List<T> items, java.util.Comparator<? super T> comparator) {
        // Sorts the list in place; Collections.sort is stable, so equal items keep their order.
        Collections.sort(items, comparator);
    }
}
