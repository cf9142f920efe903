/*
 * Runs a music search screen that lists device and online music in two expandable groups and
 * filters them as the user types in a SearchView placed in the toolbar. The groups are loaded off
 * the UI thread by loadDataInBackgroundThread and handed to the adapter in onDataLoaded, which
 * also switches between the list and the empty view. Tapping a row plays or stops a track, and the
 * trim, info and favorite buttons open dialogs or toggle the favorite flag. The screen sends play
 * requests to the BackgroundMusicPlayer singleton on resume, withdraws them on pause, and listens
 * on the event bus for music changes.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BDialog;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.dialog.DialogMusicInfo;
import com.prisario.camera.dialog.DialogMusicTrim;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.search.MusicSearchItem;
import com.prisario.camera.model.search.SearchGroup;
import com.prisario.camera.model.search.SearchGroupAdapter;
import com.prisario.camera.model.search.SearchItem;
import com.prisario.camera.view.SearchView;
import com.lb.library.KeyboardUtil;
import com.lb.library.ObjectEqualsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.config.CameraPreferences;
import app.music.BackgroundMusicPlayer;
import app.music.CameraMusicDataHelper;
import event.MusicChangedEvent;

import photo.selfie.sweet.effect.camera.R;

public class ActivityMusicSearch extends BaseActivity
		implements SearchView.SearchQueryListener, SearchGroupAdapter.OnChildClickListener {
	private RecyclerView mRecyclerView;
	private SearchGroupAdapter mAdapter;
	private View mEmptyView;
	private SearchView mSearchView;

	/**
	 * With no adapter yet this does nothing, otherwise it shows exactly one of the list and the
	 * empty view.
	 */
	private void checkEmptyView() {
		if (mAdapter != null) {
			if (mAdapter.getItemCount() > 0) {
				mEmptyView.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
			} else {
				mRecyclerView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void open(Activity activity) {
		activity.startActivity(new Intent(activity, ActivityMusicSearch.class));
	}

	@Override
	protected void bindView(View rootView, Bundle savedInstanceState) {
		// 返回
		Toolbar toolbar = rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// 系统UI
		changeNavigationBarColor(Color.WHITE, true);

		// 搜索框
		mSearchView = new SearchView(this);
		// The focus and soft keyboard request is delayed by 100 ms, giving the view time to be
		// added to the toolbar and laid out.
		mSearchView.postDelayed(() -> {
			EditText editText = mSearchView.getEditText();
			editText.requestFocus();
			KeyboardUtil.showSoftInput(editText, this);
		}, 100);
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
				Toolbar.LayoutParams.WRAP_CONTENT);
		toolbar.addView(mSearchView, params);
		mSearchView.setOnQueryTextListener(this);
		// 列表
		mRecyclerView = rootView.findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(lm);
		mAdapter = new SearchGroupAdapter(this);
		mAdapter.setOnChildClickListener(this);
		mRecyclerView.setAdapter(mAdapter);
		mEmptyView = rootView.findViewById(R.id.layout_list_empty);
		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_music_search;
	}

	@Override
	protected boolean isBusNeeded() {
		return true;
	}

	/**
	 * The expanded state of each group is carried over by position from the groups the adapter
	 * already holds. Index 0 is the device library and index 1 is online music. On the first load
	 * there are no groups, so both start expanded. If the adapter held two groups with the first
	 * collapsed, the new device group starts collapsed and the online group copies the old second
	 * group's state.
	 */
	protected Object loadDataInBackgroundThread(Object extra) {
		List<SearchGroup> allGroups = new ArrayList<>();
		if (mAdapter.getGroupCount() > 0) {
			allGroups.addAll(mAdapter.getGroups());
		}
		List<SearchGroup> showGroups = new ArrayList<>(2);
		SearchGroup group = new SearchGroup(R.string.camera_music_library);
		group.setItems(CameraMusicDataHelper.loadDeviceMusic());
		group.setExpanded(allGroups.size() <= 0 || allGroups.get(0).isExpanded());
		showGroups.add(group);
		group = new SearchGroup(R.string.camera_music_online);
		group.setItems(CameraMusicDataHelper.loadOnlineMusic());
		group.setExpanded(allGroups.size() <= 1 || allGroups.get(1).isExpanded());
		showGroups.add(group);
		return showGroups;
	}

	@Override
	public void onBackPressed() {
		CameraMusicItem music = BeautyManager.getInstance().getCurrentMusic();
		if (music != null) {
			int start = music.getStartPosition();
			// The player range is only reset when the current music's start differs from the
			// player's. The end is the start plus getVideoDuration() times 1000, so with a start
			// of 5000 and a duration of 15 the end becomes 20000.
			if (start != BackgroundMusicPlayer.getInstance().getStartPosition()) {
				BackgroundMusicPlayer.getInstance()
						.setEndPosition(start + CameraPreferences.getInstance().getVideoDuration() * 1000);
				BackgroundMusicPlayer.getInstance().setStartPosition(start);
			}
		}
		KeyboardUtil.hideSoftInput(mSearchView.getEditText(), this);
		super.onBackPressed();
	}

	/**
	 * Delivered on the main thread because isBusNeeded returns true. It passes the new music to
	 * the player and refreshes every row's state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCameraMusicChanged(MusicChangedEvent event) {
		BackgroundMusicPlayer.getInstance().setMusic(event.getMusic(), true, Integer.MAX_VALUE);
		if (mAdapter != null) {
			mAdapter.refreshAllStates();
		}
	}

	@Override
	public void onChildClicked(View child, SearchItem item) {
		KeyboardUtil.hideSoftInput(mSearchView.getEditText(), this);
		if (item instanceof MusicSearchItem) {
			CameraMusicItem musicItem = ((MusicSearchItem) item).getMusicItem();
			BDialog dialog;
			// Only the trim and info buttons reach the dialog.show call at the end. The favorite
			// button and the row itself return early.
			if (child.getId() == R.id.music_item_trim) {
				dialog = DialogMusicTrim.create(musicItem);
			} else if (child.getId() == R.id.music_item_info) {
				dialog = DialogMusicInfo.create(musicItem);
			} else if (child.getId() == R.id.music_item_favorite) {
				// The favorite flag is flipped in memory and on the button straight away, and it
				// is saved asynchronously.
				musicItem.setFavorite(!musicItem.isFavorite());
				child.setSelected(musicItem.isFavorite());
				CameraMusicDataHelper.saveItemAsync(musicItem);
				return;
			} else {
				// Tapping the row of the music that is already current stops it with
				// playMusic(null), and any other row starts playing its item.
				if (ObjectEqualsUtil.isEqual(musicItem, BeautyManager.getInstance().getCurrentMusic())) {
					BeautyManager.getInstance().playMusic(null);
				} else {
					BeautyManager.getInstance().playMusic(musicItem);
				}
				return;
			}
			dialog.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	protected void onDataLoaded(Object extra, Object data) {
		List<SearchGroup> groups = (List<SearchGroup>) data;
		mAdapter.setGroups(groups);
		checkEmptyView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BackgroundMusicPlayer.getInstance().setPlayRequested(false);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// The query is trimmed and lower-cased before filtering, so "  Rock " and "rock" give the
		// same results. An empty result shows the empty view.
		mAdapter.filter(newText.trim().toLowerCase());
		checkEmptyView();
		// Returning false leaves the SearchView's default handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		KeyboardUtil.hideSoftInput(mSearchView.getEditText(), this);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Play requests are enabled while the screen is resumed and cleared in onPause, and the
		// current music is handed to the player again each time the screen comes back.
		BackgroundMusicPlayer.getInstance().setPlayRequested(true);
		BackgroundMusicPlayer.getInstance().setMusic(BeautyManager.getInstance().getCurrentMusic(), true,
				Integer.MAX_VALUE);
	}
}
