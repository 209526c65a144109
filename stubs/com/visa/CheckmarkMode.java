// Stand-in for the Visa Sensory Branding SDK (a vendor AAR no registry serves): how the checkmark
// ends the animation.
package com.visa;

public enum CheckmarkMode {
    CHECKMARK
}
