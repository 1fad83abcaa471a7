package app.story;

/**
 * The story player that a story's pages belong to (StoryDialog). Pages hold it and call back on
 * the dialog.
 */
public interface StoryHost {
}
