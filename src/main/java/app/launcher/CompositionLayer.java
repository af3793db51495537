/*
 * Renders a precomposition, a layer that holds child layers, for the Lottie animation library. The
 * constructor builds one child per layer model, links mattes and parents, and keeps the children
 * in a list that the other methods walk. Draw, bounds, outline and key-path calls go to every
 * child. setProgress turns this layer's progress into the children's own time, through the
 * time-remap animation if there is one, before handing the same value to each child.
 */
package app.launcher;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import androidx.collection.LongSparseArray;
import com.airbnb.lottie.L;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.LPaint;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.ValueCallbackKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.ImageLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.model.layer.NullLayer;
import com.airbnb.lottie.model.layer.ShapeLayer;
import com.airbnb.lottie.model.layer.SolidLayer;
import com.airbnb.lottie.model.layer.TextLayer;
import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.LottieValueCallback;

public class CompositionLayer extends BaseLayer {
   public final List<BaseLayer> layers = new ArrayList<>();
   public final RectF childBounds = new RectF();
   public final RectF layerBounds = new RectF();
   public Paint layerPaint = new Paint();
   /**
    * Null when the model has no time remapping and no TIME_REMAP callback has been added;
    * setProgress branches on this.
    */
   public BaseKeyframeAnimation<Float, Float> timeRemapAnimation;

   public CompositionLayer(LottieDrawable drawable, Layer model, List<Layer> layerModels, LottieComposition composition) {
      super(drawable, model);
      AnimatableFloatValue timeRemapping = model.timeRemapping;
      if (timeRemapping != null) {
         this.timeRemapAnimation = timeRemapping.createAnimation();
         this.addAnimation(this.timeRemapAnimation);
         this.timeRemapAnimation.listeners.add(this);
      } else {
         this.timeRemapAnimation = null;
      }

      // Indexes every built layer, mattes included, by its layer id so that the second pass below
      // can find parents.
      LongSparseArray<BaseLayer> layersById = new LongSparseArray<>(composition.layers.size());
      // a layer with a matte takes the layer read after it as its matte
      BaseLayer mattedLayer = null;

      // Reads the models from last to first, so "the layer read after" a matted layer is the model
      // just before it in the list.
      for(int i = layerModels.size() - 1; i >= 0; --i) {
         Layer childModel = layerModels.get(i);
         // Ordinals 0 to 5 pick the layer class; any other value logs a warning and skips the
         // model.
         int layerType = IconMapper.ordinal(childModel.layerType);
         BaseLayer layer;
         if (layerType != 0) {
            if (layerType != 1) {
               if (layerType != 2) {
                  if (layerType != 3) {
                     if (layerType != 4) {
                        if (layerType != 5) {
                           Logger.warning(StringBuilders.newBuilder("Unknown layer type ")
                                 .append(StringBuilders.layerTypeName(childModel.layerType))
                                 .toString());
                           layer = null;
                        } else {
                           layer = new TextLayer(drawable, childModel);
                        }
                     } else {
                        layer = new ShapeLayer(drawable, childModel);
                     }
                  } else {
                     layer = new NullLayer(drawable, childModel);
                  }
               } else {
                  layer = new ImageLayer(drawable, childModel);
               }
            } else {
               layer = new SolidLayer(drawable, childModel);
            }
         } else {
            // Builds the nested composition recursively from the precomp models that the child's
            // reference id points to.
            layer = new CompositionLayer(drawable, childModel, composition.precomps.get(childModel.refId), composition);
         }

         if (layer != null) {
            layersById.put(layer.layerModel.layerId, layer);
            // A matte layer is attached to the layer it masks and never joins the children list,
            // so it is drawn only through that layer.
            if (mattedLayer != null) {
               mattedLayer.matteLayer = layer;
               mattedLayer = null;
            } else {
               // Inserting at the front while reading backwards leaves the list in the same order
               // as the models.
               this.layers.add(0, layer);
               int matteType = IconMapper.ordinal(childModel.matteType);
               // Only ordinals 1 and 2 make the next layer read become this layer's matte.
               if (matteType == 1 || matteType == 2) {
                  mattedLayer = layer;
               }
            }
         }
      }

      // Parents are linked in a second pass because a parent may be built after its child; an id
      // with no match leaves parentLayer unchanged.
      for(int i = 0; i < layersById.size(); ++i) {
         BaseLayer layer = layersById.get(layersById.keyAt(i));
         if (layer != null) {
            BaseLayer parent = layersById.get(layer.layerModel.parentId);
            if (parent != null) {
               layer.parentLayer = parent;
            }
         }
      }

   }

   @Override
   public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
      super.getBounds(outBounds, parentMatrix, applyParents);

