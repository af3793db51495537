/*
 * Shows a dialog listing profiles. Creating ProfilesDialogParams launches the dialog on the home
 * screen's dialog host, which later calls build to make the ProfilesDialog. The dialog then
 * installs a ProfilesAdapter over the params' profile list. The adapter picks a view holder from
 * each item's getItemType: normal profiles bind a name, a creation date and a delete button, while
 * the AddProfileItem tile binds only a click handler.
 */
package app.launcher;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.util.SwitchCaseException;

import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class ProfilesDialog extends DialogScreen<ProfilesDialog.ProfilesDialogParams>
        implements KoinComponent {

    /**
     * Each dependency is resolved through Koin on first access, under a lock, and cached
     * afterwards; field names differ from the types they hold.
     */
    public final Lazy<AppPreferences> profileStore = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ProfileManagerLazy(this, null, null));

    public final Lazy<AutomationLauncher> profileHistory = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ProfileStoreLazy(this, null, null));

    public final Lazy<ItemRepository> profileSettings = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ProfileHistoryLazy(this, null, null));

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public ProfilesDialog(ContainerHost host, ProfilesDialogParams params) {
        super(host, params, dralalio.launcher.R.string.dialog_contextual_profiles_title, false, 8);

        // The adapter is built from params.profiles, so that list's order is irrelevant: the
        // adapter sorts by ProfileItem.compareTo.
        getStringWithDefaults.setAdapter(new ProfilesAdapter(this, params.profiles));
    }

    public static final class ProfilesDialogParams extends PopupSlot {

        public final HomeScreen scope;

        public final boolean showAddTile;

        public final List<ProfileItem> profiles;

        public ProfilesDialogParams(HomeScreen scope, boolean showAddTile,
                                    List<? extends ProfileItem> items) {
            this.scope = scope;
            this.showAddTile = showAddTile;
            this.profiles = (List<ProfileItem>) items;
            // Constructing the params launches the dialog as a side effect; the trailing arguments
            // use the launch call's defaults.
            DialogLauncher.DefaultImpls.launch$default(scope.getDialogHost(), this, null, 2, null);
        }

        @Override
        public Object build(ContainerHost host, Continuation<? super BaseController<? extends PopupSlot>> continuation) {
            return new ProfilesDialog(host, this);
        }

        @Override
        public void onDismiss() {
            // Dismissing the dialog also dismisses the home screen's popup through its
            // popupController.
            this.scope.popupController.dismissPopup();
        }
    }

    public static final class ProfilesAdapter
            extends SortedListAdapter {

        public final ProfilesDialog dialog;

        public ProfilesAdapter(ProfilesDialog dialog, List<? extends ProfileItem> items) {
            super(ProfileItem.class, items);
            this.dialog = dialog;
        }

        @Override
        public SortedListAdapter.ItemViewHolder<ProfileItem> createViewHolder(View view, int i) {
            SortedListAdapter.ItemViewHolder<ProfileItem> t;
            switch (i) {
                case dralalio.launcher.R.layout.profile_tile_default:
                    t = new ProfileViewHolder(this.dialog, view);
                    break;

                case dralalio.launcher.R.layout.profile_tile_add: {
                    t = new AddProfileViewHolder(this.dialog, view);
                    break;
                }
                default:
                    throw new SwitchCaseException("Invalid layout for profiles dialog");
            }
            return t;
        }
    }

    public static class ProfileItem implements SortedListAdapter.SortedItem {

        public final String name;

        public final ProfileInfo info;

        public ProfileItem(String name, ProfileInfo info) {
            this.name = name;
            this.info = info;
        }

        @Override
        public int getItemType() {
            return dralalio.launcher.R.layout.profile_tile_default;
        }

        @Override
        public boolean areItemsTheSame(Object o) {
            ProfileItem bo = (ProfileItem) o;
            ProfileInfo i = info;
            int id = i.id;
            ProfileInfo i2 = bo.info;
            // Items count as the same entry when both the profile id and the name match, so a
            // renamed profile is treated as a different item.
            return id == i2.id
                    && Intrinsics.areEqual(i.name, i2.name);
        }

        @Override
        public int compareTo(Object o) {
            ProfileItem bo = (ProfileItem) o;
            ProfileInfo i = info;
            ProfileInfo i2 = bo.info;
            int i4 = Intrinsics.compare(i.position, i2.position);
            // Sorts descending: for positions 1 and 2, compare gives -1, which is negated to 1, so
            // the position-2 profile comes first. Equal positions fall back to createdAt, newest
            // first.
            return -(i4 == 0
                    ? Intrinsics.compare(i.createdAt, i2.createdAt) : i4);
        }

        @Override
        public boolean areContentsTheSame(Object o) {
            ProfileItem bo = (ProfileItem) o;
            // Contents match only when both the display name and the whole ProfileInfo are equal.
            return Intrinsics.areEqual(name, bo.name)
                    && Intrinsics.areEqual(info, bo.info);
        }
    }

    public static final class AddProfileItem extends ProfileItem {

        /**
         * One shared instance is created eagerly in the static block and reused wherever the add
         * tile is shown.
         */
        public static final AddProfileItem INSTANCE;

        public static final int layoutId;

        static {
            AddProfileItem instance = new AddProfileItem();
            INSTANCE = instance;
            layoutId = dralalio.launcher.R.layout.profile_tile_add;
        }

        public AddProfileItem() {
            // Uses the name "add" and a placeholder ProfileInfo with id -1, so it never matches a
            // real profile in areItemsTheSame unless that profile's id is -1 with the same name.
            super("add", new ProfileInfo(-1, "", 0, -1L, -1L));
        }

        @Override
        public int getItemType() {
            // Returning the add-tile layout makes the adapter create an AddProfileViewHolder for
            // this item.
            return layoutId;
        }
    }

    public static final class ProfileViewHolder extends SortedListAdapter.ItemViewHolder {

        public final ProfilesDialog owner;

        public final TextView headerText;

        public final TextView contentText;

        public final ImageView deleteButton;

        public ProfileViewHolder(ProfilesDialog owner, View view) {
            super(view);
            this.owner = owner;
            this.headerText = (TextView) view.findViewById(dralalio.launcher.R.id.header_text_view);
            this.contentText = (TextView) view.findViewById(dralalio.launcher.R.id.content_text_view);
            this.deleteButton = (ImageView) view.findViewById(dralalio.launcher.R.id.delete_image_view);
        }

        @Override
        public void bind(Object obj) {
            ProfileItem item = (ProfileItem) obj;
            // Listeners are set again on every bind so they refer to the item currently shown in
            // this holder.
            view.setOnClickListener(new ClickDispatcher(this, item, 0));
            this.headerText.setText(item.name);
            // The creation time is rendered with platform DateUtils and inserted into the
            // localized created-at string.
            String dateTime = DateUtils.formatDateTime(view.getContext(), item.info.createdAt, 131093);
            TextView textView = this.contentText;
            textView.setText(view.getResources().getString(dralalio.launcher.R.string.profile_dialog_created_at, new Object[]{dateTime}));
            this.deleteButton.setOnClickListener(new DeleteClickListener(this, item, 0));
        }
    }

    public static final class AddProfileViewHolder extends SortedListAdapter.ItemViewHolder {

        public final ProfilesDialog owner;

        public AddProfileViewHolder(ProfilesDialog owner, View view) {
            super(view);
            this.owner = owner;
        }

        @Override
        public void bind(Object obj) {
            ProfileItem item = (ProfileItem) obj;
            // Only the tile click is wired; no item data is shown on this tile.
            view.setOnClickListener(new ClickHandler(this, 0));
        }
    }

}
