/*
 * Member-less marker annotation; no retention is declared, so Java's default class-file retention
 * applies.
 */
package com.cydalor.axmobility.annotations;

public @interface PublicApi {
}
