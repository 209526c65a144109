/*
 * Holds either one value or none; absence is simply a null field.
 */
package com.cydalor.axmobility.utils;

import java.util.function.Supplier;

public final class Option<T> implements Supplier<T> {

    /**
     * Some(null) behaves exactly like None: isSome is false and get returns null.
     */
    public static <T> Option<T> Some( T value ) {
        return new Option<>( value );
    }

    public static <T> Option<T> None() {
        return new Option<>();
    }

    private T value;

    private Option( T value ){
        this.value = value;
    }

    private Option(){}

    @Override
    public T get() {
        return (this.value != null) ? this.value : null;
    }

    public boolean isSome() {
        return this.value != null;
    }

    public boolean isNone() {
        return this.value == null;
    }

    /**
     * Returns null on None rather than throwing.
     */
    public T unwrap() {
        return this.get();
    }
}
