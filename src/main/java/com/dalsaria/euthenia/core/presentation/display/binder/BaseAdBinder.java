/*
 * Binds an advertisement to a view and turns remote-control key presses into click and close
 * events. bind saves the ad and passes the view to bindTarget. bindTarget keeps only a weak
 * reference to the view and asks the subclass's onBind to fill it. It then registers the binder as
 * key listener and notifies the listener and the presenter, in that order. detachView releases the
 * presenter before the subclass unbinds the view. onKey reads the ad saved by bind, so bind must
 * run first.
 */
package com.dalsaria.euthenia.core.presentation.display.binder;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.euthenia.core.data.model.ad.AdPlacement;
import com.dalsaria.euthenia.core.data.model.ad.Advertisement;
import com.dalsaria.euthenia.core.ad.base.listener.AdListener;
import com.dalsaria.euthenia.countdown.AdPresenter;
import com.dalsaria.euthenia.core.ad.common.AdType;
import com.dalsaria.euthenia.core.ad.error.AdValidationException;
import com.dalsaria.euthenia.core.ad.wrapper.AdWrapper;
import com.dalsaria.euthenia.ui.style.h5.H5Manager;
import com.dalsaria.euthenia.util.LinkUtils;

import java.lang.ref.WeakReference;

public abstract class BaseAdBinder<V extends View, M extends AdWrapper<AdPlacement>>
    implements View.OnKeyListener {
  protected static final String TAG = BaseAdBinder.class.getSimpleName();

  private AdPresenter<V, M> presenter;
  /**
   * Weak, so the binder does not keep a view alive; getView returns null once the view is
   * collected.
   */
  private WeakReference<V> viewRef;
  protected AdWrapper ad;

  @Nullable
  public AdListener<V, M> getListener() {
    return listener;
  }

  /**
   * When null, bind errors are dropped and onKey consumes no keys.
   */
  @Nullable protected AdListener<V, M> listener;

  /**
   * 为true时，剩余时间满足可关闭条件后按右键可关闭广告
   */
  private boolean keyEnabled;
  @Nullable
  @MainThread
  public abstract V createView(@NonNull Context context);

  public abstract void onUnbind(V view);

  protected abstract boolean onBind(V target, M ad);

  public final void detachView(View view) {
    if (this.presenter != null) {
      presenter.release();
    }
    onUnbind((V) view);
  }

  /**
   * Any Throwable from binding goes to the listener instead of propagating, including the
   * AdValidationException thrown when onBind rejects the view.
   */
  public final void bind(View view, AdWrapper<AdPlacement> ad) {
    try {
      this.ad = ad;
      bindTarget((V) view, (M) ad);
    } catch (Throwable e) {
      if (this.listener != null) {
        listener.onError(e);
      }
    }
  }

  public void setListener(@Nullable AdListener listener) {
    this.listener = listener;
  }

  public void setPresenter(AdPresenter<V, M> presenter) {
    this.presenter = presenter;
  }

  public void setKeyEnabled(boolean keyEnabled) {
    this.keyEnabled = keyEnabled;
  }

  @Nullable
  public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  private void bindTarget(V target, M ad) {
    viewRef = new WeakReference<>(target);
    // When onBind returns false, binding stops before the key listener, onBound and the presenter
    // are set up.
    if (!onBind(target, ad)) {
      throw new AdValidationException("Target bind error.");
    }

    target.setOnKeyListener(this);

    if (listener != null) {
      listener.onBound(target, ad);
    }
    if (this.presenter != null) {
      // The presenter gets the same weak reference, not the view itself.
      presenter.bind(this, ad, viewRef);
    }
  }

  @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean flag = true;

    if (listener == null) return false;

    Advertisement advertisement = ad.getPlacement().getAdvertisement();
    Integer adType = advertisement.getPositionType();

    // A splash click fires for center or enter on any action except up, so key repeats also count.
    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
        && event.getAction() != KeyEvent.ACTION_UP
        && adType == AdType.SPLASH.getValue()) {
      /** 开屏广告，Enter */
      if (advertisement.isClickable(false) && !TextUtils.isEmpty(advertisement.getLinkUrl())) {
        final String url = LinkUtils.normalize(advertisement.getLinkUrl());
        listener.onClick();
        // The page opens 500 ms after the click is reported, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            H5Manager.getInstance().getLauncher().open(url);
          }
        }, 500);
      }
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || adType.intValue() == AdType.SCREEN_SAVER.getValue()) {
      /** 关闭广告按钮 */
      // Closes on key down only, so the release of the same press does not close it again.
      if (event.getAction() == KeyEvent.ACTION_UP) return flag;
      // Closing by key needs keyEnabled and enough elapsed time: with duration 15, close delay 5
      // and remaining 8, 15 - 5 = 10 >= 8, so it closes; with remaining 12 it does not.
      if (keyEnabled
          && advertisement.getDuration(0) - advertisement.getCloseDelay(100) >= ad.getRemainingTime()) {
        listener.onClose();
      } else if (adType.intValue() == AdType.SCREEN_SAVER.getValue()) {
        listener.onClose();
      }
    } else {
      // Other keys are consumed only on splash ads, so other ad types pass them on.
      flag = adType == AdType.SPLASH.getValue();
    }
    return flag;
  }
}
