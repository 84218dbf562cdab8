package com.bravalio.platform.android.interfaces;

import com.bravalio.platform.android.model.XinydUser;

/**
 * Callback a game passes to Xinyd.login: code 0 with the signed-in user.
 */
public interface OnLoginListener {
    void onComplete(int code, String msg, XinydUser user);
}
