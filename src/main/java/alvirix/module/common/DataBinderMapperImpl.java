package alvirix.module.common;

/**
 * The binder mapper of the alvirix.module.common module, which has no data-binding layouts: like the
 * adapters library's mapper, it knows no layout and only BR id 0.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
