/*
 * Holds three captured values for an OptionList selection listener. They are typed as Object, so
 * whoever reads them must cast them back.
 */
package capture;

import survey.OptionList;

/**
 * The values a single-choice question's answer runnable captured: the question's view, its survey
 * navigator and its position.
 */
public class CapturedArgs implements OptionList.SelectionListener {
    public final Object first;
    public final Object second;
    public final Object third;

    public CapturedArgs(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
