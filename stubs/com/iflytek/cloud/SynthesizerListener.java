/*
 * Stand-in for the iFlytek speech SDK's synthesis callback: told on the main thread when a
 * synthesis ends, with null for success or the error.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onCompleted(SpeechError error);
}
