// Stand-in for AndEngine's TMX extension: TMXProperties, the properties of one element in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXProperties<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}
