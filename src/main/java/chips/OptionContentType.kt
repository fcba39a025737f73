package chips

// The content-type lambda of LazyListScope.items for an option list: the list's items(...) default,
// so every chip shares one content type (null) whatever the list and kind.
class OptionContentType(private val options: List<Any>, private val kind: Int) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}
