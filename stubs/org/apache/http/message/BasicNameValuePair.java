// Stand-in for Apache HttpCore's org.apache.http.message.BasicNameValuePair (not in android-all).
package org.apache.http.message;

import org.apache.http.NameValuePair;

public class BasicNameValuePair implements NameValuePair {
    private final String name, value;

    /**
     * A null name is kept, while HttpCore throws IllegalArgumentException.
     */
    public BasicNameValuePair(String name, String value) { this.name = name; this.value = value; }
    public String getName() { return name; }
    public String getValue() { return value; }
    @Override public String toString() { return value == null ? name : name + "=" + value; }
}
