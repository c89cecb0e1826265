// Stand-in for the number-authentication SDK (a sign-in service that no registry serves).
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
