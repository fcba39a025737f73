/*
 * Builds the photo editor screen, which collects the view model's state flows and passes their
 * values and callbacks down to a bottom-sheet control panel, a top bar and an image canvas. Each
 * user action goes back to the view model as a call. Two LaunchedEffects share lastSavedUri: one
 * resets it and loads an interstitial whenever a new image uri arrives, and the other reacts once
 * to each new exported Uri. The canvas fits the bitmap into the available space with one scale
 * factor. Screen taps and drags are divided by that factor to get bitmap pixel coordinates, and
 * face rectangles in bitmap pixels are multiplied by it for display. The control panel picks its
 * sub-panel from the current BlurType.
 */
package app.editor

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberBottomSheetScaffoldState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.itdragon.autoblur.R
import common.AppDimens
import common.BlurType
import c5.MosaicPalette
import c5.MosaicStyle
import app.ui.mosaic.IntensityPanel
import app.ui.mosaic.settingsPanel
import theme.AppColors
import theme.AppShapes
import norvora.FaceEffectViewModel
import norvora.FaceItem
import kotlin.math.roundToInt

// -- 编辑器颜色面板 --

@Composable
private fun ColorPanel(
    onColorSelected: (Int) -> Unit
) {
    // Builds a row of color swatches. Each Int in AppColors.canvasPalette is shown through
    // Color(Int) as packed ARGB and passed unchanged to onColorSelected, so the callback gets
    // exactly the value the swatch displays; in EditorScreen that value recolors the selected
    // doodle.
    Column {
        Text(
            text = stringResource(R.string.choose_color),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(modifier = Modifier.height(AppDimens.spacingMedium))
        
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // clip comes before background and clickable, so both the fill and the press ripple
            // are cut to the 32 dp circle; the faint white border is drawn last, on top of the
            // fill.
            items(AppColors.canvasPalette) { color ->
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color(color))
                        .clickable { onColorSelected(color) }
                        .border(1.dp, Color.White.copy(alpha = 0.2f), CircleShape)
                )
            }
        }
    }
}

