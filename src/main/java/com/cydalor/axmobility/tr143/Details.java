package com.cydalor.axmobility.tr143;

/**
 * Empty interface for detailed info about a diagnostic. This is an abstraction of specific
 * diagnostics (i.e., DownloadDiagnostics, UploadDiagnostics, TCPDiagnostics, etc.) which
 * each have their own details objects (DownloadDiagnosticDetails, UploadDiagnosticDetails, etc.)
 * respectively which implement this interface.
 */
public interface Details { }
