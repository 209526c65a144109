package com.cydalor.axmobility.tr143;

/**
 * Empty interface for live callback values from a running diagnostic. This is an abstraction that
 * represents diagnostic live callback values for each of the different diagnostic objects (i.e.,
 * Download, Upload, UDP, TCP, etc.) respectively.
 */
public interface InProgress { }
