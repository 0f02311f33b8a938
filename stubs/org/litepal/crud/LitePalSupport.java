// Stand-in (replacement) for LitePal's org.litepal.crud.LitePalSupport, which the registry does not
// serve. The app's model classes extend it, but none of LitePal's database methods is called, so it is
// an empty base class.
package org.litepal.crud;

public class LitePalSupport {

    public LitePalSupport() {
    }
}
