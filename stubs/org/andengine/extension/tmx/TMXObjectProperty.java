// Stand-in for AndEngine's TMX extension: TMXObjectProperty, a property of a map object.
package org.andengine.extension.tmx;

public class TMXObjectProperty extends TMXProperty {

    public TMXObjectProperty(final String pName, final String pValue) {
        super(pName, pValue);
    }
}
