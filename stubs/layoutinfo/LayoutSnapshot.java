/*
 * Stand-in for AndroidX Window's WindowLayoutInfo under the name the app's build gave it
 * (androidx.window is not a dependency and no foldable device is here): one report of a window's
 * layout, with no display features.
 */
package layoutinfo;

public final class LayoutSnapshot {
}