// -- 编辑器 -- 
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorScreen(
    uri: String?,
    onBack: () -> Unit,
    onSave: (Uri) -> Unit,
    viewModel: FaceEffectViewModel = viewModel()
) {
    // Each collected flow recomposes only the readers of its own value; uiState carries the
    // bitmap, faces, doodles, selection ids and loading and export flags, while the effect type
    // and its parameters arrive on separate flows.
    val uiState by viewModel.uiState.collectAsState()
    val effectType by viewModel.effectType.collectAsState()
    val intensity by viewModel.intensity.collectAsState()
    val palette by viewModel.palette.collectAsState()
    val shapeMode by viewModel.shapeMode.collectAsState()

    val context = LocalContext.current
    // 两个副作用共用：记录最近一次已回调的导出结果
    val lastSavedUri = remember { mutableStateOf<Uri?>(null) }
    // Loaded with the image in advance; ShowInterstitialAdJob shows it on a save when the rule says so.
    val adState = remember { mutableStateOf<InterstitialAd?>(null) }

    // Keyed on uri, so this runs once for each image. Clearing lastSavedUri lets an export from
    // the new image go through even if it yields a Uri equal to an earlier one. The ad job is
    // invoked with this effect's coroutine scope, so work it starts there is cancelled when uri
    // changes or the screen leaves composition; a null uri loads nothing.
    LaunchedEffect(uri) {
        lastSavedUri.value = null
        uri?.let { LoadInterstitialAdJob(viewModel, it, context, adState)(this) }
    }

    // Restarts whenever exportedUri changes, and a null value does nothing. The Uri is written to
    // lastSavedUri before ShowInterstitialAdJob runs, so the same value seen again is skipped and
    // one export does not start the job twice. The job receives a new MutableState wrapping the
    // uiState snapshot read at this moment, not the live flow.
    LaunchedEffect(uiState.exportedUri) {
        uiState.exportedUri?.let { uri ->
            if (lastSavedUri.value != uri) {
                lastSavedUri.value = uri
                ShowInterstitialAdJob(context, mutableStateOf(uiState), onSave, viewModel, adState)(this)
            }
        }
    }

    // 贴纸图片选择
    val stickerPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { picked ->
        picked?.let { viewModel.addSticker(it) }
    }

    // 面板拖动比例改用 dp，自适应各尺寸屏幕
    val density = LocalDensity.current
    // containerSize is in pixels and is converted to dp with the current density; for example 2400
    // px at density 3 gives 800 dp. The result is remembered per windowInfo instance.
    val windowInfo = LocalWindowInfo.current
    val screenHeightDp = remember(windowInfo) {
        with(density) { windowInfo.containerSize.height.toDp() }
    }
    // For an 800 dp screen the sheet peeks at 240 dp and its content is capped at 400 dp. For 640
    // dp, 30 percent is 192 dp, which is raised to the 220 dp floor, and the cap is 320 dp.
    val sheetPeekHeight = (screenHeightDp * 0.30f).coerceAtLeast(220.dp)
    val sheetMaxHeight = screenHeightDp * 0.50f
    val bottomSheetState = rememberBottomSheetScaffoldState()

    // The sheet holds the effect controls, the top bar holds back, delete and export, and the
    // content slot shows the image canvas padded by the scaffold's insets.
    BottomSheetScaffold(
        scaffoldState = bottomSheetState,
        sheetPeekHeight = sheetPeekHeight,
        sheetContainerColor = MaterialTheme.colorScheme.surface,
        sheetShadowElevation = AppDimens.sheetElevation,
        containerColor = AppColors.canvas,
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = sheetMaxHeight)
                    .padding(horizontal = AppDimens.spacingMedium)
                    .padding(bottom = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 当前效果面板
                AnimatedContent(
                    targetState = effectType,
                    modifier = Modifier.fillMaxWidth(),
                    label = "controlPanelAnim"
                ) { type ->
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = sheetMaxHeight - 76.dp)
                    ) {
                        // The panel is capped at sheetMaxHeight minus 76 dp, for example 400 − 76
                        // = 324 dp. AnimatedContent is keyed on the global effectType, so choosing
                        // an effect while a face is selected changes only that face, and the panel
                        // stays on the global type.
                        EditorControlPanel(
                            selectedType = type,
                            onTypeChanged = { viewModel.setEffectType(it) },
                            intensity = intensity,
                            onIntensityChanged = { viewModel.setIntensity(it) },
                            selectedMosaicPalette = palette,
                            onMosaicPaletteChanged = { viewModel.setPalette(it) },
                            selectedMosaicStyle = shapeMode,
                            onMosaicStyleChanged = { viewModel.setShapeMode(it) },
                            onEmojiSelected = { emoji ->
                                viewModel.addDoodle(
                                    DoodleItem(emoji = emoji, color = android.graphics.Color.WHITE)
                                )
                            },
                            onColorSelected = { color ->
                                val lastDoodle = uiState.doodles.lastOrNull { it.id == uiState.selectedDoodleId }
                                if (lastDoodle != null) {
                                    // Only the doodle whose id equals selectedDoodleId is
                                    // recolored, through a copy; when no doodle matches, the color
                                    // pick is dropped and faces are never affected.
                                    viewModel.updateDoodle(lastDoodle.copy(color = color))
                                }
                            },
                            stickerHistory = uiState.stickerHistory,
                            onStickerAdd = { stickerPicker.launch("image/*") },
                            onStickerSelected = { history ->
                                viewModel.addDoodle(
                                    DoodleItem(stickerBitmap = history.bitmap)
                                )
                            },
                            onEffectSelected = { selectedEffect ->
                                val selectedId = uiState.selectedFaceId
                                if (selectedId != null) {
                                    // With a face selected, only a copy of that face gets the new
                                    // effect type and the global type is left as it was; if the
                                    // selected id is no longer in faces, nothing changes. With no
                                    // face selected, the global type changes instead.
                                    val selectedFace = uiState.faces.find { it.id == selectedId }
                                    if (selectedFace != null) {
                                        viewModel.updateFaceEffect(selectedFace.copy(effectType = selectedEffect))
                                    }
                                } else {
                                    // 同步并设置全局策略
                                    viewModel.setEffectType(selectedEffect)
                                }
                            }
                        )
                    }
                }
            }
        },
        topBar = {
            EditorTopBar(
                hasSelection = uiState.selectedFaceId != null || uiState.selectedDoodleId != null,
                onDeleteClick = {
                    if (uiState.selectedDoodleId != null) {
                        // A doodle selection takes priority: if both a doodle and a face are
                        // selected, one tap deletes only the doodle.
                        viewModel.deleteSelectedDoodle()
                    } else {
                        viewModel.deleteSelectedFace()
                    }
                },
                onBackClick = onBack,
                onExportClick = viewModel::exportImage
            )
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // 图片加载膜层
                if (uiState.isLoading) {
                    // While loading, a spinner replaces the canvas. When loading has finished but
                    // bitmap is null, the canvas stays empty and only the export overlay is
                    // composed.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else {
                    // DoodleLayer comes after the face overlay in the same Box, so it is drawn
                    // above the faces and receives pointer events before them.
                    uiState.bitmap?.let { bitmap ->
                        ImageWithFacesOverlay(
                            density = density,
                            bitmap = bitmap,
                            faces = uiState.faces,
                            selectedFaceId = uiState.selectedFaceId,
                            effectType = effectType,
                            onFaceToggle = EditorCallback(viewModel, 0),
                            onFaceUpdated = { face, rect, score -> ScreenLambda(viewModel, 0)(face.id, rect, score) },
                            onRemoveFace = { viewModel.deleteFace(it.id) },
                            onImageTap = { x, y -> viewModel.deselectFace(x.toFloat(), y.toFloat()) }
                        )

                        // 涂鸦绘制图层
                        DoodleLayer(
                            bitmap = bitmap,
                            doodles = uiState.doodles,
                            onDoodleUpdate = viewModel::updateDoodle,
                            onDoodleSelect = viewModel::selectDoodle,
                            onBackgroundClick = viewModel::deselectDoodle
                        )
                    }
                }

                // 蒙版渲染反馈
                ExportOverlay(isExporting = uiState.isExporting)
            }
        }
    )
}

