/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (a cloud service that can't be had here):
 * it only records that the app registered, which SpeechSynthesizer needs first.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
