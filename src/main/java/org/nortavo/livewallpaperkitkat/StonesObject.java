/*
 * Immutable pair of a name and a diffuse scale; the constructor's scale argument is stored as
 * diffuseScale and never changes afterwards.
 */
package org.nortavo.livewallpaperkitkat;

public class StonesObject {
    private String name;
    private float diffuseScale;

    public StonesObject(String name, float scale) {
        this.name = name;
        this.diffuseScale = scale;
    }

    public String getName() {
        return name;
    }

    public float getDiffuseScale() {
        return diffuseScale;
    }

}
