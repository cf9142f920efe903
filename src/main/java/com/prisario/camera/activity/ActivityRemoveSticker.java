/*
 * Lets the user pick stickers from a four-column grid and delete the selected ones after a
 * confirmation dialog. The sticker list comes through DataHolder, put there by open and read in
 * interceptBeforeSetContentView, which builds the adapter before bindView attaches it to the
 * RecyclerView. The adapter keeps the selection in an ordered set. Each change to the selection
 * goes through onSelectedStickersChanged, which updates the select-all icon and the delete
 * button's label and state. Deletion first tells BeautyManager about the removed stickers, then
 * deletes their files on a background executor and removes them from the grid back on the UI
 * thread.
 */
package com.prisario.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.lb.library.CollectionUtil;
import com.lb.library.ColorStateUtil;
import com.lb.library.DataHolder;
import com.lb.library.DensityUtil;
import com.lb.library.DrawableUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.config.UpdateDialogHelper;
import org.greenrobot.eventbus.EventBus;
import executor.AppDebug;
import image.StickerImageLoader;
import sticker.FlagHolder;

import photo.selfie.sweet.effect.camera.R;

public class ActivityRemoveSticker extends BaseActivity implements View.OnClickListener {

	private static final String KEY_DATA_FOR_PAGE = "KEY_DATA_FOR_PAGE";
	private static final String KEY_EDIT_STICKERS = "KEY_EDIT_STICKERS";

	private ImageView mSelectAllView;
	private TextView mDeleteBtn;
	private StickerAdapter mStickerAdapter;

