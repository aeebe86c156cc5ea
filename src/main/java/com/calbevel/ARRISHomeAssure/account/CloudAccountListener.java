/*
 * Callback reporting an account operation's success, or its failure as an integer code.
 */
package com.calbevel.ARRISHomeAssure.account;

public interface CloudAccountListener {
    void onSuccess();
    void onError(int error);
}
