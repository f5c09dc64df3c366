/*
 * Holds an error's message, code and area together with named details, for ErrorFactory to turn
 * into exceptions. Each constructor sets only some fields, and a numeric code is kept as its
 * decimal text. The nested Builder fills one instance field by field, and build hands back that
 * same instance, so builder calls made after build still change it.
 */
package DordaVik;

import java.util.Hashtable;

/**
 * The message, code and area of an error before it is thrown, with details by name (such as
 * exception.code, the HTTP status or HubSpot's error category).
 */
public class ErrorDetail {
    private String message;
    private String code;
    private AuthType area;
    /**
     * Only values that are not null get in here, because property skips null values; getDetail
     * gives null for a name that was never set.
     */
    private final Hashtable<String, String> details = new Hashtable<String, String>();

    public ErrorDetail(String message) {
        this.message = message;
    }

    public ErrorDetail(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorDetail(int code, String message) {
        this(String.valueOf(code), message);
    }

    /**
     * Delegates first and sets the area afterwards, so (SQL, 404, "x") gives code "404", message
     * "x" and area SQL.
     */
    public ErrorDetail(AuthType area, int code, String message) {
        this(String.valueOf(code), message);
        this.area = area;
    }

    public ErrorDetail(AuthType area, String message) {
        this.area = area;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getDetail(String name) {
        return details.get(name);
    }

    /**
     * Builds an ErrorDetail.
     */
    public static class Builder {
        /**
         * Starts with every field null; only the builder methods below fill them.
         */
        private final ErrorDetail detail = new ErrorDetail((String) null);

        public Builder message(String message) {
            detail.message = message;
            return this;
        }

        public Builder code(int code) {
            detail.code = String.valueOf(code);
            return this;
        }

        public Builder authType(AuthType area) {
            detail.area = area;
            return this;
        }

        /**
         * A null value is skipped, so an earlier value under the same name stays in place.
         */
        public Builder property(String name, String value) {
            if (value != null) {
                detail.details.put(name, value);
            }
            return this;
        }

        public Builder detail(String name, String value) {
            return property(name, value);
        }

        public ErrorDetail build() {
            return detail;
        }
    }
}