// -- 图片与人脸覆盖层 --
@Composable
fun ImageWithFacesOverlay(
    bitmap: Bitmap,
    faces: List<FaceItem>,
    selectedFaceId: Int?,
    blurType: BlurType,
    onFaceClick: (Int) -> Unit,
    onFaceUpdate: (Int, Float, Float) -> Unit,
    onFaceDelete: (Int) -> Unit,
    onBackgroundClick: (Float, Float) -> Unit
) {
    // Fits the bitmap inside the padded constraints with a single factor. For example, a 1000×1600
    // px area and a 2000×3000 bitmap give min(0.5, 0.533) = 0.5, so the image is shown at
    // 1000×1500 px.
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppDimens.spacingLarge),
        contentAlignment = Alignment.Center
    ) {
        // 按比例把图片放进可用区域
        val scale = minOf(
            constraints.maxWidth / bitmap.width.toFloat(),
            constraints.maxHeight / bitmap.height.toFloat()
        )
        // The scaled pixel sizes are turned into dp with the same density, so the Box covers
        // exactly the pixels the scale was computed for.
        val imageWidth = with(density) { (bitmap.width * scale).toDp() }
        val imageHeight = with(density) { (bitmap.height * scale).toDp() }
        Box(
            modifier = Modifier
                .size(imageWidth, imageHeight)
                .pointerInput(bitmap, scale) {
                    // A box-local tap in screen pixels divided by scale gives bitmap pixels; at
                    // scale 0.5, a tap at (250, 300) reports (500, 600). The keys bitmap and scale
                    // restart the detector so it never divides by an outdated scale.
                    detectTapGestures { offset ->
                        onBackgroundClick(offset.x / scale, offset.y / scale)
                    }
                }
        ) {
            // FillBounds stretches the bitmap to the Box, but both sides were multiplied by the
            // same scale, so the aspect ratio is kept.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // Face rectangles are in bitmap pixels and are scaled into box space here. The offset
            // lambda is read during placement, so a moved rect repositions its box without
            // re-measuring.
            faces.forEach { face ->
                val rect = face.rect
                val selected = face.id == selectedFaceId
                Box(
                    modifier = Modifier
                        .offset {
                            // With rect.left 400, rect.top 200 and scale 0.5, the box is placed at
                            // (200, 100) px.
                            IntOffset((rect.left * scale).roundToInt(), (rect.top * scale).roundToInt())
                        }
                        .size(
                            with(density) { (rect.width() * scale).toDp() },
                            with(density) { (rect.height() * scale).toDp() }
                        )
                        .then(if (selected) Modifier.border(2.dp, Color.White) else Modifier)
                        .pointerInput(face.id) {
                            // A tap reports the face id and a long press deletes the face; this
                            // detector restarts only when face.id changes.
                            detectTapGestures(
                                onTap = { onFaceClick(face.id) },
                                onLongPress = { onFaceDelete(face.id) }
                            )
                        }
                        .pointerInput(face.id, scale) {
                            // Drag deltas are consumed so enclosing handlers see them as used.
                            // Each delta is converted to bitmap pixels and reported as a movement,
                            // not an absolute position; a 10 px drag at scale 0.5 reports 20.
                            detectDragGestures { change, dragAmount ->
                                change.consume()
                                onFaceUpdate(face.id, dragAmount.x / scale, dragAmount.y / scale)
                            }
                        }
                ) {
                    // Every face is covered with the same blurType passed to the overlay.
                    FaceContent(face = face, type = blurType)
                }
            }
        }
    }
}

