package com.cydalor.axmobility.transport;

import com.cydalor.axmobility.utils.Cypher;

/**
 * The AXM key, decoded through {@link Cypher} into the URL of the server it is meant for.
 */
public class Key {
    private final String url;

    public Key(String rawKey) {
        if (rawKey == null || rawKey.isEmpty()) {
            throw new RuntimeException(Constants.Error_EMPTY_KEY);
        }
        url = Cypher.decrypt(rawKey);
    }

    public String getUrl() {
        return url;
    }
}
