/*
 * A lazily created shared instance maps each notification name to a list of runnables. Adding a
 * runnable appends it to its name's list, removing drops it, and posting runs that name's
 * runnables in the order they were added.
 */
package org.allalix.b4world.flowerpictures.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs, on the posting thread, the runnables added under a notification's name.
 */
public class NotificationCenter {
    private static NotificationCenter defaultCenter = null;
    private final HashMap<String, ArrayList<Runnable>> functions = new HashMap<>();

    public static synchronized NotificationCenter defaultCenter() {
        if (defaultCenter == null) {
            defaultCenter = new NotificationCenter();
        }
        return defaultCenter;
    }

    /**
     * A runnable added twice is kept twice and runs twice per post; one remove drops only its
     * first occurrence.
     */
    public void addFucntionForNotification(String name, Runnable function) {
        if (!functions.containsKey(name)) {
            functions.put(name, new ArrayList<Runnable>());
        }
        functions.get(name).add(function);
    }

    public void removeFucntionForNotification(String name, Runnable function) {
        if (functions.containsKey(name)) {
            functions.get(name).remove(function);
        }
    }

    /**
     * Posting a name with no runnables does nothing.
     */
    public void postNotification(String name) {
        if (functions.containsKey(name)) {
            // a copy, so a runnable may remove itself
            for (Runnable function : new ArrayList<>(functions.get(name))) {
                function.run();
            }
        }
    }
}
