/*
 * Plays live channels full-screen with ExoPlayer and lets a remote, touch gestures, a category
 * list and a channel list choose what plays. Each category emission from the view model loads that
 * category's channels. The first non-empty channel list starts playback. Arrow keys, list clicks
 * and typed digits all end in playChannelAt, which either rebuilds the player through playChannel
 * or asks for a password when the channel is locked. One Handler and the shared pendingRunnable
 * field serve both the overlay hide timer and the digit-entry loop, so posting one cancels the
 * other. Lock, favorite and order changes go through popups and password dialogs, and are saved to
 * the view models and channelOrderDao.
 */
package com.britetro.panoramauser.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.OnTouch;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.britetro.panoramauser.QuickPlayerApp;
import com.britetro.panoramauser.adapter.LiveAdapter;
import com.britetro.panoramauser.adapter.LiveCatAdapter;
import com.britetro.panoramauser.api.ApiClient;
import com.britetro.panoramauser.api.EpgApi;
import com.britetro.panoramauser.database.category.CategoryViewModel;
import com.britetro.panoramauser.database.channel.ChannelViewModel;
import com.britetro.panoramauser.database.order.ChannelOrderDao;
import com.britetro.panoramauser.viewmodel.ViewModelFactory;
import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.response.EpgResponse;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.TrackSelectionHelper;
import com.britetro.panoramauser.utils.UrlBuilder;

import dagger.android.AndroidInjection;

import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Views are bound by ButterKnife in onCreate, so they are null until bind runs. viewModelFactory
 * is filled by Dagger before any view model lookup.
 */
public class LiveActivity extends BaseActivity {
    @BindView(flash.pro.v5.R.id.player_view)
    PlayerView playerView;
    @BindView(flash.pro.v5.R.id.channels_Rv)
    ListView channelsRV;
    @BindView(flash.pro.v5.R.id.packages_Rv)
    ListView packagesRV;
    @BindView(flash.pro.v5.R.id.menu_layout)
    ConstraintLayout menuLayout;
    @BindView(flash.pro.v5.R.id.menu_layout_2)
    ConstraintLayout menuLayout2;
    @BindView(flash.pro.v5.R.id.channel_details)
    ConstraintLayout channelDetailsLayout;
    @BindView(flash.pro.v5.R.id.m_channel_img)
    ImageView mChannelImage;
    @BindView(flash.pro.v5.R.id.m_channel_number)
    TextView mChannelNumber;
    @BindView(flash.pro.v5.R.id.m_channel_title)
    TextView mChannelName;
    @BindView(flash.pro.v5.R.id.m_channel_group)
    TextView mChannelGroup;
    @BindView(flash.pro.v5.R.id.epg_start)
    TextView epgStart;
    @BindView(flash.pro.v5.R.id.epg_end)
    TextView epgEnd;
    @BindView(flash.pro.v5.R.id.epg_desc)
    TextView epgDescription;
    @BindView(flash.pro.v5.R.id.epg_title)
    TextView epgTitle;
    @BindView(flash.pro.v5.R.id.search_view)
    SearchView searchView;
    @BindView(flash.pro.v5.R.id.search_key)
    TextView search_key;
    @BindView(flash.pro.v5.R.id.select_tracks_button)
    Button selectTracksButton;
    @Inject
    ViewModelFactory viewModelFactory;

    /**
     * Adapters hold the lists shown on screen. Indexes into them, such as channelIndex and
     * categoryIndex, are only meaningful against their current contents.
     */
    private LiveAdapter channelAdapter;
    private LiveCatAdapter categoryAdapter;

    /**
     * Player, selector and source are created together in playChannel and nulled together in
     * releasePlayer. A null player therefore means no playback is set up.
     */
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private MediaSource mediaSource;
    private Channel playingChannel;
    /**
     * Track choices outlive each player: releasePlayer copies them here and playChannel applies
     * them to the next selector.
     */
    private DefaultTrackSelector.Parameters trackParameters;

    /**
     * True while the track dialog is open, so a second click cannot open another dialog.
     */
    private boolean trackSelectionPending;

    private GestureDetector gestureDetector;

    /**
     * Positions of the playing channel and the selected category. categoryIndex starts at 0 here
     * but onCreate sets it to 1.
     */
    private int channelIndex = 0, categoryIndex = 0;

    private ChannelViewModel channelViewModel;
    private CategoryViewModel categoryViewModel;

    /**
     * Digits typed on the remote, still waiting to be turned into a channel number by
     * commitChannelNumber.
     */
    private String digitBuffer = "";
    /**
     * Created during field setup on the activity's thread, so posted runnables run on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Counts one-second passes of the digit-commit loop since the last digit was typed.
     */
    private int digitTicks;
    /**
     * Stays true until a non-empty channel list has started playback.
     */
    private boolean firstLoad = true;
    private PopupWindow channelSettingsPopup, categorySettingsPopup;

    /**
     * Holds either the overlay hide timer or the digit-commit loop. Whichever was posted last is
     * the one removeCallbacks cancels.
     */
    private Runnable pendingRunnable;
    /**
     * Delayed EPG request for the channel most recently shown. It is replaced and cancelled on
     * every channel change.
     */
    private Runnable epgFetchRunnable;
    private ChannelOrderDao channelOrderDao;
    private EpgApi epgApi;

    Button favoriteButton, channelLockButton, categoryLockButton;

