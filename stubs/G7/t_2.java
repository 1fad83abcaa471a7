/*
 * Stand-in for a Flutter plugin's task holder as the app's shrunk build named it (G7.t_2; no
 * served package has it): keeps the last finished task and the flag it was started with.
 */
package G7;

import com.google.android.gms.tasks.Task;

public class t_2 {
  public Boolean lastFlag;
  public Task lastTask;

  public static void a(t_2 holder, Boolean flag, Task task) {
    holder.lastFlag = flag;
    holder.lastTask = task;
  }
}
