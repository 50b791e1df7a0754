package model;

import androidx.annotation.NonNull;

public final class SoundModel extends ModelType {
    public SoundModel() {
        super(null);
    }

    @Override
    public int getTypeId() {
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "SoundModel";
    }
}
