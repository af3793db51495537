/*
 * Runs one of four deferred jobs, chosen by kind, using three untyped arguments that each branch
 * casts to the types it needs. Kind 0 hands a loaded prompt catalog to the loader's listener, kind
 * 1 ends an icon flip, and kind 2 applies a text value to an editor. Any other kind processes a
 * resource group and reports an ObjectHolder to a callback, either at once or through an executor.
 */
package app.launcher;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class ResultTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * 0 for prompts, 1 for the flip, 2 for the value editor, any other number for resource
     * processing; the arguments must match the order used by that branch.
     */
    public final int kind;

    public ResultTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PromptCatalogLoader loader = (PromptCatalogLoader) this.first;
                PromptSource promptSource = (PromptSource) this.second;
                PromptCatalog catalog = (PromptCatalog) this.third;
                String name = promptSource.getName();
                List prompts = catalog.prompts;
                loader.listener.onPromptsLoaded(name, (List) prompts);
                return;
            }
            case 1: {
                RotatingImageItem item = (RotatingImageItem) this.first;
                FlipState newState = (FlipState) this.second;
                ImageView iconView = (ImageView) this.third;
                {
                    item.animating = false;
                    // The icon is restored, with its horizontal scale reset to 1, only in phase 1;
                    // otherwise the branch just clears the animating flag.
                    if (newState.phase == 1) {
                        iconView.setScaleX(1.0f);
                        iconView.setImageDrawable(item.icon);
                    }
                    return;
                }
            }
            case 2: {
                ValueEditor valueEditor = (ValueEditor) this.first;
                String valueText = (String) this.second;
                ValueChangedListener valueChangedListener = (ValueChangedListener) this.third;
                {
                    Pattern pattern = ValueFormats.VALUE_PATTERN;
                    valueEditor.applyValue(valueText, valueChangedListener);
                    return;
                }
            }
            default: {
                ResourceGroup unfrozenResource = (ResourceGroup) this.first;
                Executor executor = (Executor) this.second;
                ResourceHelper.Callback callback = (ResourceHelper.Callback) this.third;
                // In replace mode selected is pointed at tags before processing and set to null
                // afterwards, so for a non-null tags list L both fields are L and the else branch
                // below runs.
                boolean replace = unfrozenResource.owner.replaceMode;
                if (replace) {
                    unfrozenResource.selected = unfrozenResource.tags;
                }
                ObjectHolder object = new ObjectHolder();
                List<String> tags = unfrozenResource.tags;
                // The lists are passed as they are unless both fields refer to the same non-null
                // list, which must then be shared safely.
                if (tags == null || tags != unfrozenResource.selected) {
                    object.tags = unfrozenResource.tags;
                    object.selected = unfrozenResource.selected;
                } else {
                    // Finds the class Collections.synchronizedCollection produces by wrapping a
                    // placeholder once, then caches it in AppGlobals for later checks.
                    if (AppGlobals.synchronizedCollectionClass == null) {
                        if (PlaceholderCollection.instance == null) {
                            PlaceholderCollection.instance = new PlaceholderCollection();
                        }
                        AppGlobals.synchronizedCollectionClass = Collections.synchronizedCollection(PlaceholderCollection.instance).getClass();
                    }
                    if (!AppGlobals.synchronizedCollectionClass.isInstance(tags)) {
                        // Both fields get the same wrapper, so they still refer to one list after
                        // wrapping.
                        object.tags = Collections.synchronizedList(unfrozenResource.tags);
                        object.selected = object.tags;
                    } else {
                        object.tags = unfrozenResource.tags;
                        object.selected = unfrozenResource.selected;
                    }
                }
                // On an I/O failure the callback gets a shared status holder instead of this one
                ObjectHolder ret = object;
                try {
                    unfrozenResource.owner.process(new ResourceRequest(unfrozenResource.resources, object));
                } catch (IOException e) {
                    // A RetryableException reports RETRY, and any other IOException reports
                    // FAILURE; in both cases processing is treated as finished.
                    if (e instanceof RetryableException) {
                        ret = ObjectHolder.RETRY;
                    } else {
                        Context context = AppGlobals.context;
                        ret = ObjectHolder.FAILURE;
                    }
                } catch (Throwable th) {
                    // Any other throwable closes the group and resets the holder, then propagates,
                    // so the callback is never called.
                    unfrozenResource.close();
                    object.tags = unfrozenResource.tags;
                    object.selected = replace ? null : unfrozenResource.selected;
                    throw th;
                }
                unfrozenResource.close();
                object.tags = unfrozenResource.tags;
                object.selected = replace ? null : unfrozenResource.selected;
                // With no callback nothing is reported; with no executor the callback runs on this
                // thread, otherwise it is posted as TaskRunnable kind 6.
                if (callback != null) {
                    if (executor == null) {
                        callback.onResult(ret);
                    } else {
                        executor.execute(new TaskRunnable(ret, callback, 6));
                    }
                }
                return;
            }
        }
    }
}
