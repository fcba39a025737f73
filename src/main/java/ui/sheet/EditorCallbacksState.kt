package ui.sheet

// What EditorSheetContent's panel needs from the screen: opening the sticker picker.
class EditorCallbacksState(val onStickerAdd: () -> Unit)
