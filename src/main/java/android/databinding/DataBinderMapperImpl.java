package android.databinding;

/**
 * The app's root mapper, which DataBindingUtil uses: the app module's mapper, plus (through its
 * collectDependencies) the data binding library's.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.obvavo.bolt.DataBinderMapperImpl());
  }
}
