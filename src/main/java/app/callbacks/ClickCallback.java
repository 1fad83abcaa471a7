package app.callbacks;

/** Marker for the object that stands for the inbox adapter that bound a row last. */
public interface ClickCallback {
}
