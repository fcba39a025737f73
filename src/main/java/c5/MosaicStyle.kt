package c5

// The view model reads the ordinal: 0 pixelate, 1 tile, 2 brick, 3 circle, 4 hex, 5 shard.
enum class MosaicStyle {
    DEFAULT, TILE, BRICK, CIRCLE, HEX, SHARD;

    companion object {
        val options: List<MosaicStyle> = entries
    }
}
