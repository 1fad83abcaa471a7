/*
 * Stand-in for CleverTap's inbox controller as the app's shrunk build named it: once a message is
 * marked read in the background, the app's inbox listener is told that the messages changed. The
 * served CTInboxController keeps that step private.
 */
package com.clevertap.android.sdk.inbox;

import com.clevertap.android.sdk.BaseCallbackManager;

public final class InboxController {
  public final BaseCallbackManager callbackManager;

  public InboxController(BaseCallbackManager callbackManager) {
    this.callbackManager = callbackManager;
  }

  public static void onTaskSuccess(InboxController controller) {
    controller.callbackManager._notifyInboxMessagesDidUpdate();
  }
}