// -- 单个人脸的遮挡内容 --
@Composable
fun FaceContent(
    face: FaceItem,
    type: BlurType
) {
    // The outer Box has no size of its own: its fillMaxSize children take the fixed size of the
    // face box, and the clip rounds the corners of whichever cover is drawn.
    Box(
        modifier = Modifier.clip(RoundedCornerShape(AppDimens.cornerRadius)),
        contentAlignment = Alignment.TopCenter
    ) {
        when (type) {
            BlurType.EMOJI -> {
                BoxWithConstraints(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // 表情随人脸框大小缩放
                    val emojiSize = with(LocalDensity.current) { (minOf(maxWidth, maxHeight) * 0.8f).toSp() }
                    // Dp.toSp divides by the font scale, so the glyph follows the box and not the
                    // user's font setting; for a 100×60 dp box the text size is 0.8 × 60 = 48 dp
                    // worth of sp.
                    Text(text = face.emoji, fontSize = emojiSize)
                }
            }
            BlurType.SOLID -> {
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // A full-width band one third of the box height, centered vertically; a 90 dp
                    // box gets a 30 dp band in face.color.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(maxHeight / 3)
                            .align(Alignment.Center)
                            .background(Color(face.color))
                    )
                }
            }
            else -> {
                // Every other type shows the face's already-rendered bitmap stretched over the
                // box; when it is null nothing is drawn and the photo stays visible.
                face.bitmap?.let { processed ->
                    Image(
                        bitmap = processed.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
            }
        }
    }
}

// -- 编辑控制面板 -- 
@Suppress("UNUSED_PARAMETER")
@Composable
fun EditorControlPanel(
    selectedType: BlurType,
    onTypeChanged: (BlurType) -> Unit,
    intensity: Float,
    onIntensityChanged: (Float) -> Unit,
    selectedMosaicPalette: MosaicPalette,
    onMosaicPaletteChanged: (MosaicPalette) -> Unit,
    selectedMosaicStyle: MosaicStyle,
    onMosaicStyleChanged: (MosaicStyle) -> Unit,
    onEmojiSelected: (String) -> Unit,
    onColorSelected: (Int) -> Unit,
    stickerHistory: List<StickerItem>,
    onStickerAdd: () -> Unit,
    onStickerSelected: (StickerItem) -> Unit,
    onEffectSelected: (BlurType) -> Unit
) {
    // Arranged top to bottom as a title, the type chips, a divider and then a parameter panel
    // chosen by selectedType. The chips report through onEffectSelected, so a chip tap goes
    // through EditorScreen's per-face or global logic.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = AppDimens.spacingLarge, end = AppDimens.spacingLarge, bottom = AppDimens.spacingLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.censor_style_desc),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = AppDimens.spacingMedium)
        )
        
        // 类型筛选
        TypeSelector(
            selectedType = selectedType,
            onTypeChanged = onEffectSelected
        )

        // 分割线
        HorizontalDivider(
            modifier = Modifier.padding(vertical = AppDimens.spacingMedium),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
        )
        
        // navigationBarsPadding keeps the lowest controls above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // MOSAIC exposes intensity, style and palette, and BLUR exposes only intensity,
            // reading and writing the same shared intensity value. Types without a branch show no
            // parameters.
            when (selectedType) {
                BlurType.MOSAIC -> {
                    // 马赛克选项
                    settingsPanel(
                        intensity = intensity,
                        onIntensityChanged = onIntensityChanged,
                        selectedStyle = selectedMosaicStyle,
                        onMosaicStyleChanged = onMosaicStyleChanged,
                        selectedPalette = selectedMosaicPalette,
                        onMosaicPaletteChanged = onMosaicPaletteChanged
                    )
                }
                BlurType.BLUR -> {
                    // 虚化操作交互滑块
                    IntensityPanel(
                        value = intensity,
                        onValueChanged = onIntensityChanged
                    )
                }
                // EmojiPanel emits straight into this Column, and the sticker history and add
                // button follow below it.
                BlurType.EMOJI -> {
                    // Emoji 面板
                    EmojiPanel(onEmojiSelected = onEmojiSelected)
                    StickerPanel(stickerHistory, onStickerAdd, onStickerSelected)
                }
                // The color panel appears only for SOLID, matching FaceContent, which is the only
                // branch that paints a color.
                BlurType.SOLID -> {
                    // 带状色块（颜色面板开启）
                    ColorPanel(onColorSelected = onColorSelected)
                }
                else -> {
                    // 其它类型没有附加参数
                }
            }
        }
    }
}

