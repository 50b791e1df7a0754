/*
 * Value object for one model, holding its name, file path, type and cloud flag, plus fixed label
 * and model file names. Equality and hashing cover name, path, type and the cloud flag, while
 * ordering uses the name alone. ModelAdapter relies on that ordering to sort records in step with
 * their names.
 */
package model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ModelInfo implements Comparable<ModelInfo> {
    private final String modelName;
    private String modelPath;
    private ModelType modelType;
    private boolean isCloud;
    /**
     * Both file names are set to the same constants for every instance, and no constructor
     * argument changes them.
     */
    private final String labelFileName;
    private final String modelFileName;

    public ModelInfo(String modelName, String modelPath, ModelType modelType, boolean isCloud) {
        this.modelName = modelName;
        this.modelPath = modelPath;
        this.modelType = modelType;
        this.isCloud = isCloud;
        this.labelFileName = "labels.txt";
        this.modelFileName = "model.tflite";
    }

    // Bits set in mask replace the matching arguments with their defaults.
    public ModelInfo(String modelName, String modelPath, ModelType modelType, boolean isCloud, int mask, DefaultConstructorMarker reason) {
        // For example, mask 6 nulls path and type but keeps isCloud; bit 1 has no effect, so the
        // name is always passed through.
        this(modelName, (mask & 2) != 0 ? null : modelPath, (mask & 4) != 0 ? null : modelType, (mask & 8) != 0 ? false : isCloud);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ModelInfo)) {
            return false;
        } else {
            ModelInfo modelInfo = (ModelInfo) obj;
            // Intrinsics.areEqual is a null-safe equals. The ModelType subclasses shown do not
            // override equals, so two records holding separate ImageModel instances are unequal.
            if (!Intrinsics.areEqual(this.modelName, modelInfo.modelName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.modelPath, modelInfo.modelPath)) {
                return false;
            } else if (!Intrinsics.areEqual(this.modelType, modelInfo.modelType)) {
                return false;
            } else {
                return this.isCloud == modelInfo.isCloud;
            }
        }
    }

    @Override
    public int compareTo(@NonNull ModelInfo other) {
        // Orders by modelName alone, so ModelAdapter's sort of this list matches its sort of the
        // plain names; equal names compare as 0.
        return this.modelName.compareTo(other.modelName);
    }

    @NonNull
    public final String getModelName() {
        return modelName;
    }

    @Nullable
    public final String getModelPath() {
        return modelPath;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal records hash alike; modelName must be
        // non-null here and in compareTo.
        return (31 * (31 * (this.modelName.hashCode() * 31 + (this.modelPath == null ? 0 : this.modelPath.hashCode())) + (this.modelType != null ? this.modelType.hashCode() : 0))) + (isCloud ? 1 : 0);
    }

    @Nullable
    public final ModelType getModelType() {
        return modelType;
    }

    public final boolean isCloud() {
        return isCloud;
    }

    /**
     * Path and type feed equals and hashCode, so changing them while a record is used as a hash
     * key makes it unfindable.
     */
    public final void setModelPath(@Nullable String path) {
        modelPath = path;
    }

    public final void setModelType(@Nullable ModelType modelType) {
        this.modelType = modelType;
    }

    @Override
    public String toString() {
        String name = modelName;
        ModelType modelType = this.modelType;
        boolean cloud = this.isCloud;
        String path = this.modelPath;
        return "{modelName = " + name + ", modelType = " + modelType + ", isCloud = " + cloud + ", modelPath = " + path + "}";
    }
}
