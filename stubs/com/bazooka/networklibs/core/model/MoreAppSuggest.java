// Stand-in for the maker's network library (com.bazooka.networklibs): the suggested games; the top level holds listMoreApp, each entry one app.
package com.bazooka.networklibs.core.model;

import java.util.List;

/**
 * Read from and written to JSON with Gson; the keys are the field names.
 */
public class MoreAppSuggest {

    private List<MoreAppSuggest> listMoreApp;
    private String name;
    private String storeName;
    private String packageName;
    private String appDescription;
    private String urlIcon;
    private String urlImage;
    private String urlTarget;

    public List<MoreAppSuggest> getListMoreApp() {
        return listMoreApp;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public String getUrlTarget() {
        return urlTarget;
    }
}
