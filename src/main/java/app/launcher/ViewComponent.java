/*
 * Resolves a home controller and a wallpaper presenter from Koin when it is built, then installs a
 * long-press touch listener on the holder's tile view and hands this component to it. Both fields
 * are set before the listener is attached, so the listener finds them filled in.
 */
package app.launcher;

import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class ViewComponent implements KoinComponent {
   /**
    * Starts at 0 and is not set here.
    */
   public long timestamp;
   public final HomeActivityController view;
   public final WallpaperPresenter presenter;

   public ViewComponent(TileViewHolder holder) {
      // resolve from the component's own scope if it has one, else from the root scope
      boolean scoped = (Object) this instanceof KoinScopeComponent;
      // The class is final and does not implement KoinScopeComponent, so this check is false and
      // both lookups use the root scope.
      this.view = (HomeActivityController) (scoped ? ((KoinScopeComponent) (Object) this).getScope()
            : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
            .get(Reflection.getOrCreateKotlinClass(HomeActivityController.class), null, null);
      this.presenter = (WallpaperPresenter) (scoped ? ((KoinScopeComponent) (Object) this).getScope()
            : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
            .get(Reflection.getOrCreateKotlinClass(WallpaperPresenter.class), null, null);
      holder.tileView.setOnTouchListener(new LongPressTouchListener(this, 0));
   }

   @Override
   public Koin getKoin() {
      return KoinComponent.DefaultImpls.getKoin(this);
   }
}
