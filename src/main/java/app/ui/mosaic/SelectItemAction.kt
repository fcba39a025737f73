package app.ui.mosaic

// A list item's click (ItemContentLambda): reports the item. kind names the caller's list (2: emoji).
internal fun SelectItemAction(kind: Int, onSelect: (Any) -> Unit, item: Any): () -> Unit = { onSelect(item) }
