/*
 * Declares clearing and listing widget rows, and a lookup by client element id.
 */
package app.storage;

import java.util.List;

/** Access to the widget_data table. */
public interface WidgetDao {
    void deleteAll();

    List<WidgetData> getAll();

    WidgetData findByElementId(String clientElementId);
}
