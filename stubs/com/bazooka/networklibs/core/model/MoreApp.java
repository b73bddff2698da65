// Stand-in for the maker's network library (com.bazooka.networklibs): one app of the maker's list.
package com.bazooka.networklibs.core.model;

/**
 * Read from JSON with Gson; the keys are the field names.
 */
public class MoreApp {

    private String name;
    private String packageName;
    private String urlImage;
    private String urlTarget;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlTarget() {
        return urlTarget;
    }
}
