/*
 * A mutable name and value pair; set replaces both at once, so one instance can be reused.
 */
package DordaVik;

/**
 * A name with its value.
 */
class ValueItem {
    private String name;
    private String value;

    public void set(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
