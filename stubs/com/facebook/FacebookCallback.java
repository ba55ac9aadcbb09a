// Stand-in for Facebook's sign-in SDK (com.facebook), which can't be had here.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
