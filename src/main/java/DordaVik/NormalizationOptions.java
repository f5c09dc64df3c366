package DordaVik;

import java.util.TreeSet;

/**
 * How a WHERE is normalized before the query evaluation sees it: +Option turns an option on,
 * -Option off.
 */
public class NormalizationOptions {
    public static final NormalizationOptions DEFAULTS = new NormalizationOptions();
    /**
     * Case-insensitive, so "+Foo" and "foo" name the same option and count once.
     */
    private final TreeSet<String> options = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    public static NormalizationOptions parse(String text) {
        NormalizationOptions parsed = new NormalizationOptions();
        // Each parse starts empty, so "-" items just stay off; blank items are skipped. "a, +b,
        // -c" gives {a, b}.
        for (String item : text.split(",")) {
            String option = item.trim();
            if (option.startsWith("+")) {
                parsed.options.add(option.substring(1));
            }
            else if (!option.startsWith("-") && !option.isEmpty()) {
                parsed.options.add(option);
            }
        }
        return parsed;
    }
}
