package com.cydalor.axmobility.tr143;

/**
 * Empty interface for TR-143 diagnostic summary results. This is an abstraction that represents
 * basic summary results for each of the different diagnostic objects (i.e., Download, Upload, UDP,
 * TCP, etc.) respectively.
 */
public interface TR143Diagnostic { }
