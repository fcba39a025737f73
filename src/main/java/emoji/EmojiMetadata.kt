package emoji

import android.graphics.Typeface
import androidx.emoji2.text.flatbuffer.MetadataList

/** An emoji font and the metadata list read from it. */
class EmojiMetadata(val typeface: Typeface, val metadataList: MetadataList)
