/*
 * Read-only wrapper over OkHttp's header multimap that returns a header's first value as an
 * Option, or None when the map or the name is absent.
 */
package com.cydalor.axmobility.transport.http;

import com.cydalor.axmobility.utils.Option;

import java.util.List;
import java.util.Map;

public class Headers {
    private final Map<String, List<String>> headers;

    Headers(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public Option<String> get(String name) {
        if (this.headers != null) {
            List<String> values = this.headers.get(name);
            if (values != null) {
                // Only the first value is returned; any repeated values for the same name are not
                // exposed.
                return Option.Some(values.get(0));
            }
        }

        return Option.None();
    }
}
