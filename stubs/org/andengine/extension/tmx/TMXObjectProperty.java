// Stand-in for AndEngine's TMX extension: TMXObjectProperty, the value of a map object's <property>.
package org.andengine.extension.tmx;

public class TMXObjectProperty {

    private final String mValue;

    TMXObjectProperty(final String pValue) {
        this.mValue = pValue;
    }

    public String getValue() {
        return this.mValue;
    }
}
