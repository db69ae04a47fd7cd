/*
 * Plays live TV streams full-screen through LibVLC and lets a remote-control or touch user switch
 * between channels, browse categories, search, and lock or favorite entries. onCreate builds the
 * LibVLC player and the adapters before calling loadCategories. Its first category delivery calls
 * loadChannels, and the first channel list delivered starts playback of channelIndex. Playback
 * starts either in playChannel, which also installs the buffering listener and attaches the video
 * views, or in playChannelAt, which only swaps the Media on the already attached player. The
 * shared state is channelIndex and categoryIndex (positions in the two adapters), the typed digit
 * string numberInput, and hideDetailsTask, the single delayed-task slot used both for hiding the
 * info banner and for the number-entry countdown.
 */
package com.britetro.panoramauser.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.britetro.panoramauser.adapter.LiveAdapter;
import com.britetro.panoramauser.adapter.LiveCatAdapter;
import com.britetro.panoramauser.viewmodel.ViewModelFactory;
import com.britetro.panoramauser.model.ChannelSetting;
import com.britetro.panoramauser.model.Category;
import com.britetro.panoramauser.model.Channel;
import com.britetro.panoramauser.api.ApiClient;
import com.britetro.panoramauser.api.EpgApi;
import com.britetro.panoramauser.database.order.ChannelOrderDao;
import com.britetro.panoramauser.database.channel.ChannelViewModel;
import com.britetro.panoramauser.database.category.CategoryViewModel;
import com.britetro.panoramauser.response.EpgResponse;
import com.britetro.panoramauser.utils.AppUtils;
import com.britetro.panoramauser.utils.UrlBuilder;

import dagger.android.AndroidInjection;

import flash.pro.v5.R;

