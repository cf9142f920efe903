/*
 * Bottom sheet for choosing background music from three tabbed pages: online, device library and
 * favorites, indexed 0, 1 and 2. onViewCreated requests data for each page with its index as the
 * tag. loadDataInBackgroundThread picks the loader by that tag, and onDataLoaded hands the list to
 * the matching page holder inside the pager's RecyclerView. Row taps come back through the adapter
 * listener and change the current music in BeautyManager, while EventBus events refresh the pages
 * and the music checkbox. EventBus registration in onCreateBottomView is undone in onDestroyView,
 * and the player's play request follows onResume and onPause.
 */
package com.prisario.camera.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.camera.activity.ActivityMusicSearch;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.adapter.DialogMusicSelectAdapter;
import com.prisario.camera.adapter.MusicPagerAdapter;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.ClickUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ScreenUtil;

import event.MusicChangedEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.music.BackgroundMusicPlayer;
import app.music.CameraMusicDataHelper;
import app.music.MusicItemEvent;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class DialogMusicSelect extends BBottomSheetDialog<BaseActivity> implements View.OnClickListener, DialogMusicSelectAdapter.OnMusicSelectListener {
    /**
     * Page indices double as load tags and as adapter positions when holders are looked up, so
     * they must match the adapter's page order.
     */
    private static final int PARAMS_ONLINE = 0;
    private static final int PARAMS_LIBRARY = 1;
    public static final int PARAMS_FAVORITE = 2;

    private ViewPager2 viewPager;
    private TextView noMusicTips;
    private MusicPagerAdapter adapter;
    /**
     * Music to scroll to once its page's list arrives; it is cleared after the first scroll.
     */
    private CameraMusicItem mPositionMusicItem;
    private ImageView mChoiceMusicBox;
    private ImageView mChoiceOriginalBox;

    /**
     * Page whose first load scrolls to mPositionMusicItem; it is switched to the library page when
     * the current music is local.
     */
    private int mPositionIndex = PARAMS_ONLINE;


    public static DialogMusicSelect create() {
        return new DialogMusicSelect();
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        return AppCompatResources.getDrawable(mActivity, R.drawable.main_edit_dialog_background);
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        // Height is 68% of the screen height, truncated; a 2000 px screen gives 1360.
        return (int) (ScreenUtil.getScreenHeight(mActivity) * 0.68f);
    }

    @Override
    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isNavigationTransparent() {
        return true;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        // Non-Integer params, or an Integer other than the three page indices, fall through to the
        // base implementation.
        if (params instanceof Integer) {
            int index = (int) params;
            if (index == PARAMS_ONLINE) {
                return CameraMusicDataHelper.loadOnlineMusic();
            } else if (PARAMS_FAVORITE == index) {
                return CameraMusicDataHelper.loadSavedMusic();
            } else if (PARAMS_LIBRARY == index) {
                return CameraMusicDataHelper.loadDeviceMusic();
            }
        }
        return super.loadDataInBackgroundThread(params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMusicChanged(MusicChangedEvent event) {
        // The player is pointed at the new music with Integer.MAX_VALUE as the third argument, the
        // same call made when the sheet opens.
        BackgroundMusicPlayer.getInstance().setMusic(event.getMusic(), true, Integer.MAX_VALUE);
        // The music checkbox follows the music carried by the event, and a null music unchecks it.
        mChoiceMusicBox.setSelected(event.getMusic() != null);
        // All pages are notified, not only the visible one, since the old and new music may sit on
        // different pages.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), Integer.valueOf(1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMusicFavoriteChanged(MusicItemEvent event) {
        // The favorites list is reloaded, and its new list arrives through onDataLoaded.
        loadData(Integer.valueOf(PARAMS_FAVORITE));
        if (viewPager.getChildCount() > 0) {
            // ViewPager2's only child is its internal RecyclerView, whose adapter positions are
            // the page indices.
            View content = viewPager.getChildAt(0);
            if (content != null) {
                CameraMusicItem item = event.getItem();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Favorites is skipped because it is being reloaded; the other pages update
                    // the changed item in place.
                    if (i == PARAMS_FAVORITE) {
                        continue;
                    }
                    MusicPagerAdapter.MusicPageHolder holder = (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) content).findViewHolderForAdapterPosition(i);
                    // Pages that are not bound return null and are skipped.
                    if (holder != null) {
                        holder.updateItem(item);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_music_search) {
            ActivityMusicSearch.open(mActivity);
        } else if (id == R.id.dialog_choice_music_image || id == R.id.dialog_choice_music_text) {
            // Only the music toggle is rate-limited.
            if (!ClickUtil.isClickAllowed()) return;

            // The box is not flipped here; its state is only set when the sheet is built and in
            // onCameraMusicChanged.
            boolean selected = !mChoiceMusicBox.isSelected();

            BeautyManager.getInstance().toggleSavedMusic(selected);
        } else if (id == R.id.dialog_choice_original_image || id == R.id.dialog_choice_original_text) {
            // Unlike the music box, the mic box is flipped locally at once and the new state is
            // pushed to BeautyManager.
            boolean selected = !mChoiceOriginalBox.isSelected();
            mChoiceOriginalBox.setSelected(selected);
            BeautyManager.getInstance().setMicEnabled(selected);
        } else if (id == R.id.dialog_volume_image) {
            DialogMusicVolume.create().show(getActivityFragmentManager(), null);
        }
    }


    @Override
    public View onCreateBottomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_music_select, null);
        noMusicTips = view.findViewById(R.id.no_music_tips);
        viewPager = view.findViewById(R.id.dialog_view_pager);
        // With three pages, a limit of 2 keeps every page bound whichever tab is shown, so the
        // holders looked up by onDataLoaded and the event handlers can exist off screen.
        viewPager.setOffscreenPageLimit(2);
        adapter = new MusicPagerAdapter(mActivity, this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The empty-favorites tip shows only while the favorites page is selected and its
                // bound holder has no items; every other case hides it.
                if (position == PARAMS_FAVORITE) {
                    MusicPagerAdapter.MusicPageHolder holder = (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) viewPager.getChildAt(0)).findViewHolderForAdapterPosition(PARAMS_FAVORITE);
                    if (holder != null && holder.getMusicCount() == 0) {
                        noMusicTips.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                noMusicTips.setVisibility(View.GONE);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.dialog_tab_layout);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Each tab's title comes from the adapter for that page index.
                tab.setText(adapter.getTitleRes(position));
            }
        });
        mediator.attach();
        mChoiceMusicBox = view.findViewById(R.id.dialog_choice_music_image);
        // Both boxes start from BeautyManager's current state.
        mChoiceMusicBox.setSelected(BeautyManager.getInstance().getCurrentMusic() != null);
        mChoiceOriginalBox = view.findViewById(R.id.dialog_choice_original_image);
        mChoiceOriginalBox.setSelected(BeautyManager.getInstance().isMicEnabled());

        view.findViewById(R.id.dialog_music_search).setOnClickListener(this);

        mChoiceMusicBox.setOnClickListener(this);
        view.findViewById(R.id.dialog_choice_music_text).setOnClickListener(this);

        mChoiceOriginalBox.setOnClickListener(this);
        view.findViewById(R.id.dialog_choice_original_text).setOnClickListener(this);

        view.findViewById(R.id.dialog_volume_image).setOnClickListener(this);
        // The player is loaded with the current music when the sheet opens, and that music may be
        // null.
        BackgroundMusicPlayer.getInstance().setMusic(BeautyManager.getInstance().getCurrentMusic(), true, Integer.MAX_VALUE);
        mPositionMusicItem = BeautyManager.getInstance().getCurrentMusic();
        // Music without an HTTP path counts as local: the sheet opens on the library page without
        // animation, and that page's first load scrolls to it. Otherwise the online page does the
        // scroll.
        if (mPositionMusicItem != null && !mPositionMusicItem.hasHttpPath()) {
            mPositionIndex = PARAMS_LIBRARY;
            viewPager.setCurrentItem(PARAMS_LIBRARY, false);
        }
        // Registered last, after every view the event handlers touch has been assigned.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void onDataLoaded(Object params, Object data) {
        // Non-Integer params become -1 and are rejected by the range check, as is any load that
        // finishes before the pager has its RecyclerView child.
        final int position = params instanceof Integer ? (int) params : -1;
        if (position >= adapter.getItemCount() || position < 0 || viewPager.getChildCount() <= 0) {
            return;
        }
        final View content = viewPager.getChildAt(0);
        if (content != null) {
            MusicPagerAdapter.MusicPageHolder holder = (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) content).findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.setItems((List<CameraMusicItem>) data);
                // The tip is refreshed only for favorites data while that page is shown; for
                // example, removing the last favorite while on that tab shows the tip.
                if (position == PARAMS_FAVORITE && viewPager.getCurrentItem() == PARAMS_FAVORITE) {
                    if (holder.getMusicCount() == 0) {
                        noMusicTips.setVisibility(View.VISIBLE);
                    } else {
                        noMusicTips.setVisibility(View.GONE);
                    }
                }
                // The scroll happens once, for the chosen page only; clearing the field stops
                // later reloads, such as favorite changes, from jumping the list again.
                if (mPositionMusicItem != null && position == mPositionIndex) {
                    holder.scrollToItem(mPositionMusicItem);
                    mPositionMusicItem = null;
                }
            } else {
                // The page holder is not bound yet; retry once the pager has laid out.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder is still missing after this single retry, the loaded list
                        // is dropped.
                        MusicPagerAdapter.MusicPageHolder holder = (MusicPagerAdapter.MusicPageHolder) ((RecyclerView) content).findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.setItems((List<CameraMusicItem>) data);
                            if (position == PARAMS_FAVORITE && viewPager.getCurrentItem() == PARAMS_FAVORITE) {
                                if (holder.getMusicCount() == 0) {
                                    noMusicTips.setVisibility(View.VISIBLE);
                                } else {
                                    noMusicTips.setVisibility(View.GONE);
                                }
                            }
                            if (mPositionMusicItem != null && position == mPositionIndex) {
                                holder.scrollToItem(mPositionMusicItem);
                                mPositionMusicItem = null;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no event reaches views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onMusicInfoSelected(View view, CameraMusicItem musicItem) {
        // Rate-limited so fast repeated taps don't stack several info dialogs.
        if (ClickUtil.isClickAllowed()) {
            DialogMusicInfo.create(musicItem).show(getActivityFragmentManager(), null);
        }
    }

    @Override
    public void onMusicSelected(View view, CameraMusicItem musicItem) {
        // The trim control closes this sheet and opens the trim sheet for the tapped item.
        if (view.getId() == R.id.item_trim) {
            dismiss();
            DialogMusicTrim.create(musicItem).show(getActivityFragmentManager(), null);
        } else {
            // Tapping the current music again clears it by passing null; any other item becomes
            // the current music.
            if (ObjectEqualsUtil.isEqual(musicItem, BeautyManager.getInstance().getCurrentMusic())) {
                BeautyManager.getInstance().playMusic(null);
            } else {
                BeautyManager.getInstance().playMusic(musicItem);
            }
        }
    }

    @Override
    public void onPause() {
        // The play request is dropped before the base pause and restored after the base resume.
        BackgroundMusicPlayer.getInstance().setPlayRequested(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BackgroundMusicPlayer.getInstance().setPlayRequested(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(Integer.valueOf(PARAMS_ONLINE));
        loadData(Integer.valueOf(PARAMS_FAVORITE));
        loadData(Integer.valueOf(PARAMS_LIBRARY));

    }

    public static void addSystemUiFlag(View view, int flag) {
        // ORs the flag into the view's existing flags, so flags already set, including those from
        // super.setSystemUiFlags, are kept.
        view.setSystemUiVisibility(flag | view.getSystemUiVisibility());
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        super.setSystemUiFlags(dialog, window);
        // Adds sticky immersive fullscreen on top of the base flags.
        addSystemUiFlag(window.getDecorView(), View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }
}
