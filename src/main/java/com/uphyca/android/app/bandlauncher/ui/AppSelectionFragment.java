/*
 * Shows a grid of launchable activities so the hosting context can pick apps. The first
 * onActivityCreated starts an RxJava load on the io scheduler. It queries MAIN/LAUNCHER
 * activities, sorts them by display name and prefetches labels and icons into two maps. Then, on
 * the main thread, it appends the results to a shared list and notifies the adapter. The adapter
 * reads that same list and those maps by reference, loading any missing label or icon at bind
 * time. It hands clicks and selection state to a Listener taken from the attached context. A
 * progress bar shows while loading, onDestroy disposes the load, and onDestroyView clears the view
 * cache.
 */
package com.uphyca.android.app.bandlauncher.ui;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.collections.CollectionsKt;

import com.uphyca.android.app.bandlauncher.R;
import com.uphyca.android.app.bandlauncher.R2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class AppSelectionFragment extends android.support.v4.app.Fragment {

    public static final Companion Companion = new Companion();

    /**
     * Set in onAttach only when the context implements Listener, and cleared in onDetach. While it
     * is null, clicks do nothing and no item counts as selected.
     */
    private Listener listener;

    /**
     * Created in onActivityCreated. The load's success consumer calls it to announce inserted
     * rows.
     */
    private AppAdapter adapter;

    /**
     * Makes loadApps run once per fragment instance. If onActivityCreated runs again for a
     * recreated view, the already filled resolveInfos list is reused instead of being queried
     * again.
     */
    private boolean packageLoaded;

    /** The app list load, disposed when the fragment is destroyed. */
    private Disposable appsLoad;

    /**
     * Keyed by ResolveInfo and filled both by the background prefetch and by bindItem on a cache
     * miss. The adapter holds this same map.
     */
    private final Map<ResolveInfo, Drawable> cachedDrawables = new LinkedHashMap<>();

    private final Map<ResolveInfo, CharSequence> cachedTitles = new LinkedHashMap<>();

    /**
     * The list the adapter displays. It is only ever appended to, in the load's success consumer.
     */
    private final List<ResolveInfo> resolveInfos = new ArrayList<>();

    private void loadApps(final PackageManager packageManager) {
        this.appsLoad = Single.fromCallable(new Callable() {

            public final List query() {
                // query
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // With flags 0, this returns the activities that resolve the MAIN action with the
                // LAUNCHER category.
                List resultList = packageManager.queryIntentActivities(intent, 0);
                List sorted = null;
                // When queryIntentActivities returns null, nothing is sorted or cached and the
                // emptyList() branch is taken.
                if (resultList != null) {
                    // DisplayNameComparator orders entries by the label loaded through the package
                    // manager.
                    Comparator comparator = new ResolveInfo.DisplayNameComparator(packageManager);
                    sorted = CollectionsKt.sortedWith(resultList, comparator);
                }

                if (sorted != null) {
                    List apps = sorted;
                    // cache label and icon
                    Iterator iterator = apps.iterator();

                    while (iterator.hasNext()) {
                        ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
                        // Labels and icons are loaded here on the io thread so that binds usually
                        // hit the caches. A null result is not stored, so bindItem tries loading
                        // it again.
                        CharSequence label = resolveInfo.loadLabel(packageManager);
                        if (label != null) {
                            cachedTitles.put(resolveInfo, label);
                        }

                        Drawable icon = resolveInfo.loadIcon(packageManager);
                        if (icon != null) {
                            cachedDrawables.put(resolveInfo, icon);
                        }
                    }
                    return apps;
                } else {
                    return kotlin.collections.CollectionsKt.emptyList();
                }
            }

            @Override
            public Object call() {
                return this.query();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {

                    // Runs on the thread that calls subscribe, which is the main thread via
                    // onActivityCreated, before the query starts on the io scheduler.
                    ProgressBar progressBar = (ProgressBar) findCachedView(R2.Id.progressBar);

                    progressBar.setVisibility(View.VISIBLE);

            }
        }).doOnEvent(new BiConsumer<List<? extends ResolveInfo>, Throwable>() {
            @Override
            public final void accept(List<? extends ResolveInfo> resultList, Throwable error) {
                // Runs on the main thread after success or error. The view lookup returns null
                // once the fragment's view is gone, hence the check.
                if (findCachedView(R2.Id.progressBar) != null) {
                    ProgressBar progressBar = (ProgressBar) findCachedView(R2.Id.progressBar);

                    progressBar.setVisibility(View.GONE);
                }
            }
        }).subscribe(new Consumer<List<? extends ResolveInfo>>() {
            @Override
            public final void accept(List<? extends ResolveInfo> it) {
                // update
                int oldSize = resolveInfos.size();
                resolveInfos.addAll(it);
                int changedSize = it.size();
                adapter.notifyItemRangeInserted(oldSize, changedSize);
            }
        });
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * spanCount is stored under the "spanCount" key, which onActivityCreated reads back with a
         * default of 6.
         */
        public final AppSelectionFragment newInstance(int spanCount) {
            // The span count travels in the arguments Bundle.
            AppSelectionFragment fragment = new AppSelectionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("spanCount", spanCount);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_app_selection, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            this.listener = (Listener) context;
        }
    }

    /**
     * Maps a view id (boxed Integer) to the View found under the fragment's root. It is created on
     * first use.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view, or looks up the id under getView() and caches it. When the fragment
     * has no view, it returns null and caches nothing. Because a stored null reads the same as a
     * miss, an id not found in the layout is looked up again on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                view = null;
            } else {
                view = root.findViewById(id);
                this.viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws if the fragment is not attached to a context.
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        PackageManager packageManager = context.getPackageManager();
        // The load is started before the RecyclerView and adapter are set up. Its results are
        // delivered later on the main thread, after this method has assigned adapter.
        if (!packageLoaded) {
            this.packageLoaded = true;
            this.loadApps(packageManager);
        }

        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R2.Id.recyclerView);

        recyclerView.setHasFixedSize(true);

        Context layoutContext = this.getContext();
        if (layoutContext == null) {
            throw new NullPointerException();
        }

        Bundle arguments = this.getArguments();
        // The column count is 6 when there are no arguments or no "spanCount" key.
        recyclerView.setLayoutManager(new GridLayoutManager(layoutContext, arguments != null ? arguments.getInt("spanCount", 6) : 6));
        // The adapter shares the fragment's list and maps by reference, so items loaded before a
        // view recreation show up in the new adapter.
        this.adapter = new AppAdapter(packageManager, this.cachedDrawables, this.cachedTitles, this.resolveInfos) {
            @Override
            public void onItemClick(ResolveInfo resolveInfo) {
                Listener listener = getListener(AppSelectionFragment.this);
                if (listener != null) {
                    listener.onAppClick(resolveInfo);
                }
            }

            @Override
            public boolean isItemSelected(ResolveInfo resolveInfo) {
                Listener listener = getListener(AppSelectionFragment.this);
                // Without a listener, no item counts as selected.
                return listener != null ? listener.isAppSelected(resolveInfo) : false;
            }
        };

        recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onDestroyView() {
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R2.Id.recyclerView);

        // The adapter is removed while the RecyclerView still exists. Clearing the cache
        // afterwards keeps views from the old layout from being returned once a new view is
        // inflated.
        recyclerView.setAdapter(null);
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        if (this.appsLoad != null) {
            // Disposing stops a load that is still pending from reaching the adapter after the
            // fragment is destroyed.
            this.appsLoad.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    /**
     * These static accessors expose the private fields, and the anonymous adapter uses
     * getListener.
     */
    public static final Listener getListener(AppSelectionFragment fragment) {
        return fragment.listener;
    }

    public static final Map getCachedTitles(AppSelectionFragment fragment) {
        return fragment.cachedTitles;
    }

    public static final Map getCachedDrawables(AppSelectionFragment fragment) {
        return fragment.cachedDrawables;
    }

    public static final List getResolveInfos(AppSelectionFragment fragment) {
        return fragment.resolveInfos;
    }

    public static final AppSelectionFragment.AppAdapter getAdapter(AppSelectionFragment fragment) {
        return fragment.adapter;
    }


    /**
     * Renders one grid cell per entry in apps. Subclasses decide what a click does and whether an
     * entry is shown as selected.
     */
    public abstract static class AppAdapter extends RecyclerView.Adapter {
        private final PackageManager packageManager;
        private final Map<ResolveInfo, Drawable> cachedDrawables;
        private final Map<ResolveInfo, CharSequence> cachedTitles;
        private final List<ResolveInfo> apps;

        public AppSelectionFragment.AppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);

            final AppSelectionFragment.AppViewHolder viewHolder = new AppViewHolder(view);
            // Calls onItemClick with the item at the current position, then redraws that
            // position.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The position is read at click time rather than when the holder is created,
                    // because holders are reused for different positions.
                    int position = viewHolder.getAdapterPosition();
                    onItemClick(apps.get(position));
                    // Rebinding this position makes the background show the selection state after
                    // the click.
                    AppAdapter.this.notifyItemChanged(position);
                }
            });
            return viewHolder;
        }

        public void bindItem(AppSelectionFragment.AppViewHolder holder, int position) {
            ResolveInfo resolveInfo = this.apps.get(position);
            // A missing label is loaded on the calling (main) thread and cached when non-null. The
            // icon is handled the same way below.
            CharSequence label = this.cachedTitles.get(resolveInfo);
            if (label == null) {
                label = resolveInfo.loadLabel(this.packageManager);
                if (label != null) {
                    this.cachedTitles.put(resolveInfo, label);
                }
            }

            holder.getLabelView().setText(label);
            Drawable icon = this.cachedDrawables.get(resolveInfo);
            if (icon == null) {
                icon = resolveInfo.loadIcon(this.packageManager);
                if (icon != null) {
                    this.cachedDrawables.put(resolveInfo, icon);
                }
            }

            holder.getIconView().setImageDrawable(icon);
            // The selection callback is queried on every bind. When it returns true the row gets
            // the red60 background; otherwise the row is transparent.
            holder.itemView.setBackgroundColor(this.isItemSelected(resolveInfo) ? ContextCompat.getColor(holder.itemView.getContext(), R.color.red60) : Color.TRANSPARENT);
        }

        public abstract void onItemClick(ResolveInfo resolveInfo);

        public abstract boolean isItemSelected(ResolveInfo resolveInfo);

        @Override
        public int getItemCount() {
            // This reads the shared list, so rows appended by the load are counted once the
            // adapter is notified.
            return this.apps.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only AppViewHolder instances.
            bindItem((AppViewHolder) holder, position);
        }

        public static final List getApps(AppAdapter adapter) {
            return adapter.apps;
        }

        public AppAdapter(PackageManager packageManager, Map<ResolveInfo, Drawable> cachedDrawable,
                Map<ResolveInfo, CharSequence> cachedTitle, List<? extends ResolveInfo> list) {
            this.packageManager = packageManager;
            this.cachedDrawables = cachedDrawable;
            this.cachedTitles = cachedTitle;
            // The list is stored as given, not copied, so later appends by the fragment are
            // visible here.
            this.apps = (List<ResolveInfo>) list;
        }

    }

    /**
     * Implemented by the host context. isAppSelected is queried on every bind to choose a row's
     * background.
     */
    public interface Listener {
        void onAppClick(ResolveInfo resolveInfo);

        boolean isAppSelected(ResolveInfo resolveInfo);
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final ImageView iconView;

        public final TextView getLabelView() {
            return this.labelView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public AppViewHolder(View view) {
            super(view);

            // Both child views are looked up once per holder and reused on every bind.
            this.labelView = (TextView) view.findViewById(R.id.textView);
            this.iconView = (ImageView) view.findViewById(R.id.imageView);

        }
    }
}
