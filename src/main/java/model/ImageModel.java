/*
 * Model type with id 0, which ModelAdapter shows with the camera icon.
 */
package model;

import androidx.annotation.NonNull;

public final class ImageModel extends ModelType {
    public ImageModel() {
        super(null);
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageModel";
    }
}
