/*
 * Splits a connection string into a name-to-value table, reading one Name=Value segment at a time
 * from left to right. Each pass finds the next = and ;, reads either a bare value up to the
 * semicolon or a quoted or braced value up to its closing mark, then moves past the next
 * semicolon. A null string gives an empty table, and a repeated name overwrites the earlier value.
 */
package DordaVik;

import java.util.Hashtable;

/**
 * Parses a connection string of the form Name=Value;Name2=Value2. A value may be quoted with
 * single or double quotes (a doubled quote stands for itself) or wrapped in braces, so that it
 * can hold semicolons.
 */
public class ConnectionStringParser {
    public static Hashtable<String, String> parse(String text) throws java.sql.SQLException {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (text == null) {
            return result;
        }
        int i = 0;
        int n = text.length();
        while (i < n) {
            int eq = text.indexOf('=', i);
            int semi = text.indexOf(';', i);
            // A semicolon before any = means the segment has no value. Blank segments such as ";;"
            // or a trailing ";" are skipped, but "Foo;" throws.
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                String rest = (semi < 0 ? text.substring(i) : text.substring(i, semi)).trim();
                if (rest.length() > 0) {
                    throw new java.sql.SQLException("Invalid connection string: no value is given for '" + rest + "'.");
                }
                i = semi < 0 ? n : semi + 1;
                continue;
            }
            String name = text.substring(i, eq).trim();
            i = eq + 1;
            // Only spaces are skipped here, so a quote after a tab is read as literal text.
            while (i < n && text.charAt(i) == ' ') {
                i++;
            }
            StringBuilder value = new StringBuilder();
            char open = i < n ? text.charAt(i) : 0;
            if (open == '\'' || open == '"' || open == '{') {
                char close = open == '{' ? '}' : open;
                i++;
                boolean closed = false;
                while (i < n) {
                    char c = text.charAt(i++);
                    if (c == close) {
                        // Inside quotes, a doubled close mark stands for one character, so 'a''b'
                        // gives a'b. Braces have no escape, so the first } ends the value.
                        if (close != '}' && i < n && text.charAt(i) == close) {
                            value.append(c);
                            i++;
                            continue;
                        }
                        closed = true;
                        break;
                    }
                    value.append(c);
                }
                if (!closed) {
                    throw new java.sql.SQLException("Invalid connection string: the value of '" + name + "' has no closing " + close + ".");
                }
                // Text after the closing mark up to the next semicolon is dropped, so "A={x}y;"
                // gives x.
                int next = text.indexOf(';', i);
                i = next < 0 ? n : next + 1;
            }
            else {
                int next = text.indexOf(';', i);
                // Bare values are not trimmed at the end, so "A=1 ;" gives "1 ".
                value.append(next < 0 ? text.substring(i) : text.substring(i, next));
                i = next < 0 ? n : next + 1;
            }
            if (name.length() > 0) {
                result.put(name, value.toString());
            }
        }
        return result;
    }
}
