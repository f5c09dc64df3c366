package DordaVik;

/**
 * Stand-in for the part of the component library's property get/set request that TextStreamWriter needs.
 */
class PropertyRequest {
    /**
     * No name ever matches here.
     */
    boolean isNamed(String name) {
        return false;
    }

    boolean isGet() {
        return true;
    }

    boolean getBooleanValue() {
        return false;
    }
}
