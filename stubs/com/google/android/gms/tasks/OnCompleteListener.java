/* Stand-in for the Play services Tasks API that the Firebase stand-in returns. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
