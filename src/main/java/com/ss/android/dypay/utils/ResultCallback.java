/*
 * Callback that receives an integer result code and a Bundle.
 */
package com.ss.android.dypay.utils;

import android.os.Bundle;

public interface ResultCallback {

    void onResult(int resultCode, Bundle bundle);
}