      for(int i = this.layers.size() - 1; i >= 0; --i) {
         // Reset for each child so an empty child cannot pass on the previous child's bounds.
         this.childBounds.set(0.0F, 0.0F, 0.0F, 0.0F);
         this.layers.get(i).getBounds(this.childBounds, this.boundsMatrix, true);
         outBounds.union(this.childBounds);
      }

   }

   @Override
   public <T> void addValueCallback(T property, LottieValueCallback callback) {
      this.transform.applyValueCallback(property, callback);
      if (property == LottieProperty.TIME_REMAP) {
         // A null callback clears the callback on the existing animation instead of removing the
         // animation.
         if (callback == null) {
            BaseKeyframeAnimation<Float, Float> animation = this.timeRemapAnimation;
            if (animation != null) {
               animation.setValueCallback((LottieValueCallback)null);
            }
         } else {
            // A non-null callback replaces the time-remap animation with one driven by the
            // callback and registers this layer for its updates.
            this.timeRemapAnimation = new ValueCallbackKeyframeAnimation<>(callback, null);
            this.timeRemapAnimation.listeners.add(this);
            this.addAnimation(this.timeRemapAnimation);
         }
      }

   }

   @Override
   public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      // The clip area is the precomp's own size mapped through the parent matrix into canvas
      // space.
      this.layerBounds.set(0.0F, 0.0F, this.layerModel.preCompWidth, this.layerModel.preCompHeight);
      parentMatrix.mapRect(this.layerBounds);
      boolean useSaveLayer;
      // An offscreen layer is used only when opacity per layer is enabled, there are at least two
      // children, and the alpha is not fully opaque, so overlapping children fade as one group
      // instead of showing through each other.
      if (this.lottieDrawable.isApplyingOpacityToLayersEnabled && this.layers.size() > 1 && parentAlpha != 255) {
         useSaveLayer = true;
      } else {
         useSaveLayer = false;
      }

      if (useSaveLayer) {
         this.layerPaint.setAlpha(parentAlpha);
         Utils.saveLayerCompat(canvas, this.layerBounds, this.layerPaint, 31);
      } else {
         canvas.save();
      }

      // the alpha is already applied by the saved layer
      if (useSaveLayer) {
         parentAlpha = 255;
      }

      // Drawing from the end of the list means index 0, the first model, is drawn last and lands
      // on top.
      for(int i = this.layers.size() - 1; i >= 0; --i) {
         boolean visible;
         if (!this.layerBounds.isEmpty()) {
            // clipRect returns false when the clip becomes empty, and that child is then skipped.
            visible = canvas.clipRect(this.layerBounds);
         } else {
            visible = true;
         }

         if (visible) {
            this.layers.get(i).draw(canvas, parentMatrix, parentAlpha);
         }
      }

      // Balances whichever of saveLayer or save ran above.
      canvas.restore();
      L.endSection("CompositionLayer#draw");
   }

   @Override
   public void setOutlineMasksAndMattes(boolean outline) {
      // The outline paint is created lazily, the first time outlining is turned on.
      if (outline && this.outlineMasksAndMattesPaint == null) {
         this.outlineMasksAndMattesPaint = new LPaint();
      }
      this.outlineMasksAndMattes = outline;

      for (BaseLayer layer : this.layers) {
         layer.setOutlineMasksAndMattes(outline);
      }

   }

   @Override
   public void setProgress(float progress) {
      super.setProgress(progress);
      if (this.timeRemapAnimation != null) {
         // the remapped time replaces the progress handed in
         float durationFrames = this.lottieDrawable.composition.getDurationFrames() + 0.01F;
         float startFrame = this.layerModel.composition.startFrame;
         progress = (this.timeRemapAnimation.getValue().floatValue() * this.layerModel.composition.frameRate - startFrame) / durationFrames;
      }

      if (this.timeRemapAnimation == null) {
         Layer model = this.layerModel;
         // Example: start frame 30 in a 120-frame composition turns progress 0.5 into 0.25.
         progress -= model.startFrame / model.composition.getDurationFrames();
      }

      float timeStretch = this.layerModel.timeStretch;
      // A zero stretch is skipped so the division cannot give infinity; with a stretch of 2, the
      // 0.25 above becomes 0.125.
      if (timeStretch != 0.0F) {
         progress /= timeStretch;
      }

      // Every child gets the same adjusted progress.
      for(int i = this.layers.size() - 1; i >= 0; --i) {
         this.layers.get(i).setProgress(progress);
      }

   }

   @Override
   public void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
      // Each child resolves the key path at the same depth and adds its matches to the shared
      // accumulator.
      for(int i = 0; i < this.layers.size(); ++i) {
         this.layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
      }

   }
}
