package ui.sheet

import androidx.activity.result.ActivityResultLauncher

/** Binds the home screen's pick card to the image picker's launcher. */
class ComposeBinding(val launcher: ActivityResultLauncher<String>)
