// Stand-in for the Tencent QQ SDK, which can't be had here: the callback of login, invite and share.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
