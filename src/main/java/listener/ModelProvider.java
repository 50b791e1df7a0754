package listener;

import e4.l_2;
import j5.a_2;

public interface ModelProvider {
    l_2<a_2> fetchModels(boolean isLocal);
    /**
     * Selection is reported as a ModelEvent, not a ModelInfo.
     */
    void onSelected(ModelEvent model);
}
