package model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ModelType {
    private ModelType() {
    }

    // Entry point for the subclasses; the marker argument is unused.
    public ModelType(DefaultConstructorMarker marker) {
        this();
    }

    public abstract int getTypeId();
}
