/*
 * Exposes one view resource id, fixed once by a static initializer.
 */
package app.res;

public final class ResourceIds {

    public static final int viewId;

    static {
        viewId = 0x7f08038b;
    }
}
