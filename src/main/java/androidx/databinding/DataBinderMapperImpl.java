package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads by this name. No binding compiler runs in this
 * build, so it is written by hand: it adds the app's mapper, which brings its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welrino.welrino_ai.DataBinderMapperImpl());
  }
}
