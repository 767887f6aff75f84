/*
 * Collects form fields in insertion order and renders a sorted copy for signing, so the signature
 * doesn't depend on the order of put calls.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The params of one request, sent as the form body; a null value is left out.
 */
public class RequestParams {

    /**
     * Package-private, so classes in this package can read the map directly.
     */
    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** The canonical string that is signed: the params sorted by name, as name=value&... */
    public String toSignString() {
        StringBuilder sb = new StringBuilder();
        // A TreeMap copy sorts by key without reordering the body: putting b and then a still
        // signs "a=..&b=..".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
