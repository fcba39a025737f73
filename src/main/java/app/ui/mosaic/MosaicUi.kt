/*
 * Builds a stateless settings panel for mosaic effects: an intensity control, then a row of style
 * chips and a row of palette chips, separated by section spacing. Current selections come in as
 * parameters, and each chip tap only calls the matching callback, so the caller must hold the
 * state and pass the new value back before a chip shows as selected. The style and palette
 * selectors share one layout: a small label, item spacing, then a horizontally scrolling row with
 * one chip per enum entry.
 */
package app.ui.mosaic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import common.AppDimens
import c5.MosaicPalette
import c5.MosaicStyle
import com.itdragon.autoblur.R

@Composable
fun settingsPanel(intensity: Float, onIntensityChanged: (Float) -> Unit, selectedStyle: MosaicStyle, onMosaicStyleChanged: (MosaicStyle) -> Unit, selectedPalette: MosaicPalette, onMosaicPaletteChanged: (MosaicPalette) -> Unit) {
    Column(modifier = Modifier) {
        IntensityPanel(intensity, onIntensityChanged)
        Spacer(Modifier.height(AppDimens.sectionSpacing))
        styleSelector(selectedStyle, onMosaicStyleChanged)
        Spacer(Modifier.height(AppDimens.sectionSpacing))
        paletteSelector(selectedPalette, onMosaicPaletteChanged)
    }
}

@Composable
fun styleSelector(selectedStyle: MosaicStyle, onStyleSelected: (MosaicStyle) -> Unit) {
    Column(modifier = Modifier) {
        Text(
            text = stringResource(R.string.mosaic_style_label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
        Spacer(Modifier.height(AppDimens.itemSpacing))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
        ) {
            // One chip per enum constant, in declaration order. The chip label is the constant's
            // name as written, not a string resource, so renaming a constant changes the visible
            // text. Since every constant is listed, selectedStyle always matches exactly one chip.
            items(MosaicStyle.entries) { style ->
                FilterChip(
                    selected = style == selectedStyle,
                    onClick = { onStyleSelected(style) },
                    label = { Text(style.name) }
                )
            }
        }
    }
}

@Composable
fun paletteSelector(selectedPalette: MosaicPalette, onPaletteSelected: (MosaicPalette) -> Unit) {
    Column(modifier = Modifier) {
        Text(
            text = stringResource(R.string.choose_color),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
        Spacer(Modifier.height(AppDimens.itemSpacing))
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
        ) {
            // Same pattern as the style row. Tapping the palette that is already selected still
            // calls onPaletteSelected with that same value.
            items(MosaicPalette.entries) { palette ->
                FilterChip(
                    selected = palette == selectedPalette,
                    onClick = { onPaletteSelected(palette) },
                    label = { Text(palette.name) }
                )
            }
        }
    }
}
