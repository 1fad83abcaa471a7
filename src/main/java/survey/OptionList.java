package survey;

/** The options of a single-choice question, as its answer runnable names them. */
public final class OptionList {
    /** No option chosen yet. */
    public static final int INITIAL_VALUE = -1;

    /** What a chosen option's id is handed to: the question's view, navigator and position. */
    public interface SelectionListener {
    }
}