	private void doDeleteOperation() {
		// The selection is copied because removeStickers later removes these items from
		// selectedStickers, and the worker thread needs a list that the UI thread no longer
		// changes.
		final List<StickerItem> toDelete = new ArrayList<>(mStickerAdapter.selectedStickers);
		BeautyManager.getInstance().onStickersRemoved(toDelete);
		AppDebug.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				for (StickerItem item : toDelete) {
					new File(item.getPath()).delete();
				}
				// Adapter changes are posted back to the UI thread after every file delete call
				// has returned.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mStickerAdapter.removeStickers(toDelete);
					}
				});
			}
		});
	}

	private void onSelectedStickersChanged() {
		int count = CollectionUtil.size(mStickerAdapter.stickers);
		int selected = CollectionUtil.size(mStickerAdapter.selectedStickers);
		// 选择全部
		mSelectAllView.setSelected(count == selected && count > 0);
		// 删除按钮
		mDeleteBtn.setSelected(selected > 0);
		// The label is reset before anything is appended, so three selected stickers show the
		// delete text followed by "(3)" rather than the counts adding up over repeated calls.
		mDeleteBtn.setText(R.string.delete);
		if (mDeleteBtn.isSelected()) {
			mDeleteBtn.append("(" + selected + ")");
		}
	}

	public static void open(Context context, List<StickerItem> stickers) {
		Intent intent = new Intent(context, ActivityRemoveSticker.class);
		// The list is handed over through DataHolder and not through the intent, and
		// interceptBeforeSetContentView reads it back.
		DataHolder.put(KEY_EDIT_STICKERS, stickers);
		context.startActivity(intent);
	}

	private void showDeleteStickersDialog() {
		CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(this);
		builder.title = getString(R.string.delete);
		builder.message = getString(R.string.remove_selected_sticker_message);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveText = getString(R.string.dialog_ok);
		// All open common dialogs are dismissed before the delete runs.
		builder.positiveListener = (dialog, which) -> {
			CommenBaseDialog.dismissAll();
			doDeleteOperation();
		};
		CommenMaterialDialog.showCommenDialog(this, builder);
	}

	@Override
	protected void bindView(View rootView, Bundle savedInstanceState) {
		StatusBarUtil.setLightStatusBar(this, true);
		changeNavigationBarColor(Color.WHITE, true);
		// 返回键
		Toolbar toolbar = findViewById(R.id.setting_toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		RecyclerView recyclerView = findViewById(R.id.sticker_recycler_view);
		GridLayoutManager gm = new GridLayoutManager(this, 4);
		recyclerView.setLayoutManager(gm);
		recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dp2px(this, 16f)));
		recyclerView.setAdapter(mStickerAdapter);

		int grayColor = ContextCompat.getColor(this, R.color.gray);
		int deepColor = ContextCompat.getColor(this, R.color.black_primary);
		int themeColor = ContextCompat.getColor(this, R.color.color_theme);

		// 删除按钮
		mDeleteBtn = findViewById(R.id.delete_btn);
		mDeleteBtn.setOnClickListener(this);
		// The text color follows the button's selected state, which onSelectedStickersChanged sets
		// whenever at least one sticker is selected.
		mDeleteBtn.setTextColor(ColorStateUtil.createSelectedColorStateList(grayColor, themeColor));
		ViewUtil.setBackground(mDeleteBtn, DrawableUtil.createSelector(0, 0x1a000000));

		// 选择全部
		mSelectAllView = findViewById(R.id.select_all);
		mSelectAllView.setOnClickListener(this);
		ImageViewCompat.setImageTintList(mSelectAllView, ColorStateUtil.createSelectedColorStateList(deepColor, themeColor));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_remove_sticker;
	}

	@Override
	protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
		List<StickerItem> data = (List<StickerItem>) DataHolder.get(KEY_EDIT_STICKERS, true);
		// Without a handed-over list this returns true instead of the base result and builds no
		// adapter.
		if (data == null) {
			return true;
		}
		// The adapter keeps the given list itself, so later removals change that same list.
		mStickerAdapter = new StickerAdapter(data);
		return super.interceptBeforeSetContentView(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		if (view == mDeleteBtn) {
			if (CollectionUtil.size(mStickerAdapter.selectedStickers) > 0) {
				showDeleteStickersDialog();
			} else {
				ToastUtil.show(this, R.string.nothing_selected);
			}
		} else if (view == mSelectAllView) {
			mStickerAdapter.toggleSelectAll();
		}
	}

	private class StickerAdapter extends RecyclerView.Adapter<StickerHolder> {

		private final List<StickerItem> stickers;
		private final Set<StickerItem> selectedStickers;

		public StickerAdapter(List<StickerItem> stickers) {
			super();
			this.stickers = stickers;
			this.selectedStickers = new LinkedHashSet<>();
		}

		@Override
		public int getItemCount() {
			return CollectionUtil.size(stickers);
		}

		public void selectSticker(StickerItem item) {
			selectedStickers.add(item);
			onSelectedStickersChanged();
		}

		public void toggleSelectAll() {
			// All stickers get selected unless every one already is. For example, with 2 of 5
			// selected the toggle selects all 5, and with 5 of 5 selected it clears the selection.
			boolean select = selectedStickers.size() != stickers.size() || stickers.size() <= 0;
			selectedStickers.clear();
			if (select) {
				selectedStickers.addAll(stickers);
			}
			// The "all" and "none" payloads let visible rows update only their check mark through
			// the payload bind, without reloading images.
			notifyItemRangeChanged(0, getItemCount(), select ? "all" : "none");
			onSelectedStickersChanged();
		}

		public void removeStickers(List<StickerItem> items) {
			selectedStickers.removeAll(items);
			stickers.removeAll(items);
			onSelectedStickersChanged();
			notifyDataSetChanged();
			// Posts a FlagHolder(true) on the default EventBus after the removed stickers leave
			// the list.
			EventBus.getDefault().post(new FlagHolder(true));
		}

		@Override
		public void onBindViewHolder(StickerHolder holder, int position) {
			StickerItem item = stickers.get(position);
			holder.bindView(item, selectedStickers.contains(item));
		}

		@Override
		public void onBindViewHolder(StickerHolder holder, int position, List<Object> payloads) {
			boolean select;
			// "none" is checked before "all". Any other payload, or no payload at all, falls back
			// to the full bind through super.
			if (payloads.contains("none")) {
				select = false;
			} else if (payloads.contains("all")) {
				select = true;
			} else {
				super.onBindViewHolder(holder, position, payloads);
				return;
			}
			holder.notifySelectedChanged(select);
		}

		@Override
		public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View child = getLayoutInflater().inflate(R.layout.item_remove_sticker_view, null, false);
			return new StickerHolder(child);
		}

		public void deselectSticker(StickerItem item) {
			selectedStickers.remove(item);
			onSelectedStickersChanged();
		}
	}

	private class StickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private View mSelectView;
		private ImageView mImageView;
		private StickerItem mStickerItem;
		private boolean mSelected;

		public StickerHolder(View itemView) {
			super(itemView);
			mImageView = itemView.findViewById(R.id.sticker_thumb);
			mSelectView = itemView.findViewById(R.id.sticker_select);
			itemView.setOnClickListener(this);
		}

		/**
		 * Only the holder's flag and check mark change here, and the adapter's selection set is
		 * left untouched.
		 */
		private void notifySelectedChanged(boolean selected) {
			mSelected = selected;
			ViewUtil.setGone(mSelectView, !selected);
		}

		public void bindView(StickerItem item, boolean selected) {
			mStickerItem = item;
			mSelected = selected;
			StickerImageLoader.loadInto(mImageView, item, 2);
			ViewUtil.setGone(mSelectView, !selected);
		}

		@Override
		public void onClick(View view) {
			// The adapter is updated from the old flag before the flag is flipped, so the set and
			// the check mark end up agreeing.
			if (mSelected) {
				mStickerAdapter.deselectSticker(mStickerItem);
			} else {
				mStickerAdapter.selectSticker(mStickerItem);
			}
			notifySelectedChanged(!mSelected);
		}
	}
}