import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveActivityVlc extends BaseActivity {

    private static final String TAG = LiveActivityVlc.class.getName();

    /**
     * Process-wide cookie store. onCreate installs it as the default java.net CookieHandler unless
     * it already is, and its policy accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @BindView(R.id.parentLayout)
    View mRootView;
    @BindView(R.id.video_layout)
    VLCVideoLayout mVideoLayout;
    @BindView(R.id.channels)
    ListView channelsRV;
    @BindView(R.id.channel_box)
    ConstraintLayout channelDetailsLayout;
    @BindView(R.id.channelNumber)
    TextView mChannelNumber;
    @BindView(R.id.channelName)
    TextView mChannelName;
    @BindView(R.id.logo)
    ImageView mChannelImage;
    @BindView(R.id.channelGroup)
    TextView mChannelGroup;
    @BindView(R.id.epg_start)
    TextView epgStart;
    @BindView(R.id.epg_end)
    TextView epgEnd;
    @BindView(R.id.epg_title)
    TextView epgTitle;
    @BindView(R.id.epg_description)
    TextView epgDescription;
    @BindView(R.id.key)
    TextView search_key;
    @BindView(R.id.menu)
    ConstraintLayout menuLayout;
    @BindView(R.id.search_menu)
    SearchView searchView;
    @BindView(R.id.packages)
    ListView packagesRV;
    @BindView(R.id.menu_layout)
    ConstraintLayout menuLayout2;
    @BindView(R.id.loading_progress_bar)
    ProgressBar loadingProgress;
    Button selectTracksButton;
    /**
     * Passed to attachViews each time the player's video views are attached.
     */
    public DisplayManager displayManager;
    /**
     * Video output of mediaPlayer, detached again in onPause and onDestroy.
     */
    private IVLCVout vlcVout;
    private ChannelViewModel channelViewModel;
    /**
     * The Media last handed to the player. onStart treats a non-null value as the sign that
     * something was playing and resumes it.
     */
    private Media media;
    private MediaPlayer mediaPlayer = null;
    private CategoryViewModel categoryViewModel;
    private ChannelOrderDao channelOrderDao;
    /**
     * Position, in channelAdapter's current list, of the channel being played or aimed at. The up
     * and down keys wrap it around both ends of the list.
     */
    private int channelIndex = 0;
    /**
     * Position of the shown category in categoryAdapter. onCreate sets it to 1, and loadCategories
     * clamps it to the size of the delivered list.
     */
    private int categoryIndex = 0;
    /**
     * Digits typed with the number keys, one appended per key press. It is cleared once a channel
     * starts from them.
     */
    private String numberInput = "";
    /**
     * Created together with the activity, so posted tasks run on the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Single slot holding the last delayed task posted to handler: either the banner hide or the
     * number-entry check. Each place that posts one removes the previous one first, so they do not
     * pile up.
     */
    private Runnable hideDetailsTask;
    /**
     * Stays true until the first channel list delivery has started playback without throwing.
     */
    private boolean firstLoad = true;
    private LibVLC libVlc = null;
    private GestureDetector gestureDetector;
    /**
     * Number of ticks scheduleNumberCheck has counted since the last digit. handleNumberInput
     * resets it.
     */
    private int keyPressCount;
    @Inject
    ViewModelFactory viewModelFactory;
    private LiveCatAdapter categoryAdapter;
    private LiveAdapter channelAdapter;
    EditText searchEdit;
    private EpgApi epgApi;
    private PopupWindow channelSettingsPopup;
    private PopupWindow categorySettingsPopup;
    Button favoriteButton;
    Button channelLockButton;
    Button categoryLockButton;
    Button categoryUpButton;
    Button categoryDownButton;

    /**
     * Builds the category popup once and keeps its buttons in fields. showCategorySettings rebinds
     * their listeners each time the popup opens, for the category picked then. The last
     * constructor argument makes the popup focusable so remote keys reach its buttons.
     */
    private void setupCategorySettingsPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.category_settings, null, false);
        categorySettingsPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        categorySettingsPopup.setOutsideTouchable(true);
        categorySettingsPopup.setTouchable(true);
        categorySettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        categoryLockButton = popupView.findViewById(R.id.btn_lock);
        categoryUpButton = popupView.findViewById(R.id.button_up);
        categoryDownButton = popupView.findViewById(R.id.button_down);

    }

    /**
     * Same pattern as the category popup: built once, with favoriteButton and channelLockButton
     * rebound for each channel in showChannelSettings.
     */
    private void setupChannelSettingsPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.channel_settings, null, false);
        channelSettingsPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        channelSettingsPopup.setOutsideTouchable(true);
        channelSettingsPopup.setTouchable(true);
        channelSettingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        favoriteButton = popupView.findViewById(R.id.btn_favorite);
        channelLockButton = popupView.findViewById(R.id.btn_lock);
    }

    /**
     * Restyles the SearchView's inner text field and icons, found by their view ids, and wires
     * query submission to the channel search. setIconified(false) keeps the field expanded, and
     * the clearFocus right after it stops the field taking focus at start.
     */
    private void setupSearchView() {
        searchEdit = searchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(getResources().getColor(R.color.white_color));
        searchEdit.setHintTextColor(getResources().getColor(R.color.grey_light));
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close_white_24dp);
        ImageView magImage = searchView.findViewById(R.id.search_button);
        magImage.setImageResource(R.drawable.ic_search_white_24dp);
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A non-empty query shows the view model's search results in the channel list. An
                // empty one reloads the channels of the current category.
                if (!query.isEmpty()) {
                    channelViewModel.search(query);
                    channelViewModel.getSearchResults().observe(LiveActivityVlc.this, new Observer<List<Channel>>() {
                        @Override
                        public void onChanged(@Nullable List<Channel> channels) {
                            channelAdapter.setChannels(channels);
                        }
                    });
                } else {
                    loadChannels(categoryAdapter.getCategory(categoryIndex).getId());
                }
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // SearchView never submits an empty query, so clearing it restores the category here.
                return query.isEmpty() && onQueryTextSubmit(query);
            }
        });
    }

    private boolean isMenuVisible() {
        return menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty stored password means none was ever created, so lock actions first ask the user to
     * create one.
     */
    private boolean isPasswordEmpty() {
        return AppUtils.getString("user_password").length() == 0;
    }

    private boolean isSearchVisible() {
        return searchView.getVisibility() == View.VISIBLE;
    }

    // Re-checks once a second; after more than three ticks jumps to the typed channel number.
    private void handleNumberInput() {
        handler.removeCallbacks(hideDetailsTask);
        // Each digit restarts the count. With no further keys the task runs at 0, 1, 2, 3 and 4
        // seconds, and only the run at four seconds, with keyPressCount at 4, jumps to the
        // channel: about four seconds after the last digit.
        keyPressCount = 0;
        hideDetailsTask = () -> {
            if (keyPressCount > 3 && !numberInput.isEmpty()) {
                // Typed numbers count from 1, so typing 12 selects list position 11.
                int index = typedNumber() - 1;
                // A number past the end of the list clears the input instead. On success,
                // playChannelAt clears numberInput later, or the password dialog does for a locked
                // channel.
                if (index < channelAdapter.getCount()) {
                    search_key.setVisibility(View.GONE);
                    channelIndex = index;
                    onChannelChanged();
                    playChannelAt(channelIndex);
                } else {
                    numberInput = "";
                    search_key.setVisibility(View.GONE);
                }
            } else {
                scheduleNumberCheck();
            }
        };
        // Running the task at once performs the first check synchronously, and that check posts
        // the next one.
        hideDetailsTask.run();
    }

    // The typed number, or Integer.MAX_VALUE, past any list, when it is too long for an int.
    private int typedNumber() {
        return new BigInteger(numberInput).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
    }

    /**
     * Posting at uptimeMillis plus 1000 is the same as posting with a one-second delay. The count
     * rises before posting, so it counts posted checks.
     */
    private void scheduleNumberCheck() {
        keyPressCount++;
        long timeSinceBoot = SystemClock.uptimeMillis();
        handler.postAtTime(hideDetailsTask, timeSinceBoot + 1000);
    }

    private void onChannelChanged() {

    }

    /**
     * Starts the category load and observes the list. Every delivery refreshes the adapter and
     * reloads the channels of the category at categoryIndex.
     */
    private void loadCategories() {
        categoryViewModel.loadCategories();
        categoryViewModel.getCategories().observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(@Nullable List<Category> categories) {
                categoryAdapter.setCategories(categories);
                // The start index 1 falls back to "All channels" when that is the only category.
                categoryIndex = Math.min(categoryIndex, categories.size() - 1);
                loadChannels(categoryAdapter.getCategory(categoryIndex).getId());
            }
        });
    }

    private void showLoading() {
        if (loadingProgress.getVisibility() == View.GONE) {
            this.loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens both menu panels and puts focus and selection on the current channel, so D-pad
     * navigation starts from there.
     */
    private void showMenu() {
        menuLayout.setVisibility(View.VISIBLE);
        menuLayout2.setVisibility(View.VISIBLE);
        channelsRV.requestFocus();
        channelsRV.setSelection(channelIndex);
        channelsRV.smoothScrollToPosition(channelIndex);
    }

    /**
     * While search is open, the search field takes the place of the category list; hideSearch
     * reverses both changes.
     */
    private void showSearch() {
        searchView.setVisibility(View.VISIBLE);
        searchView.requestFocus();
        packagesRV.setVisibility(View.GONE);
    }

    /**
     * Attaches the player's video output to mVideoLayout with subtitles enabled and a SurfaceView
     * rather than a TextureView. It also keeps the screen on while this layout is shown and makes
     * the picture fill the whole surface.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void attachPlayer() {
        mediaPlayer.attachViews(mVideoLayout, displayManager, true, false);
        mRootView.setKeepScreenOn(true);
        setScaleType(MediaPlayer.ScaleType.SURFACE_FILL);
    }

    /**
     * Stores the category order after a move. Each category gets a ChannelSetting whose order is
     * its position in the adapter, together with its lock state; category rows use 2 as the last
     * argument, while channel rows use 1 in updateChannel. The same orders are then copied back
     * onto the Category objects by matching ids: after the category at position 3 moves up, the
     * one now at position 2 gets order 2. The whole list is then saved through the view model.
     */
    private void saveChannelSettings() {
        List<ChannelSetting> settings = new ArrayList<>();
        List<Category> categories = categoryAdapter.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            settings.add(new ChannelSetting(categories.get(i).getId(), i, true, categories.get(i).isLocked(), 2));
        }
        channelOrderDao.insertAll(settings);
        for (ChannelSetting setting : settings) {
            for (Category category : categories) {
                if (setting.getId().equals(category.getId())) {
                    category.setOrder(setting.getOrder());
                    category.setLocked(setting.isLocked());
                }
            }
        }
        categoryViewModel.updateCategories(categories);
    }

    /**
     * Asks for the password to remove a category's lock permanently; a match clears the flag,
     * saves it and closes the settings popup. An empty entry is always refused, so an empty stored
     * password can never match. The dialog closes whether the password was right or wrong.
     */
    private void showCategoryPasswordDialog(Category category) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText editText = view.findViewById(R.id.password);
        Button enter = view.findViewById(R.id.enter_password);
        alert.setView(view);
        final AlertDialog dialog = alert.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pass = editText.getText().toString();
                String password = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(password)) {
                    category.setLocked(false);
                    updateCategory(category);
                    categorySettingsPopup.dismiss();
                } else {
                    showToast("Wrong Password");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Same password check, but a match opens the locked category only this once. It becomes the
     * current category, its list is loaded from position 0 and gets focus, and the stored lock
     * stays set.
     */
    private void showCategoryUnlockDialog(final Category category, final int index) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText editText = view.findViewById(R.id.password);
        Button enter = view.findViewById(R.id.enter_password);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pass = editText.getText().toString();
                String password = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(password)) {
                    categoryIndex = index;
                    channelIndex = 0;
                    loadChannels(category.getId());
                    onChannelChanged();
                    channelsRV.requestFocus();
                    channelsRV.setSelection(0);
                } else {
                    showToast("Wrong Password");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Channel counterpart of the permanent category unlock: on a match the lock flag is cleared
     * and saved and the channel popup closes.
     */
    private void showChannelPasswordDialog(final Channel channel) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText editText = view.findViewById(R.id.password);
        Button enter = view.findViewById(R.id.enter_password);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pass = editText.getText().toString();
                String password = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(password)) {
                    channel.setLocked(false);
                    updateChannel(channel);
                    channelSettingsPopup.dismiss();
                } else {
                    showToast("Wrong Password");
                }
                dialog.dismiss();
            }
        });
    }

    private void setScaleType(MediaPlayer.ScaleType scaleType) {
        mediaPlayer.setVideoScale(scaleType);
    }

    /**
     * Saves one category through the view model, writes a ChannelSetting row of kind 2 keyed by
     * its id with its current order, then redraws the category list.
     */
    private void updateCategory(Category category) {
        categoryViewModel.updateCategory(category);
        ChannelSetting setting = new ChannelSetting(category.getId(), category.getOrder(), true, category.isLocked(), 2);
        channelOrderDao.insert(setting);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Full start of a channel: builds the .ts stream URL from the stream id, replaces the player's
     * event listener, sets a new Media, plays, and attaches the video views. playChannelAt skips
     * the listener and attach steps and relies on this method having run once.
     */
    private void playChannel(Channel channel) {
        final Uri uri = Uri.parse(UrlBuilder.buildStreamUrl("live", channel.getStreamId().toString() + ".ts"));
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    // While buffering is below 100 percent, playback is held paused with the
                    // spinner shown; at 100 percent the spinner goes away and playback resumes.
                    // Example: events at 40 and then 100 percent first pause and show the spinner,
                    // then hide it and play.
                    case MediaPlayer.Event.Buffering:
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        if (event.getBuffering() >= 100.0) {
                            hideLoading();
                            mediaPlayer.play();
                        } else {
                            showLoading();
                        }
                        break;
                    // On a playback error the player is stopped and a toast tells the user;
                    // nothing retries.
                    case MediaPlayer.Event.EncounteredError:
                        mediaPlayer.stop();
                        hideLoading();
                        Toast.makeText(LiveActivityVlc.this, "Play error！", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });
        media = new Media(libVlc, uri);
        mediaPlayer.setMedia(media);
        mediaPlayer.play();
        attachPlayer();
    }

    /**
     * Clears the four programme fields first, so the previous channel's programme is not shown
     * while the request runs. Retrofit delivers the callback on the main thread, so the views can
     * be set directly.
     */
    private void loadEpg(String streamId) {
        epgStart.setText("");
        epgEnd.setText("");
        epgTitle.setText("");
        epgDescription.setText("");
        epgApi.getEpg(UrlBuilder.buildEpgUrl(streamId)).enqueue(new Callback<EpgResponse>() {
            @Override
            public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
                if (response.body() != null) {
                    if (response.body().getItems().size() > 0) {
                        epgStart.setText(SplashScreen.formatTime(response.body().getItems().get(0).getStart(), "HH:mm"));
                        epgEnd.setText(SplashScreen.formatTime(response.body().getItems().get(0).getEnd(), "HH:mm"));
                        // Only the first item is shown. Its title and description arrive
                        // Base64-encoded and are decoded into text with the platform default
                        // charset.
                        byte[] title = Base64.decode(response.body().getItems().get(0).getTitle(), Base64.DEFAULT);
                        epgTitle.setText(new String(title));
                        byte[] desc = Base64.decode(response.body().getItems().get(0).getDescription(), Base64.DEFAULT);
                        epgDescription.setText(new String(desc));
                    }
                }
            }

            // On failure the fields stay empty from the reset above.
            @Override
            public void onFailure(Call<EpgResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the channel popup centred on screen, labels both buttons from the channel's current
     * state and binds them to this channel. Locking needs no password entry but does need a
     * password to exist; unlocking goes through showChannelPasswordDialog.
     */
    private void showChannelSettings(final Channel channel) {
        channelSettingsPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        favoriteButton.setText(channel.isFavorite() ? getResources().getString(R.string.remove_fav) : getResources().getString(R.string.add_fav));
        channelLockButton.setText(channel.isLocked() ? getResources().getString(R.string.remove_lock) : getResources().getString(R.string.add_lock));
        favoriteButton.setOnClickListener(v -> {
            channel.setFavorite(!channel.isFavorite());
            updateChannel(channel);
            channelSettingsPopup.dismiss();
        });
        channelLockButton.setOnClickListener(v -> {
            if (isPasswordEmpty()) {
                showCreatePasswordDialog();
            } else {
                if (channel.isLocked()) {
                    showChannelPasswordDialog(channel);
                } else {
                    channel.setLocked(true);
                    updateChannel(channel);
                    channelSettingsPopup.dismiss();
                }
            }
        });
    }

    /**
     * Fills the channel list for one category. The id -1 selects the default channel list; any
     * other id is set on the view model as the category to observe. Each delivery resets the
     * selection to the top and focuses the list, with left focus going to the category list.
     */
    private void loadChannels(String id) {

        if (id.equals("-1")) {
            try {
                channelViewModel.loadDefaultChannels();
                channelViewModel.getDefaultChannels().observe(this, new Observer<List<Channel>>() {
                    @Override
                    public void onChanged(@Nullable List<Channel> channels) {
                        channelAdapter.setChannels(channels);
                        channelsRV.setSelectionAfterHeaderView();
                        channelsRV.setNextFocusLeftId(packagesRV.getId());
                        channelsRV.requestFocus();
                        // Only the first successful delivery starts a channel, so later reloads
                        // leave whatever is already playing.
                        if (firstLoad) {
                            try {
                                playChannel(channelAdapter.getChannel(channelIndex));
                                showChannelInfo(channelIndex);
                                firstLoad = false;
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            } catch (Exception e) {

            }

        } else {
            channelViewModel.setCategoryId(id);
            channelViewModel.getCategoryChannels().observe(this, new Observer<List<Channel>>() {
                @Override
                public void onChanged(@Nullable List<Channel> channels) {
                    channelAdapter.setChannels(channels);
                    channelsRV.setSelectionAfterHeaderView();
                    channelsRV.setNextFocusLeftId(packagesRV.getId());
                    channelsRV.requestFocus();
                    if (firstLoad) {
                        try {
                            playChannel(channelAdapter.getChannel(channelIndex));
                            showChannelInfo(channelIndex);
                            // As in the branch above, a failed first start is tried again on the
                            // next delivery.
                            firstLoad = false;
                        } catch (Exception e) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Plays a locked channel once after the password is given, without unlocking it. It uses
     * playChannel, so the listener and views are set up again, and it clears the typed number as
     * playChannelAt does.
     */
    private void showChannelPasswordDialogAt(final int index) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_enter_password, null);
        final EditText editText = view.findViewById(R.id.password);
        Button enter = view.findViewById(R.id.enter_password);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pass = editText.getText().toString();
                String password = AppUtils.getString("user_password");
                if (!pass.isEmpty() && pass.equals(password)) {
                    playChannel(channelAdapter.getChannel(index));
                    showChannelInfo(index);
                    hideMenu();
                    numberInput = "";
                } else {
                    showToast("Wrong Password");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Saves the channel, records its favorite and lock flags as a ChannelSetting of kind 1 keyed
     * by the stream id as text, then redraws the channel list.
     */
    private void updateChannel(Channel channel) {
        channelViewModel.updateChannel(channel);
        ChannelSetting setting = new ChannelSetting(channel.getStreamId().toString(), channel.getOrder(), channel.isFavorite(), channel.isLocked(), 1);
        channelOrderDao.insert(setting);
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to a list position. A missing channel does nothing and a locked one asks for the
     * password. An unlocked one shows its banner, closes the menu and swaps a new Media into the
     * player that playChannel set up.
     */
    private void playChannelAt(int index) {
        Channel channel = channelAdapter.getChannel(index);
        if (channel != null) {
            if (!channel.isLocked()) {
                Uri uri = Uri.parse(UrlBuilder.buildStreamUrl("live", channel.getStreamId().toString() + ".ts"));
                showChannelInfo(index);
                hideMenu();
                media = new Media(libVlc, uri);
                mediaPlayer.setMedia(media);
                mediaPlayer.play();
                numberInput = "";
                // Picking a channel from search results closes the search and refills the list
                // with that channel's own category in place of the results.
                if (isSearchVisible()) {
                    hideSearch();
                    loadChannels(channel.getCategoryId());
                }
            } else {
                showChannelPasswordDialogAt(index);
            }
        }
    }

    /**
     * indexHolder is a one-element array so the listeners can track the category's position as it
     * moves. Example: opened at position 3, pressing Up twice calls moveUp(3), then moveUp(2), and
     * leaves the category at 1, saving the order after each step.
     */
    private void showCategorySettings(final int index) {
        final int[] indexHolder = {index};
        categorySettingsPopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        categoryUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up stops at position 0, so a move never leaves the list.
                if (indexHolder[0] > 0) {
                    categoryAdapter.moveUp(indexHolder[0]);
                    indexHolder[0] = indexHolder[0] - 1;
                    saveChannelSettings();
                    packagesRV.setSelection(indexHolder[0]);
                }
            }
        });

        categoryDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Down stops at the last position, which is count minus 1.
                if (indexHolder[0] < categoryAdapter.getCount() - 1) {
                    categoryAdapter.moveDown(indexHolder[0]);
                    indexHolder[0] = indexHolder[0] + 1;
                    saveChannelSettings();
                    packagesRV.setSelection(indexHolder[0]);
                }
            }
        });

        // The label is set when the popup opens, while the click handler reads the lock state
        // again at the category's current position.
        categoryLockButton.setText(categoryAdapter.getCategory(index).isLocked() ? getResources().getString(R.string.remove_lock) : getResources().getString(R.string.add_lock));
        categoryLockButton.setOnClickListener(v -> {
            if (isPasswordEmpty()) {
                showCreatePasswordDialog();
            } else {
                if (categoryAdapter.getCategory(indexHolder[0]).isLocked()) {
                    showCategoryPasswordDialog(categoryAdapter.getCategory(indexHolder[0]));
                }
                else{
                    categoryAdapter.getCategory(indexHolder[0]).setLocked(true);
                    updateCategory(categoryAdapter.getCategory(indexHolder[0]));
                    categorySettingsPopup.dismiss();
                }
            }
        });
    }

    /**
     * Fills the info banner for a list position and hides it again after 8 seconds. Removing the
     * pending hideDetailsTask first also cancels a number-entry check still waiting, since both
     * use that field.
     */
    private void showChannelInfo(int index) {
        channelDetailsLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hideDetailsTask);
        // Channel numbers are list positions plus one, zero-padded to three digits: position 4
        // shows 005 and position 1233 shows 1234.
        mChannelNumber.setText(String.format(Locale.ENGLISH, "%03d", index + 1));
        mChannelName.setText(channelAdapter.getChannel(index).getName());
        mChannelGroup.setText(categoryAdapter.getCategory(categoryIndex).getName());
        String liveStreamIcon = channelAdapter.getChannel(index).getImage();
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.no_image).error(R.drawable.no_image).centerCrop();
        // The logo is loaded with the application context, and the no_image drawable shows while
        // loading and on failure.
        RequestBuilder<Drawable> requestBuilder = Glide.with(getApplicationContext()).load(liveStreamIcon);
        requestBuilder.apply(options);
        requestBuilder.into(mChannelImage);
        channelDetailsLayout.setVisibility(View.VISIBLE);
        loadEpg(channelAdapter.getChannel(index).getStreamId().toString());
        hideDetailsTask = () -> channelDetailsLayout.setVisibility(View.GONE);
        handler.postDelayed(hideDetailsTask, 8 * 1000);
    }

    private void hideLoading() {
        if (loadingProgress.getVisibility() == View.VISIBLE) {
            this.loadingProgress.setVisibility(View.GONE);
        }
    }

    private void hideMenu() {
        menuLayout.setVisibility(View.GONE);
        menuLayout2.setVisibility(View.GONE);
    }

    private void hideSearch() {
        searchView.setVisibility(View.GONE);
        searchEdit.setText("");
        searchView.clearFocus();
        packagesRV.setVisibility(View.VISIBLE);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles remote keys on key-down only. Keys not consumed below, including left and right,
     * continue to the default dispatch, so the lists and popups still receive them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the search first, then the menu, and only leaves through onBackPressed
            // when neither is open.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (isSearchVisible()) {
                    hideSearch();
                    return true;
                }
                if (isMenuVisible()) {
                    hideMenu();
                    return true;
                }
                onBackPressed();
            }
            // With the menu open, center and enter pass through, so the focused list item receives
            // the click.
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    showMenu();
                    return true;
                }
            }

            if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                // Left or right with the menu closed brings a hidden banner back for another 8
                // seconds without changing channel.
                if (!isMenuVisible() && channelDetailsLayout.getVisibility() == View.GONE) {
                    channelDetailsLayout.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideDetailsTask);
                    hideDetailsTask = () -> channelDetailsLayout.setVisibility(View.GONE);
                    handler.postDelayed(hideDetailsTask, 8 * 1000);
                }
            }

            if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    // Down steps to the previous position and wraps around: with 10 channels,
                    // position 0 becomes 10 and then 9.
                    channelIndex = channelIndex == 0 ? channelAdapter.getCount() : channelIndex;
                    channelIndex--;
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    // Up steps forward and wraps from the last position back to 0, for example
                    // from 9 of 10.
                    if (channelIndex == channelAdapter.getCount() - 1) {
                        channelIndex = 0;
                    } else {
                        ++channelIndex;
                    }
                    playChannelAt(channelIndex);
                    onChannelChanged();
                    return true;
                }
            }
            // Each digit key (this block repeats for 0 to 9) appends its digit and shows the
            // number. A number past the end of the list shows a message and schedules no check for
            // this digit; otherwise the countdown in handleNumberInput restarts.
            if (KeyEvent.KEYCODE_0 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "0";
                    search_key.setText(numberInput);
                    // Example with 120 channels: typing 1, 3, 0 gives 130, and since 129 > 119 the
                    // message appears; typing 1, 2 gives 12 and starts the countdown.
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_1 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "1";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_2 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "2";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_3 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "3";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_4 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "4";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_5 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "5";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_6 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "6";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_7 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "7";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_8 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "8";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
            if (KeyEvent.KEYCODE_9 == event.getKeyCode()) {
                if (!isMenuVisible()) {
                    if (search_key.getVisibility() == View.GONE) {
                        search_key.setVisibility(View.VISIBLE);
                    }
                    numberInput += "9";
                    search_key.setText(numberInput);
                    if (typedNumber() - 1 > channelAdapter.getCount() - 1) {
                        search_key.setText("No exist data");
                    } else {
                        handleNumberInput();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes the search, then the menu, and otherwise stops the player before finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isSearchVisible()) {
            hideSearch();
            return;
        }
        if (isMenuVisible()) {
            hideMenu();
        } else {
            if (mediaPlayer != null)
                mediaPlayer.stop();
            finish();
        }
    }

    /**
     * Sets channelIndex before playing, so later D-pad steps continue from the clicked item.
     */
    @OnItemClick(R.id.channels)
    public void onChannelItemClick(AdapterView<?> parent, int position) {
        this.channelIndex = position;
        onChannelChanged();
        playChannelAt(position);
    }

    /**
     * The order of steps matters here. The layout is set before ButterKnife binds the views,
     * injection runs before viewModelFactory is used, and LibVLC with its MediaPlayer exists
     * before loadCategories, whose first delivery starts playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_vlc);
        AndroidInjection.inject(this);
        ButterKnife.bind(this);
        epgApi = ApiClient.getClient().create(EpgApi.class);
        final CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager)
            CookieHandler.setDefault(cookieManager);
        ArrayList<String> options = new ArrayList<>();
        // -vvv turns on LibVLC's most verbose logging.
        options.add("-vvv");
        displayManager= new DisplayManager(this,null,false,false,false);
        libVlc = new LibVLC(this, options);
        mediaPlayer = new MediaPlayer(libVlc);
        vlcVout = mediaPlayer.getVLCVout();
        try {
            channelIndex = 0;
            // Starts at category position 1; loadCategories clamps it if fewer categories arrive.
            categoryIndex = 1;
        } catch (Exception e) {

        }
        channelViewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelViewModel.class);
        // The category view model is created only when the package name contains the text pan.
        if (getPackageName().contains("pan"))
            categoryViewModel = ViewModelProviders.of(this, viewModelFactory).get(CategoryViewModel.class);
        channelOrderDao = ViewModelProviders.of(this, viewModelFactory).get(ChannelOrderDao.class);
        channelAdapter = new LiveAdapter(this);
        categoryAdapter = new LiveCatAdapter(this);
        channelsRV.setAdapter(channelAdapter);
        packagesRV.setAdapter(categoryAdapter);
        // Turns touches passed in by onTouchEvent into taps and swipes through GestureListener.
        gestureDetector = new GestureDetector(this, new GestureListener());
        setupChannelSettingsPopup();
        setupCategorySettingsPopup();
        setupSearchView();
        loadCategories();
    }

    /**
     * Releases the player, then its video output, then LibVLC itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            vlcVout.detachViews();
            libVlc.release();
        }
    }

    /**
     * Returning true consumes the long press, so no normal click follows it.
     */
    @OnItemLongClick(R.id.packages)
    public boolean onLongCategoryItemClick(AdapterView<?> parent, int position) {
        showCategorySettings(position);
        return true;
    }

    @OnItemLongClick(R.id.channels)
    public boolean onLongChannelItemClick(AdapterView<?> parent, int position) {
        showChannelSettings(channelAdapter.getChannel(position));
        return true;
    }

    /**
     * Switching to an unlocked category resets channelIndex to 0 and reloads the list, while the
     * current stream keeps playing because loadChannels only starts a channel on the first load. A
     * locked category asks for the password, or asks the user to create one when none exists.
     */
    @OnItemClick(R.id.packages)
    public void onPackageItemClick(AdapterView<?> parent, int position) {
        Category category = categoryAdapter.getCategory(position);
        if (!category.isLocked()) {
            categoryIndex = position;
            channelIndex = 0;
            loadChannels(category.getId());
            onChannelChanged();
            channelsRV.requestFocus();
            channelsRV.setSelection(0);
        } else {
            if (!isPasswordEmpty())
                showCategoryUnlockDialog(category, position);
            else {
                showCreatePasswordDialog();
            }
        }
    }

    /**
     * Pauses playback and detaches the video only when something is playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            vlcVout.detachViews();
        }

    }

    @OnClick(R.id.search)
    public void onSearchButtonClick() {
        showSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back after onStop plays the kept media again on reattached views.
        if (media != null) {
            mediaPlayer.play();
            attachPlayer();
        }
    }

    /**
     * Each stop drops the stream and the views; onStart plays the kept media again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }

    /**
     * Touches go to the gesture detector first, and only unhandled ones reach the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    /**
     * Sets the lock password. Both fields must be filled, each must have at least 5 characters,
     * and they must be equal. On success the password is stored under user_password and the dialog
     * closes; otherwise a toast names the problem and the dialog stays open. Example: 1234 fails
     * the length check, and 12345 with 12346 fails the match.
     */
    public  void showCreatePasswordDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_new_password, null);

        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.create_pass));

        final EditText password = view.findViewById(R.id.password);
        final EditText confirmPassword = view.findViewById(R.id.confirm_password);
        final Button save = view.findViewById(R.id.save_password);
        alert.setView(view);
        final AlertDialog dialog = alert.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Focus goes to the first field so the user can start typing at once.
        password.requestFocus();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = password.getText().toString();
                String confirmPass = confirmPassword.getText().toString();
                if (!pass.isEmpty() && !confirmPass.isEmpty()) {
                    if (pass.length() >= 5 && confirmPass.length() >= 5) {
                        if (pass.equals(confirmPass)) {
                            showToast(getString(R.string.password_saved));
                            AppUtils.putString("user_password", pass);
                            dialog.dismiss();
                        } else {
                            showToast(getString(R.string.pass_must_be_same));
                        }
                    } else {
                        showToast(getString(R.string.pass_only_5_digits));
                    }
                } else {
                    showToast(getString(R.string.pass_not_empty));
                }
            }
        });
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * The larger of the horizontal and vertical movements picks the axis. The swipe counts
         * only if both the distance and the speed on that axis exceed 100, in pixels and pixels
         * per second. Example: moving 150 left and 40 down at 800 pixels per second is a left
         * swipe, while a move of 80 to the right is ignored.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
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

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap anywhere toggles the menu.
            if (!isMenuVisible()) {
                showMenu();
            } else {
                hideMenu();
            }
            return true;
        }
    }
}
