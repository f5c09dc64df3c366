package DordaVik;

/**
 * Stand-in for the part of the SSH library's named config/action request that the channels need.
 */
class ChannelRequest {
    boolean matches(String name) {
        // No name ever matches, so isNamed is always false too.
        return false;
    }

    boolean isNamed(String name) {
        return matches(name);
    }

    boolean isQuery() {
        // Every request counts as a query; the values are empty, zero or false.
        return true;
    }

    String getValue() {
        return "";
    }

    String getRawValue() {
        return "";
    }

    int getIntValue() {
        return 0;
    }

    boolean getBooleanValue() {
        return false;
    }
}
