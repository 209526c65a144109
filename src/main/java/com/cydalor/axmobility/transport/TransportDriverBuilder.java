package com.cydalor.axmobility.transport;

/***
 * Defines the methods to be used by a transport builder
 */
public interface TransportDriverBuilder {

    /**
     * Defines how to convert from a {@param data} obtained from {@link TransportDriver#serialize()}
     * to {@link TransportDriver}
     * @param data
     * @return {@link TransportDriver}
     */
    TransportDriver deserialize(Object data);
}
