/*
 * Mutable pair of GLColor values, color0 and color1, filled by the constructor and each
 * replaceable through its own setter; the getters return the stored references as given.
 */
package org.nortavo.livewallpaperkitkat;

import org.nortavo.livewallpapertulips.common.GLColor;

public class ColorConfig {

    private GLColor color0;
    private GLColor color1;

    public ColorConfig(GLColor color0, GLColor color1) {
        this.color0 = color0;
        this.color1 = color1;
    }

    public GLColor getColor0() {
        return color0;
    }

    public void setColor0(GLColor color0) {
        this.color0 = color0;
    }

    public GLColor getColor1() {
        return color1;
    }

    public void setColor1(GLColor color1) {
        this.color1 = color1;
    }

}
