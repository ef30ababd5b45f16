/*
 * A playback panel docked at the bottom of a VoiceBaseActivity, with an expanded panel
 * (rlVoiceMax) and a minimized icon (ivVoiceMin). Taps are passed to the activity's startMedia,
 * stopMedia or endMedia, and then the view updates itself through play() or stop(). The activity
 * reports progress through setLoading, setText, stop and rePlayStatus. The isLoading and isPlaying
 * flags set by those calls decide what later taps do.
 */
package com.melrerex.gzmetro.module.Care.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.Care.activity.CareSettingActivity;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.VirtualNativeUtils;

public class VoiceControlView extends LinearLayout {
    ViewGroup rlVoiceMax;
    RelativeLayout ivVoiceMin;
    ImageView ivGif;
    TextView tvVoiceStop;
    ProgressBar pbLoading, pbLoadingMin;
    TextView tvVoiceContent;
    /**
     * Starts true, so taps on the minimized icon do nothing until stop() or setText() clears it.
     */
    boolean isLoading = true;
    boolean isPlaying = false;

    private VoiceBaseActivity activity;
    /**
     * Inflates the layout and wires the listeners but does not attach the view to any window; the
     * static addView does that.
     */
    public VoiceControlView(VoiceBaseActivity context) {
        super(context);
        activity = context;
        addView(LayoutInflater.from(context).inflate(R.layout.view_voice_control, null),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        initialize();
    }

    /**
     * Adds a new panel over the activity's existing content, anchored to the bottom, and leaves it
     * GONE until the caller shows it.
     */
    public static VoiceControlView addView(VoiceBaseActivity context){
        VoiceControlView view=new VoiceControlView(context);
        view.activity = context;
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.BOTTOM;
        context.addContentView(view,params);
        view.setVisibility(View.GONE);
        return view;
    }

    private void initialize() {
        rlVoiceMax = findViewById(R.id.rl_voice_max);
        ivVoiceMin = findViewById(R.id.iv_voice_min);
        ivGif =  findViewById(R.id.iv_control);
        tvVoiceStop = findViewById(R.id.tv_voice_stop);
        pbLoading = findViewById(R.id.progress_bar);
        pbLoadingMin = findViewById(R.id.progress_bar_min);
        tvVoiceContent = findViewById(R.id.tv_voice_contet);

        // Only swaps the visible form; media keeps playing.
        findViewById(R.id.tv_voice_to_min).setOnClickListener(view->{
            rlVoiceMax.setVisibility(INVISIBLE);
            ivVoiceMin.setVisibility(VISIBLE);
        });

        // Unlike the stop button, this calls endMedia and then resets the panel to its stopped
        // state.
        findViewById(R.id.tv_voice_close).setOnClickListener(v -> {
            rlVoiceMax.setVisibility(INVISIBLE);
            ivVoiceMin.setVisibility(VISIBLE);
            activity.endMedia();
            stop();
        });
        findViewById(R.id.tv_voice_setting).setOnClickListener(v -> {
            Intent intent = new Intent(activity, CareSettingActivity.class);
            // The settings screen receives a "type" extra with the value 100.
            intent.putExtra("type", 100);
            activity.startActivity(intent);
        });

        // While loading, taps are ignored. While playing, a tap re-expands the panel. Otherwise it
        // starts playback but stays minimized.
        ivVoiceMin.setOnClickListener(view -> {
            if (!isLoading){
                if(isPlaying) {
                    rlVoiceMax.setVisibility(VISIBLE);
                    ivVoiceMin.setVisibility(GONE);
                } else {
                    activity.startMedia();
                    play();
                }
            }
        });
        // Volume changes go straight to VirtualNativeUtils and leave this view's state untouched.
        findViewById(R.id.iv_voice_low).setOnClickListener(v ->{
            VirtualNativeUtils.VoiceLower();
        });
        findViewById(R.id.iv_voice_up).setOnClickListener(v ->{
            VirtualNativeUtils.VoiceRaise();
        });
        // Toggles on isPlaying: stopMedia plus stop() when playing, otherwise startMedia plus
        // play().
        findViewById(R.id.tv_voice_stop).setOnClickListener(v -> {
            if(isPlaying){
                activity.stopMedia();
                stop();
            }else {
                activity.startMedia();
                play();
            }
        });
    }

    /**
     * Changes only the button label. isPlaying becomes true only through setText or rePlayStatus,
     * so until then the stop button calls startMedia again.
     */
    public void play() {
        tvVoiceStop.setText("暂停");
    }

    public void rePlayStatus(){
        isPlaying = true;
    }

    /**
     * Clears the text, shows both spinners and hides the image, and sets isLoading so taps on the
     * minimized icon are ignored.
     */
    public void setLoading() {
        tvVoiceContent.setText("");
        pbLoading.setVisibility(VISIBLE);
        pbLoadingMin.setVisibility(VISIBLE);
        Glide.with(activity).load(R.drawable.icon_voice_play).into(ivGif);
        ivGif.setVisibility(GONE);
        isLoading = true;
        isPlaying = false;
    }

    public void stop(){
        MLog.i("voicedev", "stop");
        isLoading = false;
        ivGif.setVisibility(VISIBLE);
        pbLoadingMin.setVisibility(GONE);
        // Glide.with throws on a destroyed activity, so the static icon is loaded only while the
        // activity is alive.
        if(activity.isDestroyed() == false){
            Glide.with(activity).load(R.drawable.icon_voice_play).into(ivGif);
        }
        isPlaying = false;
        tvVoiceStop.setText("播放");
    }

    /**
     * Shows the spoken content, switches to the animated image and hides both spinners. It marks
     * the panel as playing, so minimized taps re-expand it.
     */
    public void setText(String text) {
        MLog.i("voicedevtest", "view-setText:" + text);
        tvVoiceStop.setText("暂停");
        tvVoiceContent.setText(text);
        ivGif.setVisibility(VISIBLE);
        if(activity.isDestroyed() == false){
            Glide.with(activity).load(R.drawable.gif_voice).into(ivGif);
        }
        pbLoading.setVisibility(GONE);
        pbLoadingMin.setVisibility(GONE);
        isLoading = false;
        isPlaying = true;
    }
}
