package com.vivo.push;

/**
 * Stand-in for the vivo push SDK's action callback (the SDK is not served): state 0 means the
 * action succeeded.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
