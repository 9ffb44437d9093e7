package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brivador.android.hammerhead.DataBinderMapperImpl());
    addMapper(new com.intuit.coreui.DataBinderMapperImpl());
  }
}
