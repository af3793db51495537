/*
 * Callable that loads a Lottie composition synchronously from the asset named by key, using
 * defaultValue as the cache key. call blocks the calling thread until loading finishes.
 */
package app.launcher;

import android.content.Context;

import java.util.concurrent.Callable;
import com.airbnb.lottie.LottieCompositionFactory;

public class WeatherLoadTask implements Callable  {
    public final String key;
    public final String defaultValue;
    public final Context context;

    public WeatherLoadTask(Context context,String key, String defaultValue) {
        this.context = context;
        this.key = key;
        this.defaultValue = defaultValue;
    }


    @Override
    public Object call() {
        return LottieCompositionFactory.fromAssetSync(context, key, defaultValue);
    }

}
