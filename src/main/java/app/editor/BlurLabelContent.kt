package app.editor

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import common.AppDimens
import common.BlurType

// A blur-type chip's leading icon.
@Composable
fun BlurLabelContent(type: BlurType) = Icon(type.icon, contentDescription = null, modifier = Modifier.size(AppDimens.iconSize))
