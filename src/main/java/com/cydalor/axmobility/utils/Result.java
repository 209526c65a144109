/*
 * Holds either a success value or an error, and each side is decided only by which field is
 * non-null.
 */
package com.cydalor.axmobility.utils;

import java.util.function.Supplier;

public final class Result<S, E> implements Supplier<S> {
    public static <S, E> Result<S, E> Ok( S value ) {
        return new Result<>( null, value );
    }

    public static <S, E> Result<S, E> Err( E error ) {
        return new Result<>( error, null );
    }

    private final E error;
    private final S value;

    private Result( E error, S value ){
        this.error = error;
        this.value = value;
    }

    public S get(){
        return this.value;
    }

    public boolean isError(){
        return this.error != null;
    }

    /**
     * Ok(null) is neither success nor error, since both checks test for a non-null field.
     */
    public boolean isSuccess(){
        return this.value != null;
    }

    public E getError(){
        // Returns the error, or null for an Ok result.
        return !this.isError() ? null : this.error;
    }
}
