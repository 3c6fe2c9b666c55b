/*
 * Shows a grid of saved app shortcuts, adds new ones through the system activity picker and
 * shortcut-creation flow, and removes them through a popup opened by a long press. Saved items are
 * loaded once from PrefsStore on an IO thread. Their titles and icons are resolved into two
 * synchronized maps keyed by ActivityInfo, and the items are then appended to the shortcuts list
 * on the main thread. ShortcutAdapter reads that same list and those same maps, so every change to
 * the list is followed by a notify call and, for adds and removes, a save of the whole list. The
 * host context, when it implements ShortcutPickListener, receives taps and decides which items are
 * highlighted. onAttach must run before onActivityCreated, because loading needs the store it
 * creates.
 */
package com.uphyca.android.app.bandlauncher.fragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uphyca.android.app.bandlauncher.R;
import com.uphyca.android.app.bandlauncher.R2;
import com.uphyca.android.app.bandlauncher.store.LaunchableItem;
import com.uphyca.android.app.bandlauncher.store.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ShortcutSelectionFragment extends Fragment {

    /**
     * Callbacks are picked up only when the host context implements this interface, and every call
     * site checks for null, so the fragment still runs without a host listener.
     */
    public interface ShortcutPickListener {
        void onAddShortcutRequested();

        void onShortcutSelected(LaunchableItem.ShortcutItem shortcut);

        boolean isShortcutSelected(LaunchableItem.ShortcutItem shortcut);
    }

    /**
     * These maps are synchronized because the background callables write to them while bindItem
     * reads and fills them on the main thread.
     */
    private final Map<ActivityInfo, Drawable> cachedIcons = Collections.synchronizedMap(new LinkedHashMap<ActivityInfo, Drawable>());
    private final Map<ActivityInfo, CharSequence> cachedTitles = Collections.synchronizedMap(new LinkedHashMap<ActivityInfo, CharSequence>());
    /**
     * The adapter receives this same list instance, so any change here must be made on the main
     * thread and followed by a matching notify call on the adapter.
     */
    private final List<LaunchableItem.ShortcutItem> shortcuts = new ArrayList<>();
    /**
     * This flag is kept on the fragment instance, not the view, so recreating the view calls
     * onActivityCreated again without appending the saved items a second time.
     */
    private boolean shortcutsLoaded;
    /**
     * The store is created in onAttach and cleared in onDetach; while it is null, removals and
     * additions change the grid but are not saved.
     */
    private PrefsStore shortcutLoader;
    private ShortcutAdapter adapter;
    private ShortcutPickListener listener;

    // inflates the fragment layout
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shortcut_selection, container, false);
    }

    // handles the results of the activity picker and of the shortcut creation
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Adding takes two results: the picker returns an intent for the chosen shortcut-creating
        // activity, which is launched again as REQ_CREATE_SHORTCUT, and that second result carries
        // the shortcut extras. The flow continues whenever the returned intent is non-null.
        switch (requestCode) {
            case REQ_PICK_SHORTCUT_ACTIVITY:
                if (intent != null) {
                    startActivityForResult(intent, REQ_CREATE_SHORTCUT);
                }
                break;
            case REQ_CREATE_SHORTCUT:
                if (intent != null) {
                    addShortcutFromIntent(intent);
                }
                break;
        }
    }

    // attaches the listener and the shortcut store to the host context
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and taps and selection
        // checks do nothing.
        if (context instanceof ShortcutPickListener) {
            listener = (ShortcutPickListener) context;
        }
        if (context != null) {
            shortcutLoader = new PrefsStore(context);
        }
    }

    /**
     * The host calls this once SHORTCUT_IMPORT is owned, so the chooser opens at once.
     */
    public final void onShortcutImportPurchased() {
        pickShortcut();
    }

    /**
     * An ACTION_PICK_ACTIVITY intent with an ACTION_CREATE_SHORTCUT intent in EXTRA_INTENT asks
     * the system to list the activities that can create shortcuts; the choice comes back in
     * onActivityResult.
     */
    public final void pickShortcut() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        pickIntent.putExtra(Intent.EXTRA_INTENT, shortcutIntent);
        startActivityForResult(pickIntent, REQ_PICK_SHORTCUT_ACTIVITY);
    }

    // sets up the grid of shortcuts once the view exists
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        PackageManager pm = getContext().getPackageManager();
        // The flag is set before the asynchronous load starts, so a second call made while the
        // load is still running does not start another one.
        if (!shortcutsLoaded) {
            shortcutsLoaded = true;
            loadShortcuts(pm);
        }
        ((RecyclerView) findCachedView(R2.Id.recyclerView)).setHasFixedSize(true);
        ((RecyclerView) findCachedView(R2.Id.recyclerView)).setLayoutManager(
                new GridLayoutManager(getContext(), getArguments() != null ? getArguments().getInt("spanCount", 6) : 6));

        // This anonymous subclass supplies the three abstract callbacks and shares the fragment's
        // maps and list, so items loaded before or after this point both appear in the grid.
        adapter = new ShortcutAdapter(pm, cachedIcons, cachedTitles, shortcuts) {
            @Override
            public void showItemMenu(final View v, final LaunchableItem.ShortcutItem info) {
                // The popup's only content is a single delete button, sized from the popup
                // dimension resources.
                Button button = new Button(ShortcutSelectionFragment.this.getContext());
                button.setText(R.string.delete);
                final PopupWindow popupWindow = new PopupWindow(button,
                        ShortcutSelectionFragment.this.getResources().getDimensionPixelSize(R.dimen.popup_window_width),
                        ShortcutSelectionFragment.this.getResources().getDimensionPixelSize(R.dimen.popup_window_height));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The item is looked up again at click time instead of using the bound
                        // position, because the list may have shifted while the popup was open.
                        int index = ShortcutSelectionFragment.this.shortcuts.indexOf(info);
                        if (index >= 0) {
                            ShortcutSelectionFragment.this.shortcuts.remove(index);
                        }
                        // tell the adapter the item was removed
                        notifyItemRemoved(index);
                        // The whole remaining list is saved after each removal, so the stored list
                        // matches the grid.
                        if (shortcutLoader != null) {
                            shortcutLoader.saveShortcuts(shortcuts);
                        }
                        popupWindow.dismiss();
                    }
                });
                // Outside touches are delivered to the interceptor as ACTION_OUTSIDE; it dismisses
                // the popup and returns true to consume that touch.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View view, final MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                // The popup is anchored just below the long-pressed grid item.
                popupWindow.showAsDropDown(v);
            }

            @Override
            public void onItemClick(final LaunchableItem.ShortcutItem info) {
                if (listener != null) {
                    // After this call the adapter calls notifyItemChanged, so bindItem asks
                    // isItemSelected again and repaints the item's background.
                    listener.onShortcutSelected(info);
                }
            }

            // Whatever the host returns from isShortcutSelected decides whether bindItem paints the
            // item red.
            @Override
            public boolean isItemSelected(final LaunchableItem.ShortcutItem info) {
                if (listener != null) {
                    return listener.isShortcutSelected(info);
                }
                // Without a host listener, no item is ever highlighted.
                return false;
            }
        };
        ((RecyclerView) findCachedView(R2.Id.recyclerView)).setAdapter(adapter);
        ((Button) findCachedView(R2.Id.addShortcutBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The button only notifies the host; the chooser opens only when the host then
                // calls pickShortcut or onShortcutImportPurchased.
                if (listener != null) {
                    listener.onAddShortcutRequested();
                }
            }
        });
    }

    // releases the adapter and the cached views when the view goes away
    @Override
    public void onDestroyView() {
        // With adapter null, the background consumers skip their notify calls while no view
        // exists. Items still go into the list, and the next adapter shows them because it reads
        // the same list.
        adapter = null;
        ((RecyclerView) findCachedView(R2.Id.recyclerView)).setAdapter(null);
        super.onDestroyView();
        // The cache is cleared after the old RecyclerView has been looked up, so the next lookup
        // finds views in the new layout rather than stale ones.
        clearViewCache();
    }

    // drops the references to the host context
    @Override
    public void onDetach() {
        // A background result that arrives after this point is still added to the list but is no
        // longer saved.
        listener = null;
        shortcutLoader = null;
        super.onDetach();
    }

    /**
     * The method returns early, adding nothing, if there is no context, no shortcut name, no
     * target intent, or no activity that the target intent resolves to. The resolved ActivityInfo
     * becomes the item's key in both caches.
     */
    private void addShortcutFromIntent(final Intent intent) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (name == null) {
            return;
        }
        final Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (shortcutIntent == null) {
            return;
        }
        final PackageManager packageManager = context.getPackageManager();
        final ActivityInfo activityInfo = shortcutIntent.resolveActivityInfo(packageManager, 0);
        if (activityInfo == null) {
            return;
        }
        // build the item in the background and deliver it on the main thread
        Single.fromCallable(new Callable<LaunchableItem.ShortcutItem>() {
            @Override
            public LaunchableItem.ShortcutItem call() {

                // The icon comes in one of two forms. A ShortcutIconResource is stored as its
                // package and resource name, so it is resolved again when the list is loaded. A
                // Bitmap is written to a PNG file, and the file's path is stored with a null
                // package. loadShortcuts tells the two forms apart by whether the package is null.
                Parcelable iconResourceParcel = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
                Bitmap iconBitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
                String iconPackage = null;
                String iconResource = null;

                if (iconResourceParcel != null && iconResourceParcel instanceof Intent.ShortcutIconResource) {
                    Intent.ShortcutIconResource iconResourceValue = (Intent.ShortcutIconResource) iconResourceParcel;
                    iconPackage = iconResourceValue.packageName;
                    iconResource = iconResourceValue.resourceName;
                    try {
                        Resources resources = packageManager.getResourcesForApplication(iconPackage);
                        // Because the type and package arguments are null, the resource name must
                        // carry both itself. A name that cannot be found yields 0, which makes
                        // getDrawable throw into the catch below.
                        int id = resources.getIdentifier(iconResource, null, null);
                        Drawable drawable = ResourcesCompat.getDrawable(resources, id, null);
                        if (drawable != null) {
                            cachedIcons.put(activityInfo, drawable);
                        }
                    } catch (Exception e) {
                        // On failure, no icon is cached, so bindItem falls back to the activity's
                        // own icon; the package and resource name are still stored with the item.
                        timber.log.Timber.w("Could not load shortcut icon: " + iconResourceParcel);
                    }
                } else if (iconBitmap != null) {
                    Resources resources = context.getResources();
                    BitmapDrawable drawable = new BitmapDrawable(resources, iconBitmap);
                    // The drawable is cached before the file is written, so the icon shows in this
                    // session even if saving the image fails.
                    cachedIcons.put(activityInfo, drawable);
                    // store the image

                    File rootDirectory = context.getFilesDir();

                    FileOutputStream fileOutputStream = null;
                    try {
                        try {
                            // The file goes in the app's internal files directory and is named
                            // after the current time in milliseconds.
                            String filename = System.currentTimeMillis() + ".png";
                            File file = new File(rootDirectory, filename);
                            fileOutputStream = new FileOutputStream(file);

                            int dimension = ShortcutSelectionFragment.this.getResources().getDimensionPixelSize(R.dimen.icon_size);

                            // The saved image is forced to a square icon_size; for example, a
                            // 192x192 bitmap with an icon_size of 96 pixels is saved as 96x96. A
                            // non-square bitmap is stretched to the square.
                            if (!(iconBitmap.getWidth() == dimension && iconBitmap.getHeight() == dimension)) {
                                iconBitmap = Bitmap.createScaledBitmap(iconBitmap, dimension, dimension, false);
                            }
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            // The path is recorded only after compress returns. If writing fails,
                            // iconResource stays null, the item is saved without an image, and a
                            // later load shows the activity's icon.
                            iconResource = file.getAbsolutePath();
                        } catch (Throwable t) {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            throw t;
                        }
                        fileOutputStream.close();
                    } catch (Exception e) {
                        timber.log.Timber.e(e);
                    }
                }

                // An item is always returned once the early checks have passed, even when neither
                // icon extra was present.
                return new LaunchableItem.ShortcutItem(activityInfo, shortcutIntent, name, iconPackage, iconResource);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LaunchableItem.ShortcutItem>() {
                    @Override
                    public void accept(final LaunchableItem.ShortcutItem info) {
                        // The size is taken before the add, so it is the new item's index; with
                        // three items already in the list, position 3 is reported as inserted.
                        int pos = shortcuts.size();
                        shortcuts.add(info);
                        if (adapter != null) {
                            // tell the adapter the item was inserted
                            adapter.notifyItemInserted(pos);
                        }
                        if (shortcutLoader != null) {
                            shortcutLoader.saveShortcuts(shortcuts);
                        }
                    }
                });
    }

    private void loadShortcuts(final PackageManager pm) {
        if (shortcutLoader == null) {
            return;
        }
        // The store is copied to a local variable so that onDetach clearing the field does not
        // affect the load already running.
        final PrefsStore store = shortcutLoader;
        // load the stored items in the background and deliver them on the main thread
        Single.fromCallable(new Callable<List<LaunchableItem.ShortcutItem>>() {
            @Override
            public List<LaunchableItem.ShortcutItem> call() throws PackageManager.NameNotFoundException,
                    URISyntaxException {
                List<LaunchableItem.ShortcutItem> launchItems = store.loadShortcuts();
                for (LaunchableItem.ShortcutItem info : launchItems) {
                    final ActivityInfo activityInfo = info.getActivityInfo();
                    String title = info.getTitle();
                    if (title == null) {
                        // A missing saved title is replaced by the activity's label, and either
                        // one is cached for bindItem.
                        title = activityInfo.loadLabel(pm).toString();
                    }
                    cachedTitles.put(activityInfo, title);
                    Drawable iconDrawable = null;
                    // Icon sources are tried in order: a resource of another package, then a saved
                    // image file, then the activity's own icon. A removed package or resource falls
                    // through to the activity's icon.
                    if (info.getIconPackage() != null && info.getIconResource() != null) {
                        try {
                            final Resources resources = pm.getResourcesForApplication(info.getIconPackage());
                            final int id = resources.getIdentifier(info.getIconResource(), null, null);
                            iconDrawable = ResourcesCompat.getDrawable(resources, id, null);
                        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                            // iconDrawable stays null, so the activity icon is used below.
                        }
                    } else if (info.getIconResource() != null) {
                        // An icon resource without a package is a file path written by
                        // addShortcutFromIntent; decodeFile returns null if that file is gone or
                        // unreadable.
                        Bitmap bitmap = BitmapFactory.decodeFile(info.getIconResource());
                        if (bitmap != null) {
                            iconDrawable = new BitmapDrawable(ShortcutSelectionFragment.this.getResources(), bitmap);
                        }
                    }
                    if (iconDrawable == null) {
                        // The activity's own icon is used when neither source produced a drawable.
                        iconDrawable = activityInfo.loadIcon(pm);
                    }
                    if (iconDrawable != null) {
                        cachedIcons.put(activityInfo, iconDrawable);
                    }
                }
                return launchItems;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LaunchableItem.ShortcutItem>>() {
                    @Override
                    public void accept(final List<LaunchableItem.ShortcutItem> shortcutItems) {
                        // Loaded items are appended, not swapped in, so shortcuts added before the
                        // load finished stay first. For example, with one item already present and
                        // four loaded, notifyItemRangeInserted(1, 4) is called.
                        int pos = shortcuts.size();
                        shortcuts.addAll(shortcutItems);
                        int size = shortcutItems.size();
                        if (adapter != null) {
                            // tell the adapter the range was inserted
                            adapter.notifyItemRangeInserted(pos, size);
                        }
                    }
                });
    }

    /**
     * These request codes let onActivityResult tell the picker's result apart from the
     * shortcut-creation result.
     */
    private static final int REQ_PICK_SHORTCUT_ACTIVITY = 7;
    private static final int REQ_CREATE_SHORTCUT = 1;

    /**
     * The holder looks up the title and icon views of grid_item once, so binding does not search
     * the view tree again.
     */
    public static final class ShortcutViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;

        public ShortcutViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView);
            iconView = (ImageView) view.findViewById(R.id.imageView);
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final ImageView getIconView() {
            return iconView;
        }
    }

    /**
     * The adapter never changes the list it is given; the subclass supplies click, menu and
     * selection behavior, and the owner of the list makes and announces every change.
     */
    public abstract static class ShortcutAdapter extends RecyclerView.Adapter<ShortcutViewHolder> {
        private final PackageManager packageManager;
        private final Map<ActivityInfo, Drawable> cachedIcons;
        private final Map<ActivityInfo, CharSequence> cachedTitles;
        private final List<LaunchableItem.ShortcutItem> shortcuts;

        public ShortcutAdapter(final PackageManager packageManager, final Map<ActivityInfo, Drawable> cachedDrawable,
                        final Map<ActivityInfo, CharSequence> cachedTitle, final List<LaunchableItem.ShortcutItem> list) {
            this.packageManager = packageManager;
            this.cachedIcons = cachedDrawable;
            this.cachedTitles = cachedTitle;
            this.shortcuts = list;
        }

        // item count
        @Override
        public int getItemCount() {
            return shortcuts.size();
        }

        // creates a view holder
        @Override
        public ShortcutViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        // binds a view holder
        @Override
        public void onBindViewHolder(final ShortcutViewHolder holder, final int position) {
            bindItem(holder, position);
        }

        public abstract void showItemMenu(View v, LaunchableItem.ShortcutItem info);

        /**
         * A non-empty stored title is shown as is. Otherwise the cached or freshly loaded activity
         * label is used and cached. The icon comes from the cache or, failing that, from the
         * activity. The background is set in both branches because holders are reused for other
         * items.
         */
        public void bindItem(final ShortcutViewHolder holder, final int position) {
            LaunchableItem.ShortcutItem info = shortcuts.get(position);
            ActivityInfo activityInfo = info.getActivityInfo();
            if (info.getTitle() == null || info.getTitle().length() == 0) {
                CharSequence title = cachedTitles.get(activityInfo);
                if (title == null) {
                    title = activityInfo.loadLabel(packageManager);
                    if (title != null) {
                        cachedTitles.put(activityInfo, title);
                    }
                }
                holder.getTitleView().setText(title);
            } else {
                holder.getTitleView().setText(info.getTitle());
            }
            Drawable drawable = cachedIcons.get(activityInfo);
            if (drawable == null) {
                drawable = activityInfo.loadIcon(packageManager);
                if (drawable != null) {
                    cachedIcons.put(activityInfo, drawable);
                }
            }
            holder.getIconView().setImageDrawable(drawable);
            holder.itemView.setBackgroundColor(isItemSelected(info) ?
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.red60) : Color.TRANSPARENT);
        }

        public abstract void onItemClick(LaunchableItem.ShortcutItem info);

        public abstract boolean isItemSelected(LaunchableItem.ShortcutItem info);

        public ShortcutViewHolder createItemViewHolder(final ViewGroup viewGroup, final int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item, viewGroup, false);
            final ShortcutViewHolder holder = new ShortcutViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listeners are attached once per holder and read the adapter position at
                    // click time, because a holder is rebound to different items as the grid
                    // scrolls.
                    int pos = holder.getAdapterPosition();
                    onItemClick(shortcuts.get(pos));
                    // refresh the clicked item
                    notifyItemChanged(pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    showItemMenu(v, shortcuts.get(holder.getAdapterPosition()));
                    // Returning true consumes the long press, so a normal click is not also
                    // delivered for it.
                    return true;
                }
            });
            return holder;
        }
    }

    /**
     * View lookups are cached by their integer id; the cache is cleared in onDestroyView and
     * filled again from the next view.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * This returns null when the fragment has no view yet. A lookup that finds nothing is not
     * kept, because a null cached value is treated as a miss and searched again.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * newInstance stores spanCount in the arguments, which onActivityCreated reads as the grid's
     * column count; without arguments the grid uses 6 columns.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final ShortcutSelectionFragment newInstance(int spanCount) {
            ShortcutSelectionFragment fragment = new ShortcutSelectionFragment();
            Bundle args = new Bundle();
            args.putInt("spanCount", spanCount);
            fragment.setArguments(args);
            return fragment;
        }

    }
}
