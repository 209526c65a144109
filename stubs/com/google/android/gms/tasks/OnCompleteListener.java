// Stand-in for Google Play services' tasks API (com.google.android.gms:play-services-tasks): the
// listener that the push stand-in's token task calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
