package core

import android.content.Context
import android.view.GestureDetector

/** The gesture detector of the home activity's floating button. */
class GestureDetectorHelper(context: Context, listener: GestureDetector.OnGestureListener) :
    GestureDetector(context, listener)
