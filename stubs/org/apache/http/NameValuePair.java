// Stand-in for Apache HttpCore's org.apache.http.NameValuePair (not in android-all): a name/value pair.
package org.apache.http;

public interface NameValuePair {
    String getName();
    String getValue();
}
