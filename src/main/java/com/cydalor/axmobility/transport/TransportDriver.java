package com.cydalor.axmobility.transport;

/**
 * Defines the methods to be used by a transport driver
 */
public interface TransportDriver {
    /**
     * If the driver is using a key like Axtract, this method will return the decoded one
     *
     * @return Key
     */
    Key extract();

    /**
     * Returns the key passed at the creation of the driver, it maybe still encoded
     *
     * @return String
     */
    String getRawKey();

    /**
     * Returns the Driver model type
     *
     * @return TransportDriverModel
     */
    TransportDriverModel getType();

    /**
     * Returns the object used to create the driver, it needs to be a transformation that
     * could be converted to Json like a {@link java.util.HashMap}
     *
     * @return Object
     */
    Object serialize();
}
