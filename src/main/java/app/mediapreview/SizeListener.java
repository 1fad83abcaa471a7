/*
 * A single-method callback that receives a new width and height.
 */
package app.mediapreview;

public interface SizeListener {
    public void onSizeChanged(int width, int height);
}
