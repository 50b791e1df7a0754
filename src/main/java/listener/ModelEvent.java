package listener;

import model.ModelInfo;

/**
 * An immutable event that carries one ModelInfo, which getModel returns as given.
 */
public final class ModelEvent {
    private final ModelInfo model;

    public ModelEvent(ModelInfo model) {
        this.model = model;
    }

    public ModelInfo getModel() {
        return this.model;
    }
}
