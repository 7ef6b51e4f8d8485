/*
 * Holds one device from the cloud's JSON list. Gson fills the private fields, and model stays null
 * when the JSON has no model object.
 */
package ru.fenbenex.teplocomcloud.conn_retrofit.entity;

public class WebDevice {
    private String id;
    private String alias;
    private Model model;

    public String getId() {
        return id;
    }

    public Model getModel() {
        return model;
    }

    /** The name that the device list shows. */
    @Override
    public String toString() {
        return alias;
    }

    public static class Model {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
