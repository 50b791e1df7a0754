package model;

import x7.d_2;

public abstract class ModelType {
    private ModelType() {
    }

    // Entry point for the subclasses; the marker argument is unused.
    public ModelType(d_2 marker) {
        this();
    }

    public abstract int getTypeId();
}
