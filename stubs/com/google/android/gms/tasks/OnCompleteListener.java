// Stand-in for Google Play services Tasks' OnCompleteListener: told when a Task has completed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
