/*
 * Row holding one element id's widget JSON text and the time it was last updated.
 */
package app.storage;

import androidx.annotation.NonNull;

public final class WidgetData {

    @NonNull
    public String clientElementId;

    public String widgetData;

    public Long lastUpdated;

}
