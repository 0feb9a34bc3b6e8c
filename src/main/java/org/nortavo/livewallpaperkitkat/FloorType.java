/*
 * Immutable description of a floor: a model name, a texture name and a diffuse scale, all fixed by
 * the constructor and only readable afterwards.
 */
package org.nortavo.livewallpaperkitkat;

public class FloorType {
    private String modelName;
    private String textureName;
    private float diffuseScale;

    public FloorType(String model, String texture, float diffuseScale) {
        this.modelName = model;
        this.textureName = texture;
        this.diffuseScale = diffuseScale;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTextureName() {
        return textureName;
    }

    public float getDiffuseScale() {
        return diffuseScale;
    }

}
