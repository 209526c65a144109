package com.cydalor.axmobility.transport;

/**
 * The TR-069 transport driver: the core runs the CWMP sessions with the ACS the key names.
 */
public class TR069 implements TransportDriver {
    private final String rawKey;
    /**
     * Decoded from rawKey on first use.
     */
    private Key key;

    private TR069(String rawKey) {
        this.rawKey = rawKey;
    }

    @Override
    public Key extract() {
        if (key == null) {
            key = new Key(rawKey);
        }
        return key;
    }

    @Override
    public String getRawKey() {
        return rawKey;
    }

    @Override
    public TransportDriverModel getType() {
        return TransportDriverModel.TR069;
    }

    /**
     * The raw key is all a TR-069 driver is made of.
     */
    @Override
    public Object serialize() {
        return rawKey;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static class Builder implements TransportDriverBuilder {
        public TR069 build(String key) {
            return new TR069(key);
        }

        @Override
        public TR069 deserialize(Object data) {
            return build((String) data);
        }
    }
}