    Button categoryUpButton, categoryDownButton;

    EditText searchText;
    DataSource.Factory dataSourceFactory;

    /**
     * Static, so one cookie store is shared by every instance of this activity in the process.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // Cookies are stored only for the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(flash.pro.v5.R.layout.activity_live);
        // Injection has to happen before the ViewModelProviders calls below, because they read
        // viewModelFactory.
        AndroidInjection.inject(this);
        // Binding needs the layout set by setContentView. Every @BindView field and @OnClick
        // handler depends on this call.
        ButterKnife.bind(this);

        epgApi = ApiClient.getClient().create(EpgApi.class);

        // Installs the static cookie manager as the process-wide default only when it is not
        // already set. Recreating the activity then keeps the same store.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        try {
            channelIndex = 0;
            // Starting index for the category list. observeCategories clamps it to the last
            // category when the list is shorter.
            categoryIndex = 1;
        } catch (Exception ignored) {
        }

        trackParameters = new DefaultTrackSelector.ParametersBuilder(this).build();

        channelViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        // categoryViewModel is created only when the package name contains "pan".
        // observeCategories, saveCategoryOrder and persistCategoryLock all use it.
        if (getPackageName().contains("pan")) {
            categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);
        }
        channelOrderDao = ViewModelProviders.of(this, viewModelFactory).get(ChannelOrderDao.class);


        channelAdapter = new LiveAdapter(this);
        categoryAdapter = new LiveCatAdapter(this);
        channelsRV.setAdapter(channelAdapter);
        packagesRV.setAdapter(categoryAdapter);

        gestureDetector = new GestureDetector(this, new GestureListener());

        // Starts the chain category list, then channel list, then first playback. Nothing plays
        // until the category emission arrives.
        observeCategories();

        createChannelPopup();
        createCategoryPopup();
        // Must run before hideSearch is ever called, because it assigns the searchText field that
        // hideSearch clears.
        setupSearchView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are handled. Key releases and repeats of other actions always go
        // straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the search first, then the menu. Only when neither is open does it
            // release the player and finish.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isSearchVisible()) {
                    hideSearch();
                    return true;
                }
                if (isMenuVisible()) {
                    hideMenu();
                    return true;
                } else {
                    //exit
                    if (playerView != null) {
                        releasePlayer();
                    }
                    finish();
                }
            }
            // Enter or center opens the menu when it is hidden. While the menu is open the key
            // falls through to the focused list.
            if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    || KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    showMenu();
                    return true;
                }
            }
            // Left or right shows the channel details overlay for 8 s. Reusing pendingRunnable
            // cancels any digit entry still waiting to commit.
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()
                    || KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                if (!isMenuVisible() && channelDetailsLayout.getVisibility() == View.GONE) {
                    channelDetailsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(pendingRunnable);
                    pendingRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
                    handler.postDelayed(pendingRunnable, 8 * 1000);
                }
            }
            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    // Down steps to the previous channel and wraps. For example, with 50 channels,
                    // index 0 becomes 50 - 1 = 49.
                    channelIndex = (channelIndex == 0 ? channelAdapter.getCount() : channelIndex) - 1;
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    // Up steps to the next channel and wraps from the last index back to 0. For
                    // example, 49 of 50 becomes 0.
                    if (channelIndex == (channelAdapter.getCount() - 1)) {
                        channelIndex = 0;
                    } else {
                        channelIndex = channelIndex + 1;
                    }
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            // Each digit key is handled the same way: append it, show the buffer, and check the
            // 1-based number against the list. With 50 channels, typing 1 then 2 gives "12", index
            // 11, and starts commitChannelNumber. Typing 7 then 5 gives "75", index 74, which
            // shows the message instead. The loop started by the 7 keeps running and later clears
            // the "75".
            if (KeyEvent.KEYCODE_0 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "0";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    // Channel numbers on screen start at 1 while adapter positions start at 0, so
                    // the number is shifted down before comparing it with the last index.
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_1 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "1";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_2 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "2";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_3 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "3";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_4 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "4";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_5 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "5";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_6 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "6";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_7 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "7";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_8 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "8";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_9 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE)
                        search_key.setVisibility(View.VISIBLE);

                    digitBuffer += "9";
                    search_key.setText(digitBuffer);
                    int num = typedNumber();
                    num = num - 1;
                    if (num > (channelAdapter.getCount() - 1)) {
                        search_key.setText("No exist data");
                    } else
                        commitChannelNumber();
                    return true;
                }
            }
        }
        // Unhandled keys, and Back after finish has been called, go to the default handling.
        return super.dispatchKeyEvent(event);
    }

    @OnItemClick(flash.pro.v5.R.id.channels_Rv)
    public void onChannelItemClick(AdapterView<?> adapter, int position) {
        // Index is stored before playing, so showChannelDetails and the arrow keys continue from
        // the tapped row.
        channelIndex = position;
        onChannelChanged();
        playChannelAt(position);
    }

    @OnItemLongClick(flash.pro.v5.R.id.channels_Rv)
    public boolean onLongChannelItemClick(AdapterView<?> adapter, int position) {
        // Returning true consumes the long press so no item click follows it.
        showChannelSettings(channelAdapter.getChannel(position));
        return true;
    }

    @OnItemClick(flash.pro.v5.R.id.packages_Rv)
    public void onPackageItemClick(AdapterView<?> adapter, int position) {
        Category category = categoryAdapter.getCategory(position);
        // Unlocked categories open at once. Locked ones need the stored password, or a new
        // password first when none has been set.
        if (!category.isLocked()) {
            categoryIndex = position;
            // Channels restart at the top of the newly chosen category.
            channelIndex = 0;
            loadChannels(category.getId());
            onChannelChanged();

            // Moves remote focus into the channel list so the next key press picks a channel.
            channelsRV.requestFocus();
            channelsRV.setSelection(0);
        } else {
            if (!isPasswordEmpty()) {
                promptCategoryPasswordAt(category, position);
            } else {
                showPasswordCreateDialog();
            }
        }
    }

    @OnItemLongClick(flash.pro.v5.R.id.packages_Rv)
    public boolean onLongCategoryItemClick(AdapterView<?> adapter, int position) {
        showCategorySettings(position);
        return true;
    }

    @Override
    @OnTouch(flash.pro.v5.R.id.player_view)
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called from GestureListener.onFling for a horizontal fling toward the right.
     */
    public void onSwipeRight() {
    }

