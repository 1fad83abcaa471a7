package widgets;

/**
 * Told when a widget's content load has finished: changed is true when the widget has content to
 * show (permission to render it).
 */
public interface WidgetContent {
    void onResult(boolean changed);
}
