/*
 * Stand-in for the DY SDK's sign-in listener.
 */
package com.belbevo.dysdk;

public interface DYSdkAuthListener {
    void onAuthSucc(String name, String id);
    void onAuthFail();
}