    /**
     * Called from GestureListener.onFling for a horizontal fling toward the left.
     */
    public void onSwipeLeft() {
    }

    /**
     * Called from GestureListener.onFling for a vertical fling upward.
     */
    public void onSwipeUp() {
    }

    /**
     * Called from GestureListener.onFling for a vertical fling downward.
     */
    public void onSwipeDown() {
    }

    @OnClick({flash.pro.v5.R.id.select_tracks_button})
    public void setSelectTracksButtonClick(View view) {
        // Opens the dialog only when no dialog is already open and the current selector has tracks
        // to choose from.
        if (view == selectTracksButton
                && !trackSelectionPending
                && TrackSelectionHelper.isAvailable(trackSelector)) {
            trackSelectionPending = true;
            // The dismiss callback clears the pending flag so the button works again after the
            // dialog closes.
            TrackSelectionHelper.createDialog(trackSelector, dialog -> trackSelectionPending = false)
                    .show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // Same order as the Back branch of dispatchKeyEvent: search, then menu, then releasing the
        // player and leaving.
        if (isSearchVisible()) {
            hideSearch();
        } else if (isMenuVisible()) {
            hideMenu();
        } else {
            if (playerView != null) {
                releasePlayer();
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({flash.pro.v5.R.id.me_btn_change_scale})
    public void setVideoAspectSize() {
        int aspectSize = playerView.getResizeMode();
        // cycle through the resize modes, wrapping back to the first after the last one
        if (aspectSize == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else {
            // ExoPlayer numbers its resize modes consecutively from FIT 0 to ZOOM 4. Incrementing
            // therefore steps FIT, FIXED_WIDTH, FIXED_HEIGHT, FILL, ZOOM before the branch above
            // wraps back.
            playerView.setResizeMode(++aspectSize);
        }
    }

    @OnClick({flash.pro.v5.R.id.search})
    public void onSearchButtonClick() {
        showSearch();
    }

    private boolean isSearchVisible() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only three callbacks act: errors and position jumps that carry an error retry the same
     * source, and state changes refresh the track button.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // retry prepares the player again with the source it already has, so the same channel
            // resumes without a rebuild.
            player.retry();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The number of selectable tracks is known only once media is prepared, so the button
            // state is refreshed on each playback state change.
            updateTrackButton();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Retries only when the player still reports a playback error after a position jump.
            if (player.getPlaybackError() != null) {
                player.retry();
            }
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

    }

    private void updateTrackButton() {
        // Disabled while there is no player, for example after releasePlayer in onStop, and while
        // the selector has no tracks to choose from.
        selectTracksButton.setEnabled(
                player != null && TrackSelectionHelper.isAvailable(trackSelector));
    }

    private void observeCategories() {
        // Loading is triggered before observing. The observer then receives the current list and
        // every later change for as long as the activity lives.
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories().observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                categoryAdapter.setCategories(categories);
                // Every category emission reloads channels for categoryIndex, kept inside the new
                // list: with only "All channels" the start index 1 falls back to it.
                categoryIndex = Math.min(categoryIndex, categories.size() - 1);
                // The channel list follows every category change, including reorders written back
                // by saveCategoryOrder.
                loadChannels(categoryAdapter.getCategory(categoryIndex).getId());
            }
        });
    }

    private void loadChannels(String id) {
        // Id "-1" picks the view model's default channel list. Any other id is set as the category
        // filter of the shared category channel list.
        boolean isDefault = id.equals("-1");
        try {
            if (isDefault) {
                channelViewModel.loadDefaultChannels();
                // Each call registers one more observer tied to the activity. Earlier observers
                // stay until the activity is destroyed, but only the list last asked for delivers.
                channelViewModel.getDefaultChannels().observe(this, new Observer<List<Channel>>() {
                    @Override
                    public void onChanged(List<Channel> channelList) {
                        channelAdapter.setChannels(channelList);
                        // Puts the selection on the first row of the new list.
                        channelsRV.setSelectionAfterHeaderView();
                        // Pressing left from the channel list moves remote focus to the category
                        // list.
                        channelsRV.setNextFocusLeftId(packagesRV.getId());
                        channelsRV.requestFocus();
                        // Only the first list with channels starts playback. Later lists only
                        // refresh the view and focus.
                        if (firstLoad) {
                            playChannelAt(channelIndex);
                            // Keeps firstLoad true after an empty list, so the next non-empty
                            // emission still starts playback. For example, an empty list gives a
                            // count of 0, leaving firstLoad true.
                            firstLoad = channelAdapter.getCount() == 0;
                        }
                    }
                });
            } else {
                // Changing the category id on the view model changes which channels the category
                // list below emits.
                channelViewModel.setCategoryId(id);
                channelViewModel.getCategoryChannels().observe(this, new Observer<List<Channel>>() {
                    @Override
                    public void onChanged(List<Channel> channelList) {
                        channelAdapter.setChannels(channelList);
                        channelsRV.setSelectionAfterHeaderView();
                        channelsRV.setNextFocusLeftId(packagesRV.getId());
                        channelsRV.requestFocus();
                        // Same first-playback rule as the default branch above.
                        if (firstLoad) {
                            playChannelAt(channelIndex);
                            firstLoad = channelAdapter.getCount() == 0;
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }


    private void playChannel(Channel channel) {
        // Releasing first always leaves player null, so the block below runs on every call and
        // builds a new player for the channel.
        releasePlayer();
        playingChannel = channel;
        if (player == null) {
            // Stream address is built from the "live" section and the channel's stream id with a
            // ".ts" suffix.
            Uri uri = Uri.parse(UrlBuilder.buildStreamUrl("live", channel.getStreamId().toString() + ".ts"));
            dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "panoramauser"));
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // The renderers factory comes from the application class, and true is passed to it.
            RenderersFactory renderersFactory = ((QuickPlayerApp) getApplication()).buildRenderersFactory(true);
            trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
            // Reapplies the track choices saved from the previous player.
            trackSelector.setParameters(trackParameters);
            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(true);
            // The view is given the player only when the package name contains "nor". In other
            // cases the player is built and prepared without being set on this view.
            if (getPackageName().contains("nor")) {
                playerView.setPlayer(player);
            }
            // No on-screen controls, because channels are changed with keys and gestures.
            playerView.setUseController(false);
            // Supplies the text the view shows when playback fails.
            playerView.setErrorMessageProvider(new ErrorMessageProvider());

            playerView.setKeepScreenOn(true);
            // Needs dataSourceFactory, which is assigned a few lines above.
            mediaSource = buildMediaSource(uri);
            player.prepare(mediaSource);
            updateTrackButton();
        }
    }

    private void playChannelAt(int i) {
        // A null channel from the adapter ends the call with no effect.
        Channel c = channelAdapter.getChannel(i);
        if (c != null) {
            try {
                // Locked channels go to the password dialog, which repeats these same steps when
                // the password matches.
                if (!c.isLocked()) {
                    playChannel(c);
                    showChannelDetails(i);
                    hideMenu();
                    digitBuffer = "";
                    // Playing a channel from search results closes the search and reloads the
                    // channel's own category in place of the results.
                    if (isSearchVisible()) {
                        hideSearch();
                        loadChannels(c.getCategoryId());
                    }
                } else {
                    promptChannelPasswordAt(c, i);
                }
            } catch (Exception ignored) {
            }
        }
    }


    private void releasePlayer() {
        if (player != null) {
            // Parameters are read before release because the selector is dropped along with the
            // player.
            captureTrackParameters();
            player.release();
            // Nulling the fields lets onStart and playChannel detect that a rebuild is needed, and
            // makes updateTrackButton disable the button.
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private void captureTrackParameters() {
        // With no selector, for example before the first channel, the last saved parameters stay
        // as they are.
        if (trackSelector != null) {
            trackParameters = trackSelector.getParameters();
        }
    }

    /** The typed number, or Integer.MAX_VALUE, past any list, when it is too long for an int. */
    private int typedNumber() {
        // Needs at least one digit in the buffer, because BigInteger cannot parse an empty string.
        // Key handlers append a digit just before calling it, and the commit loop checks isEmpty
        // first. For example, "99999999999" is clamped to 2147483647.
        return new BigInteger(digitBuffer).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
    }

    private void scheduleDigitCommit() {
        // Each tick reposts the same runnable one second later, which makes the commit loop in
        // commitChannelNumber.
        digitTicks++;
        long uptimeMillis = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(pendingRunnable, uptimeMillis);
    }


    private void commitChannelNumber() {
        // Cancels the previous digit loop or overlay timer, so each typed digit restarts the wait
        // from zero.
        handler.removeCallbacks(pendingRunnable);
        digitTicks = 0;
        pendingRunnable = () -> {
            // The runnable first runs at once with 0 ticks, then after 1, 2, 3 and 4 seconds. The
            // fifth run sees 4 ticks and commits, about 4 s after the last digit. While the buffer
            // is empty it keeps reposting every second until pendingRunnable is cancelled or
            // replaced.
            if (digitTicks <= 3 || digitBuffer.isEmpty()) {
                scheduleDigitCommit();
            } else {
                int num = typedNumber();
                num = num - 1;
                // Checked again at commit time because the channel list may have changed during
                // the wait.
                if (num < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    channelIndex = num;
                    onChannelChanged();
                    playChannelAt(num);
                } else {
                    // Numbers past the end are dropped, so the next digit starts a fresh number.
                    digitBuffer = "";
                    search_key.setVisibility(View.GONE);
                }
            }
        };
        // Running it directly counts the first tick now instead of one second later.
        pendingRunnable.run();
    }

    private void onChannelChanged() {
    }

    private void showMenu() {
        // Both menu layouts are always shown and hidden together, so isMenuVisible only checks the
        // first one.
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        channelsRV.requestFocus();
        // Highlights and scrolls to the playing channel so the remote starts from it.
        channelsRV.setSelection(channelIndex);
        channelsRV.smoothScrollToPosition(channelIndex);
    }

    private void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        menuLayout2.setVisibility(View.GONE);
    }

    /**
     * The menu counts as visible only when menuLayout is VISIBLE. Both GONE and INVISIBLE count as
     * hidden.
     */
    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    private void showChannelDetails(int i) {
        // Hidden first and shown again after the new values are set, so the old channel's text
        // does not flash.
        channelDetailsLayout.setVisibility(View.GONE);

        // Cancels any pending hide timer or digit loop and any EPG request for the previous
        // channel. Quick zapping therefore only fetches the guide for the last channel.
        handler.removeCallbacks(pendingRunnable);
        handler.removeCallbacks(epgFetchRunnable);

        // Shows the 1-based number padded to three digits. For example, index 4 shows "005", index
        // 122 shows "123", and index 999 shows "1000".
        mChannelNumber.setText(String.format(Locale.ENGLISH, "%03d", i + 1));
        mChannelName.setText(channelAdapter.getChannel(i).getName());
        // Group name comes from the selected category, not from the channel itself.
        mChannelGroup.setText(categoryAdapter.getCategory(categoryIndex).getName());
        String imgUrl = channelAdapter.getChannel(i).getImage();
        // The same no_image drawable is shown while loading and when the logo fails to load.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(flash.pro.v5.R.drawable.no_image)
                .error(flash.pro.v5.R.drawable.no_image)
                .centerCrop();
        // Uses the application context so the request is not tied to this activity's lifecycle.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(imgUrl);
        requestBuilder.apply(options);
        requestBuilder.into(mChannelImage);

        channelDetailsLayout.setVisibility(View.VISIBLE);

        // The stream id is read now, so a list swapped within the 1.5 s delay changes nothing.
        String streamId = channelAdapter.getChannel(i).getStreamId().toString();
        epgFetchRunnable = () -> loadEpg(streamId);

        // Guide fields are emptied so the previous channel's programme never shows under the new
        // channel.
        epgStart.setText("");
        epgEnd.setText("");
        epgTitle.setText("");
        epgDescription.setText("");

        // The guide is fetched 1.5 s after the change, and the overlay hides after 8 s unless a
        // later call cancels it.
        handler.postDelayed(epgFetchRunnable, 1500);

        pendingRunnable = () -> channelDetailsLayout.setVisibility(View.GONE);
        handler.postDelayed(pendingRunnable, 8 * 1000);
    }

    private void loadEpg(String streamId) {
        // Retrofit delivers the callback on the Android main thread, so the views can be set
        // directly inside it.
        epgApi.getEpg(UrlBuilder.buildEpgUrl(streamId)).enqueue(new Callback<EpgResponse>() {
            @Override
            public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
                // Only the first guide item is shown, and an empty or missing body leaves the
                // fields blank.
                if (response.body() != null && response.body().getItems().size() > 0) {
                    // Start and end times are formatted as 24-hour "HH:mm" by
                    // SplashScreen.formatTime.
                    epgStart.setText(SplashScreen.formatTime(
                            response.body().getItems().get(0).getStart(), "HH:mm"));
                    epgEnd.setText(SplashScreen.formatTime(
                            response.body().getItems().get(0).getEnd(), "HH:mm"));
                    // Title and description arrive Base64-encoded and become text with the
                    // platform's default charset.
                    byte[] title = Base64.decode(response.body().getItems().get(0).getTitle(), Base64.DEFAULT);
                    epgTitle.setText(new String(title));
                    byte[] desc = Base64.decode(response.body().getItems().get(0).getDescription(), Base64.DEFAULT);
                    epgDescription.setText(new String(desc));
                }
            }

            @Override
            public void onFailure(Call<EpgResponse> call, Throwable t) {

            }
        });
    }

    private void showSearch() {
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        // Search takes the place of the category list on screen.
        packagesRV.setVisibility(View.GONE);
    }

    private void hideSearch() {
        searchView.setVisibility(View.GONE);
        // If the field held text, clearing it fires onQueryTextChange with an empty query, which
        // reloads the selected category in place of the search results.
        searchText.setText("");
        searchView.clearFocus();
        packagesRV.setVisibility(View.VISIBLE);
    }

    private void createCategoryPopup() {
        // Each popup is inflated once. Its buttons are kept in fields and get new listeners every
        // time the popup is shown.
        @SuppressLint("InflateParams") View popupView = getLayoutInflater().inflate(flash.pro.v5.R.layout.category_settings, null, false);
        // The true argument makes the popup focusable, so remote keys go to its buttons while it
        // is open.
        categorySettingsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categorySettingsPopup.setOutsideTouchable(true);
        categorySettingsPopup.setTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        categorySettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        categoryLockButton = popupView.findViewById(flash.pro.v5.R.id.btn_lock);
        categoryUpButton = popupView.findViewById(flash.pro.v5.R.id.button_up);
        categoryDownButton = popupView.findViewById(flash.pro.v5.R.id.button_down);
    }

    private void createChannelPopup() {
        @SuppressLint("InflateParams") View popupView = getLayoutInflater().inflate(flash.pro.v5.R.layout.channel_settings, null, false);
        channelSettingsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelSettingsPopup.setOutsideTouchable(true);
        channelSettingsPopup.setTouchable(true);
        channelSettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both lookups search the channel_settings layout, so btn_lock here is the channel's lock
        // button rather than the category's.
        favoriteButton = popupView.findViewById(flash.pro.v5.R.id.btn_favorite);
        channelLockButton = popupView.findViewById(flash.pro.v5.R.id.btn_lock);
    }

    private void showCategorySettings(int i) {
        // The position is kept in a one-element array so the listeners can update it while the
        // category moves up and down.
        final int[] index = {i};
        categorySettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);

        // Listeners are replaced on each showing, so they always act on the category the popup was
        // opened for.
        categoryUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves up only from index 1 or higher. For example, index 3 calls moveUp(3),
                // becomes 2, saves the order and reselects row 2.
                if (index[0] > 0) {
                    categoryAdapter.moveUp(index[0]);
                    index[0]--;
                    saveCategoryOrder();
                    packagesRV.setSelection(index[0]);
                }
            }
        });

        categoryDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves down only while a row exists below. With 5 categories, index 4 stays where
                // it is.
                if (index[0] < (categoryAdapter.getCount() - 1)) {
                    categoryAdapter.moveDown(index[0]);
                    index[0]++;
                    saveCategoryOrder();
                    packagesRV.setSelection(index[0]);
                }
            }
        });

        // Label reflects the category at the opening position, and it is not refreshed after
        // moves.
        if (categoryAdapter.getCategory(i).isLocked()) {
            categoryLockButton.setText(getResources().getString(flash.pro.v5.R.string.remove_lock));
        } else {
            categoryLockButton.setText(getResources().getString(flash.pro.v5.R.string.add_lock));
        }
        categoryLockButton.setOnClickListener(view -> {
            // With a password set, locking happens at once but unlocking asks for the password.
            // Without a password the user must create one first.
            if (!isPasswordEmpty()) {
                //password not empty
                if (categoryAdapter.getCategory(index[0]).isLocked()) {
                    promptCategoryPassword(categoryAdapter.getCategory(index[0]));
                } else {
                    //set category lock value
                    categoryAdapter.getCategory(index[0]).setLocked(true);
                    persistCategoryLock(categoryAdapter.getCategory(index[0]));
                    categorySettingsPopup.dismiss();
                }
            } else {
                showPasswordCreateDialog();
            }
        });
    }

    private void saveCategoryOrder() {
        // Rebuilds the complete order from the adapter's current list, using each category's
        // position as its order value.
        List<ChannelSetting> favoriteOrders = new ArrayList<>();
        List<Category> categories = categoryAdapter.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            // Each category becomes a record with its id, its position, true, its lock state and
            // the number 2, the same form persistCategoryLock writes.
            favoriteOrders.add(new ChannelSetting(categories.get(i).getId(), i, true, categories.get(i).isLocked(), 2));
        }

        channelOrderDao.insertAll(favoriteOrders);

        // Copies the new order and lock values back onto the matching category objects by id
        // before handing them to the view model.
        for (ChannelSetting order : favoriteOrders) {
            for (Category category : categories) {
                if (order.getId().equals(category.getId())) {
                    category.setOrder(order.getOrder());
                    category.setLocked(order.isLocked());
                }
            }
        }

        // The view model update can cause the category observer to emit again, which reloads
        // channels for categoryIndex.
        categoryViewModel.updateCategories(categories);
    }


    private void showChannelSettings(Channel channel) {
        channelSettingsPopup.showAtLocation(playerView, Gravity.CENTER, 0, 0);

        // Labels show whether the action adds or removes the favorite or lock for this channel.
        if (channel.isFavorite()) {
            favoriteButton.setText(getResources().getString(flash.pro.v5.R.string.remove_fav));
        } else {
            favoriteButton.setText(getResources().getString(flash.pro.v5.R.string.add_fav));
        }

        if (channel.isLocked()) {
            channelLockButton.setText(getResources().getString(flash.pro.v5.R.string.remove_lock));
        } else {
            channelLockButton.setText(getResources().getString(flash.pro.v5.R.string.add_lock));
        }

        // Favorites toggle without a password check, and the change is saved at once.
        favoriteButton.setOnClickListener(view -> {
            channel.setFavorite(!channel.isFavorite());
            saveChannel(channel);
            channelSettingsPopup.dismiss();
        });

        channelLockButton.setOnClickListener(view -> {
            // Locking needs only an existing password, while unlocking asks for it through
            // promptChannelPassword.
            if (!isPasswordEmpty()) {
                //password not empty
                if (channel.isLocked()) {
                    promptChannelPassword(channel);
                } else {
                    //set channel lock value
                    channel.setLocked(true);
                    saveChannel(channel);
                    channelSettingsPopup.dismiss();
                }
            } else {
                showPasswordCreateDialog();
            }
        });
    }

    private boolean isPasswordEmpty() {
        // An empty stored value means no password has been created yet.
        String password = AppUtils.getString("user_password");
        return password.length() == 0;
    }

    private void promptChannelPassword(Channel channel) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialog = getLayoutInflater().inflate(flash.pro.v5.R.layout.dialog_enter_password, null);
        final EditText password = dialog.findViewById(flash.pro.v5.R.id.password);
        // Focus alone does not raise the keyboard, which suits a remote. Clicking the field raises
        // it through showKeyboard.
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        Button enterButton = dialog.findViewById(flash.pro.v5.R.id.enter_password);
        alertDialogBuilder.setView(dialog);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the keyboard hidden when the dialog first opens.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String userPass = AppUtils.getString("user_password");
                // An empty entry is rejected even before comparing, and the dialog closes after
                // either outcome.
                if (!pass.isEmpty() && pass.equals(userPass)) {
                    channel.setLocked(false);
                    // Unlocking is saved and the settings popup closes. A wrong password leaves
                    // the popup open.
                    saveChannel(channel);
                    channelSettingsPopup.dismiss();
                } else {
                    showToast("Wrong Password");
                }
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Same dialog as promptChannelPassword, but a correct password plays the locked channel
     * without clearing its lock. The next visit asks again.
     */
    private void promptChannelPasswordAt(Channel channel, int index) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialog = getLayoutInflater().inflate(flash.pro.v5.R.layout.dialog_enter_password, null);
        final EditText password = dialog.findViewById(flash.pro.v5.R.id.password);
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        Button enterButton = dialog.findViewById(flash.pro.v5.R.id.enter_password);
        alertDialogBuilder.setView(dialog);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String userPass = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(userPass)) {

                    // Repeats the steps playChannelAt takes for an unlocked channel, so playback,
                    // details, menu, digits and search end in the same state.
                    playChannel(channel);
                    showChannelDetails(index);
                    hideMenu();
                    digitBuffer = "";
                    if (isSearchVisible()) {
                        hideSearch();
                        loadChannels(channel.getCategoryId());
                    }

                } else {
                    showToast("Wrong Password");
                }
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Same dialog as promptChannelPassword, but a correct password unlocks and saves the category,
     * then closes the settings popup.
     */
    private void promptCategoryPassword(Category category) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialog = getLayoutInflater().inflate(flash.pro.v5.R.layout.dialog_enter_password, null);
        final EditText password = dialog.findViewById(flash.pro.v5.R.id.password);
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        Button enterButton = dialog.findViewById(flash.pro.v5.R.id.enter_password);
        alertDialogBuilder.setView(dialog);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String userPass = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(userPass)) {
                    category.setLocked(false);
                    persistCategoryLock(category);
                    categorySettingsPopup.dismiss();
                } else {
                    showToast("Wrong Password");
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * A correct password opens the category's channels for this visit only and leaves the category
     * locked.
     */
    private void promptCategoryPasswordAt(Category category, int position) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialog = getLayoutInflater().inflate(flash.pro.v5.R.layout.dialog_enter_password, null);
        final EditText password = dialog.findViewById(flash.pro.v5.R.id.password);
        password.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        Button enterButton = dialog.findViewById(flash.pro.v5.R.id.enter_password);
        alertDialogBuilder.setView(dialog);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String userPass = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(userPass)) {
                    // Applies the same index changes as an unlocked click in onPackageItemClick.
                    categoryIndex = position;
                    channelIndex = 0;
                    loadChannels(category.getId());
                    onChannelChanged();

                    channelsRV.requestFocus();
                    channelsRV.setSelection(0);

                } else {
                    showToast("Wrong Password");
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Offers the two-field form used whenever a lock action finds no stored password.
     */
    public void showPasswordCreateDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View dialog = getLayoutInflater().inflate(flash.pro.v5.R.layout.dialog_new_password, null);
        TextView title = dialog.findViewById(flash.pro.v5.R.id.dialog_title);
        title.setText(getResources().getString(flash.pro.v5.R.string.create_pass));
        final EditText password = dialog.findViewById(flash.pro.v5.R.id.password);
        final EditText confirmPassword = dialog.findViewById(flash.pro.v5.R.id.confirm_password);
        password.setShowSoftInputOnFocus(false);
        confirmPassword.setShowSoftInputOnFocus(false);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        confirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(view);
            }
        });
        Button saveButton = dialog.findViewById(flash.pro.v5.R.id.save_password);
        alertDialogBuilder.setView(dialog);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog.show();
        // Focus starts in the first field, but with showSoftInputOnFocus off the keyboard still
        // waits for a click.
        password.requestFocus();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = password.getText().toString();
                String confirmPass = confirmPassword.getText().toString();
                // Checks run in order: either field empty, then both at least 5 characters, then
                // equal. For example, "1234"/"12345" gets the length message, and "12345"/"12346"
                // gets the mismatch message.
                if (pass.isEmpty() || confirmPass.isEmpty()) {
                    showToast(getString(flash.pro.v5.R.string.pass_not_empty));
                } else if (pass.length() >= 5 && confirmPass.length() >= 5) {

                    if (!pass.equals(confirmPass)) {
                        showToast(getString(flash.pro.v5.R.string.pass_must_be_same));
                    } else {
                        showToast(getString(flash.pro.v5.R.string.password_saved));
                        // Stored under the same key that isPasswordEmpty and the password dialogs
                        // read. The dialog closes only after a successful save.
                        AppUtils.putString("user_password", pass);
                        alertDialog.dismiss();
                    }
                } else {
                    showToast(getString(flash.pro.v5.R.string.pass_only_5_digits));
                }
            }
        });
    }

    private void persistCategoryLock(Category category) {
        // Writes the category through the view model and also stores a record with its order,
        // true, its lock state and 2, so the lock survives reloads.
        categoryViewModel.updateCategory(category);
        ChannelSetting fOrder = new ChannelSetting(category.getId(), category.getOrder(), true, category.isLocked(), 2);
        channelOrderDao.insert(fOrder);
        // Redraws the list so lock indicators match the new state.
        categoryAdapter.notifyDataSetChanged();
    }

    private void saveChannel(Channel channel) {
        channelViewModel.updateChannel(channel);
        // Keyed by the stream id as text, with the channel's order, favorite and lock state and
        // the number 1.
        ChannelSetting fOrder = new ChannelSetting(channel.getStreamId().toString(), channel.getOrder(), channel.isFavorite(),
                channel.isLocked(), 1);
        channelOrderDao.insert(fOrder);
        // Redraws the channel list so favorite and lock marks update.
        channelAdapter.notifyDataSetChanged();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A fling counts only when it travels more than 100 pixels along its main axis and moves
         * faster than 100 pixels per second along it.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes the detector report the tap or fling that
            // ends the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Tapping the video toggles the menu.
            if (!isMenuVisible()) {
                showMenu();
            } else {
                hideMenu();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger movement picks the axis. For example, diffX 150, diffY 40 and vX 500
                // count as a right swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(vX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(vY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the view is resumed in onStart and paused in onStop, because the activity
        // can stay visible while paused. At API 23 and below, onPause handles it.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onResume();
            }
        }
        // Coming back after a release plays the channel that was playing again.
        if (player == null && playingChannel != null) {
            playChannel(playingChannel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // At API 23 and below the player is released as soon as the activity pauses, and onStart
        // rebuilds it.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Above API 23 the player is released only once the activity is no longer visible.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }


    private MediaSource buildMediaSource(Uri uri) {
        // Use a request stored by the app for this uri, if there is one
        QuickPlayerApp app = (QuickPlayerApp) getApplication();
        DownloadRequest downloadRequest
                = app.getDownloadTracker().getDownloadRequest(uri);

        // A stored download request takes priority over type detection. The types map to DASH,
        // SmoothStreaming, HLS and the generic source. Any other type throws. Callers reaching
        // this through playChannelAt swallow the exception in its catch block.
        if (downloadRequest != null) {
            // The stored request supplies the source, read through the same data source factory as
            // live streams.
            return DownloadHelper.createMediaSource(
                    downloadRequest,
                    dataSourceFactory);
        } else {
            // Type comes from the URI, for example its file extension.
            int type = Util.inferContentType(uri);
            switch (type) {
                case C.TYPE_SS:
                    return new SsMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_DASH:
                    return new DashMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_HLS:
                    return new HlsMediaSource.Factory(
                            dataSourceFactory).createMediaSource(uri);
                case C.TYPE_OTHER:
                    return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
                default:
                    throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Turns decoder setup failures into specific messages and everything else into the generic
     * error. The 0 paired with the text is passed to the player view.
     */
    private class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException error) {
            String errorString = getString(flash.pro.v5.R.string.error_generic);
            if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A missing codecInfo means no decoder was chosen, because the query failed, a
                    // secure decoder was needed, or none exists for the MIME type. Otherwise the
                    // named decoder failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString =
                                    getString(flash.pro.v5.R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            flash.pro.v5.R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(flash.pro.v5.R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        flash.pro.v5.R.string.error_instantiating_decoder,
                                        decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    private void showKeyboard(View view) {
        // Called from click listeners on fields whose showSoftInputOnFocus is false, so the
        // keyboard opens only when the field is clicked.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    private void setupSearchView() {

        // Reaches into the SearchView's own text, close and search views by their appcompat ids to
        // restyle them. hideSearch later relies on searchText.
        searchText = searchView.findViewById(flash.pro.v5.R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(flash.pro.v5.R.color.white_color));
        searchText.setHintTextColor(getResources().getColor(flash.pro.v5.R.color.grey_light));

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-enables showing the keyboard on focus for the search field once it has been
                // clicked.
                searchText.setShowSoftInputOnFocus(true);
                showKeyboard(view);
            }
        });

        ImageView closeButton = searchView.findViewById(flash.pro.v5.R.id.search_close_btn);
        closeButton.setImageResource(flash.pro.v5.R.drawable.ic_close_white_24dp);

        ImageView searchButton = searchView.findViewById(flash.pro.v5.R.id.search_button);
        searchButton.setImageResource(flash.pro.v5.R.drawable.ic_search_white_24dp);

        // Expanded from the start so the text field is shown. Clearing focus keeps the keyboard
        // closed until the user clicks.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                if (!s.isEmpty()) {
                    // Each non-empty submit starts a search and adds another observer. The adapter
                    // then shows the results in place of the category's channels.
                    channelViewModel.search(s);
                    channelViewModel.getSearchResults().observe(LiveActivity.this, new Observer<List<Channel>>() {
                        @Override
                        public void onChanged(List<Channel> channelList) {
                            channelAdapter.setChannels(channelList);
                        }
                    });
                } else {
                    // An empty submit restores the channels of the selected category.
                    loadChannels(categoryAdapter.getCategory(categoryIndex).getId());
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // SearchView never submits an empty query, so clearing it restores the category here.
                return s.isEmpty() && onQueryTextSubmit(s);
            }
        });
    }

}
