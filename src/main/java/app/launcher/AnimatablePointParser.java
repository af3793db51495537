package app.launcher;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class AnimatablePointParser {
	/**
	 * The indexes that selectName returns follow this order: 0 is "k", 1 is "x" and 2 is "y".
	 */
	public static final JsonReader.Names NAMES = JsonReader.Names.of("k", "x", "y");

	public static ListWrapper<PointF, PointF> parseAnimatablePoint(JsonReader reader,
			LottieComposition composition) {
		FloatKeyframes xAnimation = null;
		FloatKeyframes yAnimation = null;
		KeyframeList keyframeList = null;

		boolean hasExpression = false;
		reader.beginObject();
		// Token 4 ends the object.
		while (reader.peek() != 4) {
			switch (reader.selectName(NAMES)) {
				case 0:
					keyframeList = parseKeyframes(reader, composition);
					break;
				case 1:
					if (reader.peek() == 6) {
						reader.nextNull();
						// A string value here is an expression.
						hasExpression = true;
					} else {
						xAnimation = CommonUtils.parseFloatKeyframes(reader, composition);
					}
					break;
				case 2:
					if (reader.peek() == 6) {
						reader.nextNull();
						hasExpression = true;
					} else {
						yAnimation = CommonUtils.parseFloatKeyframes(reader, composition);
					}
					break;
				default:
					reader.skipValue();
					reader.nextNull();
			}
		}
		reader.endObject();

		if (hasExpression) {
			composition.addWarning("Lottie doesn't support expressions.");
		}

		// When "k" is present, it wins over any "x" and "y" values. Otherwise, either axis may be
		// null if its key was missing.
		if (keyframeList != null) {
			return keyframeList;
		} else {
			return new AnimatablePointValue(xAnimation, yAnimation);
		}
	}

	public static KeyframeList parseKeyframes(JsonReader reader, LottieComposition composition) {
		List<Keyframe<PointF>> keyframes = new ArrayList<>();
		// Token 1 starts an array of keyframes; anything else is read as a single value.
		if (reader.peek() != 1) {
			keyframes.add(new Keyframe<>(SingleValueParser.parse(reader, ValueParserFactory.getDefault())));
		} else {
			reader.beginArray();
			while (reader.hasNext()) {
				// This flag is passed to the keyframe parser.
				boolean hasValue = reader.peek() == 3;
				Keyframe<PointF> keyframe = KeyframeValueParser.parse(reader, composition,
						ValueParserFactory.getDefault(), ParseOptions.DEFAULT, hasValue, false);
				keyframes.add(new PointKeyframe(composition, keyframe));
			}
			reader.endArray();
			// Only the array form goes through finalization; a single value is wrapped as one
			// keyframe.
			KeyframeUtils.finalizeKeyframes(keyframes);
		}
		return new KeyframeList(keyframes);
	}
}
