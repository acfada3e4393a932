/*
 * Full-screen TV player screen that forwards remote keys and touches to a PlaybackManager and acts
 * as that manager's PlayerView, showing channel info, logos, toasts, an update dialog and the
 * IjkVideoView that plays each URL. Digit keys build a channel number on screen, and up and down
 * switch channels on key down and again on key up. Left and right open a time-shift bar, and
 * center, enter or a touch open the channel list. Static liveProgress equals
 * TimeShiftView.MAX_PROGRESS at live and is lower when shifted, and the bar's hide logic and the
 * back key depend on it. onStart binds PlayerService, onResume registers the network receiver and
 * replays the current channel, onPause stops playback, and onStop releases the player.
 */
package com.symevia.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaria.bas.api.Bas;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.symevia.live.bean.ProgramInfo;
import com.symevia.live.bean.VerInfo;
import com.symevia.live.playback.PlayerView;
import com.symevia.live.playback.PlaybackManager;
import com.symevia.live.util.AppLogger;
import com.symevia.live.widget.ChannelLoadingView;
import com.symevia.live.widget.TimeShiftView;
import com.symevia.tv.player.IjkVideoView;
import com.symevia.tv.player.Settings;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveActivity extends BaseActivity implements OnSharedPreferenceChangeListener, PlayerView, OnCompletionListener, OnErrorListener {
    /**
     * Public static, so the time-shift position outlives this instance; resetTimeShift sets it
     * back to MAX_PROGRESS.
     */
    public static int liveProgress = TimeShiftView.MAX_PROGRESS;
    public static int defaultProgress = TimeShiftView.MAX_PROGRESS;
    public static long lastSeekTime = 0l;
    /**
     * Cleared by hideTimeShiftBar in both of its branches.
     */
    public static boolean timeShiftShowing = false;
    /**
     * Auto-hide timer for the time-shift bar, replaced by startTimeShiftCountdown and cancelled by
     * hideTimeShiftBar.
     */
    public CountDownTimer hideTimer;
    private NetworkChangeReceiver networkReceiver;
    Settings settings;
    public PlaybackManager presenter;
    public IjkVideoView videoView;
    public RelativeLayout channelInfoLayout;
    public TextView channelNumberView;
    public TextView channelNameView;
    public TextView channelSourceView;
    public TextView currentProgramView;
    public TextView nextProgramView;
    public TextView searchNumberView;
    public ImageView logoView;
    public TimeShiftView timeShiftView;
    public ChannelLoadingView loadingView;
    public NetworkWarningDialog networkDialog;
    /**
     * The channel-error toast, kept so a new one replaces the old and onStop can cancel it;
     * showToast's toasts are not stored here.
     */
    Toast toast;
    /**
     * Countdown restarted by startInfoCountdown from playUrl and onError.
     */
    public CountDownTimer infoTimer;
    /**
     * Checked in onStop so unbindService is only called while a binding is recorded; onStop resets
     * it to false.
     */
    public boolean serviceBound = false;
    private ServiceConnection serviceConnection = new LivePlayerConnection(this);
    public boolean autoShowInfo = true;
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    long lastBackPressTime = 0l;
    /**
     * Reset to 0 whenever a new live or time-shift URL starts playing.
     */
    public int retryCount = 0;
    public boolean isPlaying = true;
    /**
     * Runs on the main looper; message 1 is sent after each new URL starts.
     */
    public Handler handler = new PlaybackProgressHandler(this, Looper.getMainLooper());
    /**
     * Posted after render or codec preference changes; refreshRunnable is posted after aspect
     * changes.
     */
    Runnable reloadRunnable = new TogglePlayerTask(this);
    Runnable refreshRunnable = new AspectRatioTask(this);

    /**
     * Called on every onResume, so any earlier receiver is unregistered first to avoid two live
     * registrations; onDestroy unregisters the last one.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        networkReceiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    public void initViews() {
        // The ijk native libraries are loaded once before the video view is used;
        // native_profileBegin is paired with native_profileEnd in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        videoView = (IjkVideoView) findViewById(R.id.video_view);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        logoView = (ImageView) findViewById(R.id.logo);
        searchNumberView = (TextView) findViewById(R.id.search_number);
        channelInfoLayout = (RelativeLayout) findViewById(R.id.channel_info);
        channelNumberView = (TextView) findViewById(R.id.channel_number);
        channelNameView = (TextView) findViewById(R.id.channel_name);
        channelSourceView = (TextView) findViewById(R.id.channel_source);
        currentProgramView = (TextView) findViewById(R.id.current_program);
        nextProgramView = (TextView) findViewById(R.id.next_program);
        loadingView = (ChannelLoadingView) findViewById(R.id.channel_loading);
        timeShiftView = TimeShiftView.getInstance(this);
        timeShiftView.mTimeShiftOnKeyListener = new TimeShiftKeyListener(this);
        timeShiftView.mOnSeekBarChangeListener = new TimeShiftSeekListener(this);
        timeShiftView.initView(this);
    }

    public void showSearchNumber(int num) {
        searchNumberView.setVisibility(View.VISIBLE);
        // Appends the digit to the number already shown and starts over past five digits: "12345"
        // followed by 6 gives "123456", which is too long and becomes "6". The resulting text, not
        // num alone, goes to the presenter.
        String code = searchNumberView.getText() + "" + num;
        AppLogger.debug("onShowSearchNum code=" + code);
        if (code.length() > 5) {
            code = num + "";
        }
        searchNumberView.setText(code);
        presenter.selectNumberLater((String)searchNumberView.getText());
    }

    public void startTimeShiftCountdown(final long millisInFuture) {
        // Cancels any running timer first so only one auto-hide countdown exists, ticking once per
        // second.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (hideTimer == null) {
            hideTimer = new TimeoutCountDownTimer(this, millisInFuture, 1000l).start();
        }
    }

    public void startInfoCountdown(final long millisInFuture, boolean readySend) {
        // Same restart pattern as startTimeShiftCountdown, also with 1 s ticks; readySend is
        // passed through to the timer.
        if (infoTimer != null) {
            infoTimer.cancel();
            infoTimer = null;
        }
        if (infoTimer == null) {
            infoTimer = new ResumeCountDownTimer(this, millisInFuture, 1000l, readySend).start();
        }
    }

    @Override
    public void showProgram(ProgramInfo programInfo) {
        // A null program leaves the current info untouched; a non-null one also ends the loading
        // animation.
        if (programInfo != null) {
            channelInfoLayout.setVisibility(View.VISIBLE);
            channelNumberView.setText(programInfo.getNum());
            channelNameView.setText(programInfo.getName());
            channelSourceView.setText(programInfo.getSrc());
            currentProgramView.setText(programInfo.getCur());
            nextProgramView.setText(programInfo.getNext());
            loadingView.stopLoading();
        }
    }

    @Override
    public void showUpdate(VerInfo info) {
        final UpdateDialog dialog = new UpdateDialog(this, R.style.Theme_NoTitle_Translucent_Dialog, info);
        dialog.show();
    }

    @Override
    public void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("copyright")) {
                showChannelToast();
                videoView.setVideoPath("http://error");
            } else {
                videoView.setVideoPath(url);
            }
            videoView.start();

            // Removing first keeps at most one pending message 1 when channels change quickly.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            // The info countdown gets 5 s here, against 1 s after an error in onError.
            startInfoCountdown(5000l, autoShowInfo);

            retryCount = 0;
            isPlaying = true;
        }
    }

    @Override
    public void setLoading(boolean visibility) {
        // false does not stop the loading animation, which showProgram stops; it only hides the
        // channel info layout.
        if (visibility) {
            loadingView.startLoading();
        } else {
            channelInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void replay() {
        presenter.playCurrentChannel();
    }

    @Override
    public void showLogo(String logoUrl) {
        // An empty or null URL clears the image as well as hiding it, so a previous channel's logo
        // cannot reappear; otherwise the ImageLoader configured in App loads it.
        if (TextUtils.isEmpty(logoUrl)) {
            logoView.setImageDrawable(null);
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(logoUrl, logoView);
        }
    }

    @SuppressLint("InflateParams")
    public void showChannelToast() {
        View toast_view = getLayoutInflater().inflate(R.layout.toast_info, null);
        TextView textView = (TextView) toast_view.findViewById(R.id.message);
        // The channel title prefixes the message only when a presenter exists and it reports a
        // current channel.
        if (presenter != null && PlaybackManager.currentChannel() != null) {
            textView.setText("(" + PlaybackManager.currentChannel().getTitle() + ")" + getResources().getString(R.string.cannot_play));
        } else {
            textView.setText("" + getResources().getString(R.string.cannot_play));
        }
        // Cancelling the previous toast keeps repeated errors from queueing several toasts.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(this);
        toast.setView(toast_view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 50);
        toast.show();
    }

    @Override
    public void playTimeShiftUrl(String url) {
        // An empty time-shift URL returns the bar to live and shows a notice that time shift is no
        // longer available on this channel.
        if (TextUtils.isEmpty(url)) {
            resetTimeShift();
            showToast("当前频道时移已失效");
        } else {
            videoView.setVideoPath(url);
            videoView.start();

            // Unlike playUrl, pending message 1 is not removed first and the info countdown is not
            // restarted.
            handler.sendEmptyMessage(1);

            retryCount = 0;
            isPlaying = true;
        }
    }

    @Override
    public void hideSearchNumber() {
        searchNumberView.setText("");
        searchNumberView.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    public void showToast(String message) {
        // Unlike showChannelToast, this toast is local, so earlier ones are not cancelled and
        // onStop cannot cancel it.
        View toast_view = getLayoutInflater().inflate(R.layout.toast_s_info, null);//创建布局
        TextView textView = (TextView) toast_view.findViewById(R.id.message_s);
        textView.setText("" + message);
        Toast toast = new Toast(this);
        toast.setView(toast_view);
        toast.setDuration(2000);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        toast.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void showChannelList() {
        final ChannelListPopup popup = new ChannelListPopup(this);
        popup.toggle(videoView);
    }

    public void showMenuPopup() {
        final PlayerMenuPopup popup = new PlayerMenuPopup(this);
        popup.showAtLocation(videoView, Gravity.LEFT, 0, 0);
    }

    public void resetTimeShift() {
        // Both seek bar progresses move to the live end, and since liveProgress is now
        // MAX_PROGRESS, hideTimeShiftBar takes its fully hidden branch.
        liveProgress = TimeShiftView.MAX_PROGRESS;
        timeShiftView.mSeekBar.setProgress(TimeShiftView.MAX_PROGRESS);
        timeShiftView.mSeekBar.setSecondaryProgress(TimeShiftView.MAX_PROGRESS);
        hideTimeShiftBar();
    }

    public void updateTimeShiftBar() {
        // With time shift available, the bar shows an enabled, focused seek bar and hides after 3
        // s; at live the follow marker sits at the end, otherwise a "时移" (time shift) label shows.
        // Without time shift, a no-time-shift message and a disabled seek bar show for 2 s.
        if (timeShiftView != null && presenter.hasTimeShift()) {
            timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
            timeShiftView.followLinearLayout.setVisibility(View.VISIBLE);
            timeShiftView.stateLinearLayout.setVisibility(View.VISIBLE);
            timeShiftView.epgTextView.setVisibility(View.VISIBLE);
            timeShiftView.okTipTextView.setVisibility(View.VISIBLE);
            timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
            timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_layer);
            if (liveProgress == TimeShiftView.MAX_PROGRESS) {
                timeShiftView.noTimeShiftTextView.setVisibility(View.INVISIBLE);
                timeShiftView.setFollowLinearLayout(TimeShiftView.MAX_PROGRESS, liveProgress);
            } else {
                timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
                timeShiftView.noTimeShiftTextView.setText("时移");
            }
            timeShiftView.mSeekBar.setVisibility(View.VISIBLE);
            timeShiftView.mSeekBar.setEnabled(true);
            timeShiftView.mSeekBar.requestFocus();
            startTimeShiftCountdown(3000l);
        } else {
            timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
            timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
            timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
            timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
            timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_layer);
            timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
            timeShiftView.noTimeShiftTextView.setText(R.string.no_timeshift);
            timeShiftView.mSeekBar.setVisibility(View.VISIBLE);
            timeShiftView.mSeekBar.setEnabled(false);
            timeShiftView.mSeekBar.clearFocus();
            // Progress stays where it is and secondary progress is matched to it.
            timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
            timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
            startTimeShiftCountdown(2000l);
        }
    }

    public void hideTimeShiftBar() {
        // Any pending auto-hide countdown is dropped first.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        // At live everything is hidden; when shifted, the frame, the bottom strip without its
        // background and the label stay visible, so the viewer still sees that playback is
        // shifted.
        if (liveProgress == TimeShiftView.MAX_PROGRESS) {
            timeShiftView.timeShiftFrameLayout.setVisibility(View.INVISIBLE);
            timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
            timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
            timeShiftView.bottomLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.bottomLinearLayout.setBackgroundResource(R.drawable.timeshift_layer);
            timeShiftView.noTimeShiftTextView.setVisibility(View.INVISIBLE);
            timeShiftShowing = false;
            timeShiftView.mSeekBar.setVisibility(View.INVISIBLE);
            timeShiftView.mSeekBar.setEnabled(false);
            timeShiftView.mSeekBar.clearFocus();
            timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
            timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
        } else {
            timeShiftView.timeShiftFrameLayout.setVisibility(View.VISIBLE);
            timeShiftView.followLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.stateLinearLayout.setVisibility(View.INVISIBLE);
            timeShiftView.epgTextView.setVisibility(View.INVISIBLE);
            timeShiftView.okTipTextView.setVisibility(View.INVISIBLE);
            timeShiftShowing = false;
            timeShiftView.bottomLinearLayout.setVisibility(View.VISIBLE);
            timeShiftView.bottomLinearLayout.setBackground(null);
            timeShiftView.noTimeShiftTextView.setVisibility(View.VISIBLE);
            timeShiftView.mSeekBar.setVisibility(View.INVISIBLE);
            timeShiftView.mSeekBar.setEnabled(false);
            timeShiftView.mSeekBar.clearFocus();
            timeShiftView.mSeekBar.setProgress(timeShiftView.mSeekBar.getProgress());
            timeShiftView.mSeekBar.setSecondaryProgress(timeShiftView.mSeekBar.getProgress());
        }
    }

    @Override
    public void exitTimeShift() {
        resetTimeShift();
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // When a stream ends, the current channel is requested again rather than leaving playback
        // stopped.
        AppLogger.debug("onCompletion");
        presenter.playCurrentChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews binds the views before the PlaybackManager is created with this activity as
        // its PlayerView, so its calls into the PlayerView methods find them set.
        setContentView(R.layout.activity_player);
        settings = new Settings(getApplicationContext());
        settings.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        initViews();
        presenter = new PlaybackManager(getApplicationContext(), this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        // The network receiver and preference listener are detached and Bas.exit() is called
        // before System.exit(0) ends the whole process.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        settings.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        Bas.exit();
        System.exit(0);
        super.onDestroy();
    }

    @Override
    public boolean onError(IMediaPlayer player, final int what, final int extra) {
        // Returning true marks the error handled for the player; the only other step is restarting
        // the info countdown with 1 s instead of playUrl's 5 s.
        AppLogger.debug("onError");
        startInfoCountdown(1000l, autoShowInfo);
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean flag = true;
        AppLogger.debug("onKeyDown ACTION=" + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while shifted returns to live and replays the channel, consuming the key.
            if (liveProgress < TimeShiftView.MAX_PROGRESS) {
                resetTimeShift();
                presenter.playCurrentChannel();
            } else {
                // Exit needs two presses within 2000 ms: a press at t=0 stores the time and shows
                // the hint, a second at t=1500 goes to super, and one at t=2500 only restarts the
                // window.
                if(lastBackPressTime == 0l){
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次退出！");
                } else if(System.currentTimeMillis() - lastBackPressTime > 2000l){
                    lastBackPressTime = System.currentTimeMillis();
                    showToast("再按一次退出！");
                }else{
                    flag = super.onKeyDown(keyCode, event);
                }
            }
        } else {
            // These cases do not consume the key; super.onKeyDown still runs afterwards for every
            // key except back.
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                    showSearchNumber(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    showSearchNumber(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    showSearchNumber(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    showSearchNumber(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    showSearchNumber(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    showSearchNumber(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    showSearchNumber(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    showSearchNumber(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    showSearchNumber(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    showSearchNumber(9);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down switch with false on key down and with true on the matching key
                    // up in onKeyUp.
                    presenter.channelUp(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    presenter.channelDown(false);
                    break;
                // Left and right both show or refresh the time-shift bar, which also restarts its
                // auto-hide timer.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    updateTimeShiftBar();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    updateTimeShiftBar();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    showChannelList();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    showMenuPopup();
                    break;
            }
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        AppLogger.debug("onKeyUp ACTION=" + event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                presenter.channelUp(true);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                presenter.channelDown(true);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops on pause; onResume starts the current channel again through replay.
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            // An update description passed in the launching intent under "verinfo" is checked on
            // every resume while that intent is current.
            VerInfo verInfo = (VerInfo) intent.getSerializableExtra("verinfo");
            if (verInfo != null) {
                presenter.checkUpdate(verInfo);
            }
        }
        registerNetworkReceiver();
        replay();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String render = getString(R.string.pref_key_render);
        String mediaCodec = getString(R.string.pref_key_media_codec);
        String aspect = getString(R.string.pref_key_aspect);
        // Changes are debounced: each one removes the pending task and posts it again, so a burst
        // of render or codec changes reloads once, 1500 ms (1000 + 1000 / 2) after the last.
        // Aspect changes refresh 500 ms after the last.
        if (render.equals(key) || mediaCodec.equals(key)) {
            videoView.removeCallbacks(reloadRunnable);
            videoView.postDelayed(reloadRunnable, DateUtils.SECOND_IN_MILLIS + DateUtils.SECOND_IN_MILLIS / 2);
        } else if (aspect.equals(key)) {
            videoView.removeCallbacks(refreshRunnable);
            videoView.postDelayed(refreshRunnable, DateUtils.SECOND_IN_MILLIS / 2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bound on every start and unbound in onStop, so the binding follows the activity's
        // visibility.
        bindService(new Intent(this, PlayerService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On leaving view, the channel toast, the player and its native profiling are released,
        // and the service binding if one is recorded.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        videoView.release(true);
        IjkMediaPlayer.native_profileEnd();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            // Any touch down opens the channel list; the event still goes on to super.
            case MotionEvent.ACTION_DOWN:
                showChannelList();
                break;
        }
        return super.onTouchEvent(event);
    }
}
