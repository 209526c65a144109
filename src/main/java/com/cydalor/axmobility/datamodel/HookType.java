/*
 * Tells read hooks from write hooks; for READ, HookInfo drops the check field.
 */
package com.cydalor.axmobility.datamodel;

enum HookType {
    READ,
    WRITE
}