// -- 编辑器顶栏 -- 
@Composable
private fun EditorTopBar(
    hasSelection: Boolean,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
    onExportClick: () -> Unit,
) {
    // displayCutoutPadding is applied before background and height, so the teal fill and the 48 dp
    // height lie inside the inset. The bar is therefore 48 dp plus the cutout inset, and the inset
    // itself is not painted teal.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .then(
                Modifier.displayCutoutPadding()
            )
            .background(AppColors.virtualTeal)
            .height(48.dp)
            .fillMaxWidth()
            .padding(horizontal = AppDimens.spacingMedium, vertical = 0.dp)

    ) {

        // 左侧返回和删除操作（选中时显示删除按钮）
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start
        ) {
            // 调大点击范围：修改容器大小并设置自定义涟漪
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(AppShapes.SmallRadius)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(radius = 22.dp),
                        onClick = onBackClick
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The 44 dp box gives a larger touch target than the 24 dp icon, and the 22 dp
                // ripple radius is half the box, so the ripple fills it.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = stringResource(R.string.go_back),
                    tint = Color(AppColors.canvasPalette[1]),
                    modifier = Modifier.size(24.dp)
                )
            }

            // 仅在具有活跃元素时呈现垃圾桶
            AnimatedVisibility(
                visible = hasSelection,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // 同样调大点击范围
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(AppShapes.SmallRadius)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(radius = 22.dp),
                            onClick = onDeleteClick
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The delete button fades in only while a face or doodle is selected; what it
                    // deletes is decided by onDeleteClick in EditorScreen.
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(R.string.delete_target),
                        tint = Color(AppColors.canvasPalette[1]),
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // 导出按钮
        Button(
            onClick = onExportClick,
            shape = AppShapes.MediumRadius,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.White
            ),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
        ) {
            // Export calls viewModel.exportImage, and its result comes back through the
            // exportedUri effect rather than through this click.
            Icon(Icons.Default.Download, null, modifier = Modifier.size(16.dp), tint = AppColors.brand)
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.action_export_short),
                color = AppColors.brand,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

// -- 表情面板 -- 
@Composable
private fun EmojiPanel(
    onEmojiSelected: (String) -> Unit
) {
    // EmojiPanel has no container of its own: the label, spacer and row are emitted into the
    // caller's layout, which stacks them vertically because EditorControlPanel places them in a
    // Column.
    Text(
        text = stringResource(R.string.choose_emoji_desc),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
    Spacer(modifier = Modifier.height(AppDimens.spacingMedium))
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium)
    ) {
        // Each emoji string is passed unchanged; EditorScreen turns it into a white doodle.
        items(AppColors.emojis) { emoji ->
            Text(
                text = emoji,
                fontSize = 32.sp,
                modifier = Modifier
                    .clickable { onEmojiSelected(emoji) }
            )
        }
    }
}

// -- 类型选择行 -- 
@Composable
private fun TypeSelector(
    selectedType: BlurType,
    onTypeChanged: (BlurType) -> Unit
) {
    // One chip per BlurType entry, in declaration order.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.spacingMedium),
    ) {
        // LazyRow keys must be unique, so two entries sharing an id would make it throw.
        items(BlurType.entries, key = { it.id }) { type ->
            val selected = selectedType == type
            // A selected chip gets the primary container and a 1.5 dp outline border; an
            // unselected chip gets the surface color and a 0 dp transparent border.
            FilterChip(
                selected = selected,
                onClick = { onTypeChanged(type) },
                label = { Text(type.label, fontSize = 12.sp) },
                leadingIcon = {
                    Icon(
                        imageVector = type.icon,
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.spacingMedium)
                    )
                },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primary,

                    selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
                    selectedLeadingIconColor = MaterialTheme.colorScheme.onSurface,
                    containerColor = MaterialTheme.colorScheme.surface,
                    labelColor = MaterialTheme.colorScheme.onSurface,
                ),
                border = FilterChipDefaults.filterChipBorder(
                    enabled = true,
                    selected = selected,
                    borderColor = Color.Transparent,

                    selectedBorderColor = MaterialTheme.colorScheme.outline,
                    borderWidth = 0.dp,
                    selectedBorderWidth = 1.5.dp
                ),
            )
        }
    }
}
