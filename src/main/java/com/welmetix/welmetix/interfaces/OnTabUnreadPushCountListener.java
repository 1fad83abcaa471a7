/*
 * A single callback; the host implements it and gets the three counts as plain ints.
 */
package com.welmetix.welmetix.interfaces;

/** Receives the number of unread inbox entries in each of the three tabs. */
public interface OnTabUnreadPushCountListener {
    void unreadCountForTabs(int count1, int count2, int count3);
}
