/*
 * Callback invoked when a transition finishes, identified by an integer id.
 */
package com.fenlavex.zoo2.interfaces;

public interface TransitionListener {
    void transitionDone(int id);
}
