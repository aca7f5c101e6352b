/*
 * Callback with one method for each answer to a yes-or-no confirmation.
 */
package com.fenlavex.zoo2.interfaces;

public interface ConfirmInterface {
    void yes();
    void no();
}
