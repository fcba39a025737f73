package a1

import androidx.activity.result.contract.ActivityResultContracts

// The image-picking contract the home screen launches (GetContent, given "image/*"); kind is not needed.
class d_2(val kind: Int) : ActivityResultContracts.GetContent()
