/*
 * Looks up string resources through App's context, so these work only after App.onCreate; the two
 * format methods pass the value as the single format argument of the resource.
 */
package ru.fenbenex.teplocomcloud;

public class ResourceProvider {
    public static String getString(int id) {
        return App.getContext().getString(id);
    }

    public static String formatInt(int id, int value) {
        return App.getContext().getString(id, value);
    }

    public static String formatFloat(int id, float value) {
        return App.getContext().getString(id, value);
    }
}
