package app.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of an empty spacer tile, 8 dp high, or 16 dp when large. */
public final class SpacerTileHolder extends TileViewHolder {
    public SpacerTileHolder(TileBinder binder, ViewGroup parent, boolean large) {
        super(binder, spacer(parent, large), false);
    }

    private static View spacer(ViewGroup parent, boolean large) {
        View view = new View(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ((large ? 16 : 8) * density)));
        return view;
    }
}
