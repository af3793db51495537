/*
 * Reads a Lottie transform description from JSON into an AnimatableTransform, consuming the shared
 * reader in place. Each recognized key is routed to its own parser, and unknown keys are skipped.
 * After the loop, anchor, position, rotation, scale, skew and skew angle are set to null when they
 * are static and equal to their identity value, so the transform treats them as absent. Opacity
 * and start/end opacity are passed through as parsed.
 */
package app.launcher;

import android.graphics.PointF;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableScaleValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableTransform;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

public class LayerParser {

    /**
     * The order of these strings fixes the indices returned by selectName: "a" is 0 and "sa" is 9.
     * Reordering them changes which switch case runs for a key.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of("a", "p", "s", "rz", "r", "o", "so", "eo", "sk", "sa");
    public static final JsonReader.Options NAME_KEY = JsonReader.Options.of("k");

    public static AnimatableTransform parseLayer(JsonReader reader,
                            LottieComposition composition) {
        AnimatableFloatValue r = null;
        AnimatableScaleValue s = null;
        AnimatableValue<PointF, PointF> p = null;
        AnimatablePathValue a = null;
        AnimatableIntegerValue o = null;
        AnimatableFloatValue so = null;
        AnimatableFloatValue eo = null;
        AnimatableFloatValue sk = null;
        AnimatableFloatValue sa = null;

        // peek() reports the start of an object as 3
        boolean animated = reader.peek() == 3;
        // When the value is not an object start, no begin/end is done, and names are read from
        // whatever object the reader is already inside.
        if (animated) {
            reader.beginObject();
        }
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0: // "a"
                    // The anchor is wrapped in an object whose "k" entry holds its keyframes, and
                    // any other entry inside it is skipped.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(NAME_KEY)) {
                            case  0:
                                a = AnimatablePointParser.parseKeyframes(reader, composition);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                                break;
                        }
                    }
                    reader.endObject();
                    break;
                case 1: // "p"
                    p = AnimatablePointParser.parseAnimatablePoint(reader, composition);
                    break;
                case 2: // "s"
                    s = new AnimatableScaleValue(CommonUtils.parseShape(reader, composition, iconClientFactory.INSTANCE), 1);
                    break;
                // There is no break here: "rz" records the 3D warning and then falls through, so
                // its value is parsed as the ordinary rotation.
                case 3: // "rz"
                    composition.addWarning("Lottie doesn't support 3D layers.");
                case 4: // "r"
                    r = AnimatableValueParser.parseFloat(reader, composition, false);
                    // Rotation keeps at least one usable keyframe. An empty list, or a first
                    // keyframe with a null start value, becomes a keyframe with value 0 spanning
                    // frame 0 to composition.endFrame.
                    if (r.keyframes.isEmpty()) {
                        r.keyframes.add(new Keyframe(composition, 0f, 0f, null, 0f, composition.endFrame));
                    } else if (r.keyframes.get(0).startValue == null) {
                        r.keyframes.set(0, new Keyframe<>(composition, 0f, 0f, null, 0f, composition.endFrame));
                    }
                    break;
                case 5: // "o"
                    o = CommonUtils.parseShapeData(reader, composition);
                    break;
                case 6: // "so"
                    so = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 7: // "eo"
                    eo = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 8: // "sk"
                    sk = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 9: // "sa"
                    sa = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        if (animated) {
            reader.endObject();
        }

        // True when the anchor is missing or static at exactly (0,0). For example, a static (0,0)
        // anchor is cleared, while a static (0,5) anchor is kept.
        boolean hasAnchorAndNoAnimation = a == null
                || (a.isStatic() && ((PointF) a.keyframes.get(0).startValue).equals(0f, 0f));
        if (hasAnchorAndNoAnimation) {
            a = null;
        }

        // Only a non-split, static position at the origin is cleared; a split-dimension position
        // is kept even when it sits at (0,0).
        boolean noPositionValue = p == null || (!(p instanceof AnimatableSplitDimensionPathValue)
                && p.isStatic() && ((PointF) p.getKeyframes().get(0).startValue).equals(0f, 0f));
        if (noPositionValue) {
            p = null;
        }

        // A rotation that was empty gets a 0 keyframe above; if that keyframe counts as static
        // here, the rotation is then cleared to null.
        boolean noRotationValue = r == null || (r.isStatic() && (Float) r.keyframes.get(0).startValue == 0f);
        if (noRotationValue) {
            r = null;
        }

        // Scale counts as identity only when both scaleX and scaleY are exactly 1, so a static (1,
        // 2) scale is kept.
        boolean noShapeTransform = s == null || (s.isStatic()
                && ((ScaleValue) s.keyframes.get(0).startValue).scaleX == 1f
                && ((ScaleValue) s.keyframes.get(0).startValue).scaleY == 1f);
        if (noShapeTransform) {
            s = null;
        }

        // Skew and skew angle use the same test: they are dropped when static at exactly 0.
        boolean noSkew = sk == null || (sk.isStatic() && (Float) sk.keyframes.get(0).startValue == 0f);
        if (noSkew) {
            sk = null;
        }

        boolean noSkewAngle = sa == null || (sa.isStatic() && (Float) sa.keyframes.get(0).startValue == 0f);
        if (noSkewAngle) {
            sa = null;
        }

        // The argument order is anchor, position, scale, rotation, opacity, start opacity, end
        // opacity, skew and skew angle.
        return new AnimatableTransform(a, p, s, r, o, so, eo, sk, sa);
    }
}
