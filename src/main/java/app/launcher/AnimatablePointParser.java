/*
 * Reads a Lottie point property from JSON, either as a "k" keyframe list or as separate "x" and
 * "y" float animations. parseAnimatablePoint walks the object's names. It hands "k" to
 * parseKeyframes and "x" and "y" to AnimatableValueParser. A string under "x" or "y" is skipped
 * and turned into one warning on the composition. A keyframe list, when present, is returned in
 * place of the split x/y value.
 */
package app.launcher;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import com.airbnb.lottie.animation.keyframe.PathKeyframe;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.LottieComposition;

public class AnimatablePointParser {
	/**
	 * The position of each name is the selectName case: 0 for "k", 1 for "x", 2 for "y"; any other
	 * name reaches the default branch.
	 */
	public static final JsonReader.Options NAMES = JsonReader.Options.of("k", "x", "y");

	public static AnimatableValue<PointF, PointF> parseAnimatablePoint(JsonReader reader,
			LottieComposition composition) {
		AnimatableFloatValue xAnimation = null;
		AnimatableFloatValue yAnimation = null;
		// Stays null unless a "k" entry was read; once set, it is returned and any parsed x/y
		// values are dropped.
		AnimatablePathValue keyframeList = null;

		boolean hasExpression = false;
		reader.beginObject();
		// Token 4 ends the object.
		while (reader.peek() != 4) {
			switch (reader.selectName(NAMES)) {
				case 0:
					// If "k" appears more than once, the later list replaces the earlier one.
					keyframeList = parseKeyframes(reader, composition);
					break;
				case 1:
					if (reader.peek() == 6) {
						reader.skipValue();
						// A string value here is an expression.
						hasExpression = true;
					} else {
						xAnimation = AnimatableValueParser.parseFloat(reader, composition);
					}
					break;
				case 2:
					if (reader.peek() == 6) {
						reader.skipValue();
						hasExpression = true;
					} else {
						yAnimation = AnimatableValueParser.parseFloat(reader, composition);
					}
					break;
				default:
					// Both the unknown name and its value must be consumed, or the loop would peek
					// at the same entry again.
					reader.skipName();
					reader.skipValue();
			}
		}
		reader.endObject();

		// Only one warning is added per object, even when both "x" and "y" hold strings.
		if (hasExpression) {
			composition.addWarning("Lottie doesn't support expressions.");
		}

		if (keyframeList != null) {
			return keyframeList;
		} else {
			// A dimension that never held a number is passed here as null.
			return new AnimatableSplitDimensionPathValue(xAnimation, yAnimation);
		}
	}

	public static AnimatablePathValue parseKeyframes(JsonReader reader, LottieComposition composition) {
		List<Keyframe<PointF>> keyframes = new ArrayList<>();
		// Token 1 starts an array of keyframes; anything else is read as a single value.
		if (reader.peek() != 1) {
			// A non-array value becomes a single keyframe and skips the finalize step below.
			keyframes.add(new Keyframe<>(SingleValueParser.parse(reader, ValueParserFactory.getDefault())));
		} else {
			reader.beginArray();
			while (reader.hasNext()) {
				boolean hasValue = reader.peek() == 3;
				Keyframe<PointF> keyframe = KeyframeValueParser.parse(reader, composition,
						ValueParserFactory.getDefault(), ParseOptions.DEFAULT, hasValue, false);
				// Each parsed keyframe is wrapped, together with the composition, in a
				// PathKeyframe.
				keyframes.add(new PathKeyframe(composition, keyframe));
			}
			reader.endArray();
			// Runs only for the array form, after every keyframe has been collected.
			KeyframeUtils.finalizeKeyframes(keyframes);
		}
		return new AnimatablePathValue(keyframes);
	}
}
