/*
 * Lets the user browse readable, non-hidden folders on external storage and pick one as the
 * storage location. Each navigation pushes the current path onto oldPaths and saves the list's
 * scroll state in mListStates under the same depth index. This lets onBackPressed pop both
 * together and restore the previous listing and scroll offset. A breadcrumb row built by
 * setDirLayoutText mirrors the current path and lets the user jump to any ancestor. Ticking an
 * item's checkbox asks for confirmation, then saves the folder, stores it in preferences and
 * finishes with result code 6.
 */
package com.prisario.camera.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import app.config.CameraPreferences;

import media.MediaManager;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.photoeditor.utils.StoragePath;
import com.lb.library.DensityUtil;
import com.lb.library.StatusBarUtil;

import executor.AppDebug;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import photo.selfie.sweet.effect.camera.R;

import media.MediaPathUtil;

public class SelectFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Directories currently shown. FileAdapter reads this list directly, so every change must be
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<File> mList = new ArrayList<>();
    private FileAdapter adapter;
    private LinearLayout mDirLayout;
    private ListView mListView;
    /**
     * Top-level folders of external storage, filled by initData and reused by setFirstDir.
     */
    private ArrayList<File> defaultList = new ArrayList<>();
    /**
     * Saved scroll positions, keyed by the history depth (the oldPaths size before the push) at
     * which each was saved.
     */
    private SparseArray<ScrollState> mListStates = new SparseArray<>();
    /**
     * Back stack of paths; when it is empty, back leaves the activity.
     */
    private ArrayList<String> oldPaths = new ArrayList<>();
    /**
     * Cleared on an item tap and set again once the new listing is in place, so a second tap in
     * between is ignored.
     */
    private boolean isDirLoaded = true;

    /**
     * Sorts by plain, case-sensitive String order of names: "Music" sorts before "alarms" because
     * 'M' (77) is below 'a' (97).
     */
    private Comparator<File> comparator = new Comparator<File>() {

        @Override
        public int compare(File file, File file2) {
            return file.getName().compareTo(file2.getName());
        }
    };

    /**
     * Keeps only entries that exist, can be read, are not hidden and are directories, so plain
     * files never appear in the list.
     */
    private FileFilter filter = new FileFilter() {

        @Override
        public boolean accept(File file) {
            if (file.exists() && file.canRead() && !file.isHidden()) {
                return file.isDirectory();
            }
            return false;
        }
    };

    /**
     * Resets history and reloads the top-level folder cache. If external storage is missing or
     * unreadable, defaultList stays empty.
     */
    private final void initData() {
        oldPaths.clear();
        defaultList.clear();
        File file = Environment.getExternalStorageDirectory();
        if (!file.exists() || !file.canRead() || !file.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, hence the null check.
        File[] files = file.listFiles(filter);
        if (files != null) {
            Collections.addAll(defaultList, files);
            Collections.sort(defaultList, comparator);
        }
    }

    /**
     * Refreshes the breadcrumbs first, then replaces the listing with the sorted subfolders of
     * path. An unusable path yields an empty list rather than an error, and both branches set
     * isDirLoaded so taps work again.
     */
    private void onDirChanged(String path) {
        setDirLayoutText(path);
        File file = new File(path);
        if (!file.exists() || !file.canRead() || !file.isDirectory()) {
            mList.clear();
            isDirLoaded = true;
            adapter.notifyDataSetChanged();
            return;
        }
        File[] files = file.listFiles(filter);
        mList.clear();
        if (files != null) {
            mList.addAll(Arrays.asList(files));
        }
        Collections.sort(mList, comparator);
        isDirLoaded = true;
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows the cached top-level folders with breadcrumbs for StoragePath.rootPath and drops saved
     * scroll states, since history starts over here.
     */
    private void setFirstDir() {
        mList.clear();
        mList.addAll(defaultList);
        adapter.notifyDataSetChanged();
        setDirLayoutText(StoragePath.rootPath);
        mListStates.clear();
    }


    /**
     * The adapter and mDirLayout must exist before initData and setFirstDir run, because
     * setFirstDir notifies the adapter and builds the breadcrumbs.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this, true);
        StatusBarUtil.adjustTopMargin(view.findViewById(R.id.action_bar_margin_top));
        changeNavigationBarColor(Color.WHITE, true);
        Toolbar toolbar = findViewById(R.id.folder_tb);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDirLayout = findViewById(R.id.folder_select_dir_layout);
        mListView = findViewById(R.id.folder_select_list);
        adapter = new FileAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        initData();
        setFirstDir();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_select;
    }

    /**
     * Pops one history level; with no history it falls back to normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (oldPaths.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // Index of the entry about to be popped, which is also the key its scroll state was stored
        // under.
        int size = oldPaths.size() - 1;
        String path = oldPaths.remove(oldPaths.size() - 1);
        // "/storage" is a pseudo-level that lists only the external storage directory itself
        // rather than scanning a real directory.
        if ("/storage".equals(path)) {
            mList.clear();
            mList.add(Environment.getExternalStorageDirectory());
            setDirLayoutText(path);
            adapter.notifyDataSetChanged();
        } else
            onDirChanged(path);
        // Scroll is restored after the listing is rebuilt; otherwise setSelectionFromTop would
        // apply to the old data.
        ScrollState state = mListStates.get(size, null);
        mListStates.delete(size);
        if (state != null) {
            mListView.setSelectionFromTop(state.position, state.top);
        }
    }

    /**
     * Opens a tapped folder. It saves the current scroll state and pushes the parent path, or
     * "/storage" when StoragePath.rootPath is empty, so that back returns here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
        File file = adapter.getItem(pos);
        if (!file.isDirectory() || !isDirLoaded)
            return;
        isDirLoaded = false;
        ScrollState scrollState = new ScrollState();
        scrollState.position = mListView.getFirstVisiblePosition();
        View topChild = mListView.getChildAt(0);
        scrollState.top = topChild == null ? 0 : topChild.getTop();
        // The key is the depth before the push, matching the index onBackPressed computes when
        // popping.
        mListStates.put(oldPaths.size(), scrollState);
        oldPaths.add(TextUtils.isEmpty(StoragePath.rootPath) ? "/storage" : file.getParentFile().getAbsolutePath());
        onDirChanged(file.getAbsolutePath());
    }

    /**
     * First visible row and that row's pixel offset from the top of the list, as taken by
     * setSelectionFromTop.
     */
    private static final class ScrollState {
        int position;
        int top;
    }

    /**
     * Rebuilds the breadcrumbs, turning each segment of path into a clickable TextView tagged with
     * the full path up to that segment. For "/storage/emulated/0", the segments are storage,
     * emulated and 0, with tags "/storage", "/storage/emulated" and "/storage/emulated/0". The
     * tags are filled from the end by repeated getParentFile.
     */
    public void setDirLayoutText(final String path) {
        mDirLayout.removeAllViews();
        // Drops the leading slash so split does not yield an empty first segment.
        String adapterPath = path.substring(1);
        String[] between = adapterPath.split("/");
        final String[] segmentPaths = new String[between.length];
        segmentPaths[segmentPaths.length - 1] = path;//最后一个元素是路径的全路径
        for (int b = 0; b < between.length - 1; b++) {
            //从最后的目录一直向上遍历。
            File file = new File(segmentPaths[between.length - 1 - b]);
            segmentPaths[between.length - 2 - b] = file.getParentFile().getAbsolutePath();
        }
        for (int k = 0; k < between.length; k++) {
            TextView txt = new TextView(this);
            txt.setText("/".concat(between[k]).concat(" "));
            txt.setTag(segmentPaths[k]);
            txt.setMaxWidth(DensityUtil.dp2px(this, 120));
            txt.setSingleLine();
            int space = DensityUtil.dp2px(this, 8);
            txt.setPadding(0, space, 0, space);
            txt.setBackgroundResource(R.drawable.btn_selector1);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A breadcrumb click counts as navigation, like an item tap: the scroll state
                    // and current path are pushed so back returns to where the click happened.
                    String tagPath = (String) v.getTag();
                    ScrollState scrollState = new ScrollState();
                    scrollState.position = mListView.getFirstVisiblePosition();
                    View topChild = mListView.getChildAt(0);
                    scrollState.top = topChild == null ? 0 : topChild.getTop();
                    mListStates.put(oldPaths.size(), scrollState);
                    oldPaths.add(path);
                    if ("/storage".equals(tagPath)) {
                        mList.clear();
                        mList.add(Environment.getExternalStorageDirectory());
                        setDirLayoutText(tagPath);
                        adapter.notifyDataSetChanged();
                    } else {
                        onDirChanged(tagPath);
                    }
                }
            });
            mDirLayout.addView(txt);
        }
    }


    /**
     * Adapter over mList; item ids are simply positions.
     */
    class FileAdapter extends BaseAdapter {

        @Override
        public File getItem(int pos) {
            return mList.get(pos);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through FileViewHolder. The checkbox listener is rebound on every
         * call so it acts on this row's current position.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final FileViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.folder_select_list_item, null);

                holder = new FileViewHolder();
                holder.title = view.findViewById(R.id.folder_select_item_title);
                holder.checkBox = view.findViewById(R.id.folder_select_item_box);
                view.setTag(holder);
            } else {
                holder = (FileViewHolder) view.getTag();
            }
            final File file = getItem(position);
            holder.title.setText(file.getName());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Confirmation dialog showing the chosen folder's absolute path.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectFolderActivity.this);
                    final String path = getItem(position).getAbsolutePath();
                    builder.setMessage(path);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        private void saveFolder(String path) {
                           MediaManager.getInstance().addItem(MediaPathUtil.fromPath(path), false);
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Registering the folder with MediaManager runs on a background
                            // executor, while the preference write, result and finish happen
                            // immediately.
                            AppDebug.getExecutor().execute(() -> saveFolder(path));
                            CameraPreferences.getInstance().setStoragePath(path);
                            SelectFolderActivity.this.setResult(6);
                            finish();
                        }
                    });

                    // Cancel unchecks the box so it does not stay ticked without a saved choice.
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((AppCompatCheckBox) view).setChecked(false);
                        }
                    });
                    // Not cancelable, so the dialog closes only through OK or Cancel and the
                    // checkbox state is always settled.
                    builder.setCancelable(false);
                    builder.show();
                }
            });
            return view;
        }

        /**
         * Cached in the row's tag so getView skips repeated findViewById calls.
         */
        class FileViewHolder {
            TextView title;
            AppCompatCheckBox checkBox;
        }

    }

}
