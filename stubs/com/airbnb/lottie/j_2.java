/*
 * Stand-in for a Lottie internal under the name the app's build gave it (the served lottie 4.2.2
 * has none): a task whose result is handed to its listeners on the main thread.
 */
package com.airbnb.lottie;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    public final List<LottieListener<Object>> listeners = new ArrayList<>();
    public Object result;

    public static void a(j_2 task) {
        if (task.result == null) return;
        for (LottieListener<Object> listener : new ArrayList<>(task.listeners)) listener.onResult(task.result);
    }
}
