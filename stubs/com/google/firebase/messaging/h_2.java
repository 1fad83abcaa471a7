/*
 * Stand-in for the Firebase messaging service's task-completion callback as the app's shrunk
 * build named it (com.google.firebase.messaging.h_2; the served firebase-messaging has no such
 * class): once the intent's work is done, the service forgets the intent.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.List;

public class h_2 {
  public final List<Intent> running = new ArrayList<>();

  public static void a(h_2 service, Intent intent, Task task) {
    service.running.remove(intent);
  }
}
