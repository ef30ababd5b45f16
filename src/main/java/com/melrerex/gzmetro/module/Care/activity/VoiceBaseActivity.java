/*
 * Base activity for care-mode screens that reads text aloud and recolors views from the current
 * color plan. tts shows a bottom VoiceControlView and sends the text to the voice service through
 * requesetTts. On success, ttsBack caches the returned audio URL in ttsMap and passes it to
 * mediaPlaye. That method prepares the player, and onPrepared starts playback. All MediaPlayer
 * work runs in submission order on one static single-thread executor shared by every instance, and
 * UI updates are posted back through a static main-thread handler. isActivity, cleared in onPause
 * and set in onResume, stops late network results and prepared audio from acting while the screen
 * is paused.
 */
package com.melrerex.gzmetro.module.Care.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Care.model.ColorPlan;
import com.melrerex.gzmetro.module.Care.model.VoiceBean;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.Care.view.VoiceControlView;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MD5Util;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class VoiceBaseActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    /**
     * Maps content plus language code to the audio URL the service returned for it. It is
     * synchronized because it is written in a runnable posted to the main thread and read on the
     * executor thread.
     */
    public static Map<String, String> ttsMap = Collections.synchronizedMap(new HashMap<>());
    private static Handler mainThreadHandler;
    /**
     * Created by the first onCreate and shared by all instances afterwards. Until then it is null,
     * which is why each media method checks it.
     */
    private static ExecutorService executorService;
    VoiceControlView voiceView;
    TextView tvTalkBack;
    public MediaPlayer mediaPlayer;
    /**
     * Text that is read aloud automatically when voice auto-play is 1. It is also the content
     * description of the talkback view and of the back button.
     */
    protected abstract String setAutoPlayText();
    protected abstract String setTitle();
    /**
     * -1 means no back button is wired, 0 means R.id.tv_back, and any other value is used as the
     * view id.
     */
    protected abstract int backId();
    public View.OnClickListener onBackListener;
    /**
     * 0 selects R.id.ll_status_bar as the view given translucent status bar height.
     */
    protected abstract int getBarViewId();
    /**
     * Segments from the latest service reply. The list is cleared when each request starts, and
     * only the first segment is ever played or replayed.
     */
    ArrayList<VoiceBean> voiceList = new ArrayList<>();
    /**
     * ttsBack plays a reply only if this still contains the reply's first content. A late reply
     * for text replaced by a newer tts call is therefore dropped.
     */
    String currentContent="";
    /**
     * True after playback ends or endMedia resets the player. startMedia then plays again from
     * voiceList instead of resuming.
     */
    boolean isComplete=false;
    /**
     * Only these parts of a view tag reach the color switch. palname and bgcolor pass the list but
     * change nothing there.
     */
    private static final String[] TAG_WHITE_LIST = {"palname", "bgcolor", "forecolor", "main-btn-color", "primary-btn-color", "help-btn-color"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate inflates anything, so that views get the
        // chosen text size style. The choice is recorded so onResume can detect a change.
        setTextSizePlan();
        oldTextPlan=CareSettingUtils.getTextSizeChoose();
        super.onCreate(savedInstanceState);
        if(executorService==null){
            executorService= Executors.newSingleThreadExecutor();
        }
        if(mainThreadHandler==null){
            mainThreadHandler=new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Choice 1 gives the big style and 2 the large style; any other value, including unset, gives
     * the default.
     */
    public void setTextSizePlan(){
        if(1== CareSettingUtils.getTextSizeChoose()){
            setTheme(R.style.Default_TextSize_big);

        }else if(2== CareSettingUtils.getTextSizeChoose()){
            setTheme(R.style.Default_TextSize_large);
        }else{
            setTheme(R.style.Default_TextSize);
        }
    }

    /**
     * tts calls this only while voiceView is null, so each activity gets at most one panel.
     */
    public void addVoiceView(){
        voiceView=new VoiceControlView(this);
        FrameLayout.LayoutParams layoutParams =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                ,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.BOTTOM;
        // The panel is pinned to the bottom of the content area. It stays GONE until tts shows it.
        baseActivity.addContentView(voiceView,layoutParams);
        voiceView.setVisibility(View.GONE);
    }

    boolean isActivity=true;
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the pending request, pauses audio on the executor and resets the panel,
        // so nothing keeps talking while the screen is in the background.
        if(request!=null){
            request.cancel();
        }
        isActivity=false;
        stopMedia();
        if(voiceView!=null){
            voiceView.stop();
        }
    }

    /**
     * Appends a line of content, a tab, the content's MD5 and a newline to name.txt in the folder
     * abab under external storage, creating the folder first.
     */
    public void appendFile(String name,String content){
        FileUtil.newFile(FileUtil.getExternalStorage().getPath()+ File.separator+"abab");
        CommonUtils.appendFile(FileUtil.getExternalStorage().getPath()+ File.separator+"abab"+File.separator+name+".txt",content+"\t"+MD5Util.getMD5Str(content)+"\n");
    }

    /**
     * Pauses rather than resets, so a later startMedia can resume from the same position while
     * isComplete is false.
     */
    public void stopMedia(){
        if(executorService!=null){
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                }
            });

        }
    }

    /**
     * Setting isComplete with the reset makes the next startMedia fetch or replay the first
     * segment again.
     */
    public void endMedia(){
        if(executorService!=null){
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    isComplete=true;
                    if(mediaPlayer!=null){
                        mediaPlayer.reset();
                    }
                }
            });

        }
    }

    /**
     * Example: after a finished first segment with content A in language L, the key is A followed
     * by L. If ttsMap holds the same URL as the segment, ttsBack replays it without a new request.
     * If the language has changed since, the lookup misses and tts requests fresh audio on the
     * main thread. A paused player that has not completed simply resumes.
     */
    public void startMedia(){
        if(executorService!=null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        if (isComplete) {
                            if (voiceList != null && voiceList.size() > 0) {
                                String url = ttsMap.get(voiceList.get(0).getContent() + CareSettingUtils.getLanguage());
                                if (url != null && CommonUtils.equals(url, voiceList.get(0).getUrl())) {
                                    ttsBack(voiceList);
                                } else {
                                    String content = voiceList.get(0).getContent();
                                    // tts touches views and creates the panel, so it has to run on
                                    // the main thread, not the executor.
                                    mainThreadHandler.post(() -> tts(content));
                                }
                            }
                        }else{

                            if(voiceView!=null){
                                mainThreadHandler.post(() -> voiceView.rePlayStatus());
                            }
                            mediaPlayer.start();
                        }
                    }

                }
            });
        }
    }

    /**
     * Only the first segment is played. The URL is cached in ttsMap only when a panel exists,
     * because the cache write is inside the posted runnable.
     */
    public void ttsBack(ArrayList<VoiceBean> arrayList){
        if(arrayList!=null&&arrayList.size()>0&&currentContent!=null&&currentContent.contains(arrayList.get(0).getContent())){
            if(voiceView!=null) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceView.setText(arrayList.get(0).getContent());
                        ttsMap.put(arrayList.get(0).getContent()+arrayList.get(0).getLang(),arrayList.get(0).getUrl());
                    }
                });
            }
            mediaPlaye(arrayList.get(0).getUrl());
        }
    }
    //适配字体大小
    private int oldTextPlan=-1;
    /**
     * The text size choice is compared with the value from onCreate or the last resume. If it
     * changed, recreate rebuilds the screen with the new style. Colors are then reapplied and any
     * audio left from before is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTextSizePlan();
        if(oldTextPlan!=CareSettingUtils.getTextSizeChoose()){
            oldTextPlan=CareSettingUtils.getTextSizeChoose();
            recreate();
        }
        setColorTheme();
        isActivity=true;
        stopMedia();
        if(voiceView!=null){
            voiceView.stop();
        }
    }

    /**
     * Walks the whole decor view tree, so views outside the content layout are recolored too.
     */
    public void setColorTheme(){
        List<View> views=getAllViews();
        for (View view:views) {
            if(view==null){
                continue;
            }
            changeViewColor(view);
        }
    }

    /**
     * Static form of setColorTheme for any view tree, such as a dialog's content view. The root
     * view itself is not recolored.
     */
    public static void setColorTheme(View contentView){
        List<View> views=getAllChildViews(contentView);
        for (View view:views) {
            if(view==null){
                continue;
            }
            changeViewColor(view);
        }
    }

    public static  boolean tagWhiteList(String tag){
        for (String temp:TAG_WHITE_LIST){
            if(CommonUtils.equals(tag,temp)){
                return true;
            }
        }
        return false;
    }

    public static String tagToString(Object tag){
        if(tag==null){
            return "";
        }else{
            return tag.toString();
        }
    }

    public static void changeViewColor(View view){
        String tag=tagToString(view.getTag());
        if(TextUtils.isEmpty(tag)){
            return;
        }
        // The character class makes the pipe literal. For example, the tag
        // forecolor|main-btn-color yields two parts, and the view gets both a text color and a
        // background. Parts not in TAG_WHITE_LIST are skipped.
        String[] list=tag.split("[|]");
        for (String temp:list) {
            if(tagWhiteList(temp)){
                changeViewColor(view,temp);
            }
        }
    }

    public static void changeViewColor(View view,String tag){

        // The plan is read again for every tag. With no plan, the view is left unchanged.
        ColorPlan colorPlan= CareSettingUtils.getNowColorPlan();
        if(colorPlan==null){
            return;
        }
        switch (tag){
            case "bgcolor":
                break;
            case "forecolor":
                // Only TextView and its subclasses can take a text color, so other views ignore
                // forecolor.
                if(view instanceof TextView){
                    ((TextView) view).setTextColor(MetroColorUtil.getColor(colorPlan.getForecolor()));
                }
                break;
            case "main-btn-color":
                view.setBackgroundColor(MetroColorUtil.getColor(colorPlan.getMain_btn_color()));
                break;
            case "primary-btn-color":
                view.setBackgroundColor(MetroColorUtil.getColor(colorPlan.getPrimary_btn_color()));
                break;
            case "help-btn-color":
                view.setBackgroundColor(MetroColorUtil.getColor(colorPlan.getHelp_btn_color()));
                break;
            default:
                MLog.empty();
                break;
        }
    }

    private List<View> getAllViews() {
        View contentView = getWindow().getDecorView();
        return getAllChildViews(contentView);
    }


    /**
     * Collects descendants depth first, each before its own children, and leaves out the root. For
     * example, a root with children A (holding A1) and B gives A, A1, B. A view that is not a
     * ViewGroup gives an empty list.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * With accessibility on, the screen reader announces the content description. Otherwise a tap
     * speaks the content through tts and replaces any existing click listener on the view.
     */
    public void setContentForClick(String content,View view){
        if(CareSettingUtils.isAccessibilityEnabled(baseContext)){
            view.setContentDescription(content);
        }else{
            view.setOnClickListener(view2->{
                tts(content);
            });
        }
    }


    private Request<JSONObject> request;

    /**
     * Sends the language, the content and its MD5, with error toasts on. The request is kept so
     * onPause can cancel it.
     */
    public void requesetTts(String content) {
        voiceList.clear();
        MLog.i("ttstest","service-request");
        Map<String, String> params = new HashMap<>();
        params.put("lang", CareSettingUtils.getLanguage());
        params.put("content", content);
        params.put("md5str",MD5Util.getMD5Str(content));
        request = new NoUtils.Builder()
                .setToastError(true)
                .send(ApiService.URL_VOICE_TTS, params, new MetroNoResponseListener<JSONObject>() {


                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        MLog.i("gzNet","开始请求");
                        if(!isActivity){
                            return;
                        }
                        if(voiceView!=null){
                            voiceView.setLoading();
                        }
                    }

                    @Override
                    public void onSucceed(int what, String json) {
                        super.onSucceed(what, json);
                        // A reply that arrives after onPause is ignored, and voiceList stays
                        // empty.
                        if(!isActivity){
                            return;
                        }
                        MLog.i("ttstest","service-request-succes"+json);
                        ArrayList<VoiceBean> list = JSONUtil.toArrayList(json, VoiceBean.class);
                        if(list!=null&&list.size()>0){
                            for (int index=0;index<list.size();index++){
                                // Each segment is tagged with the current language. ttsBack then
                                // caches it under content plus language, the same key that
                                // startMedia builds.
                                list.get(index).setLang(CareSettingUtils.getLanguage());
                            }
                        }
                        if (list != null) {
                            voiceList.addAll(list);
                            ttsBack(voiceList);
                        }

                        MLog.i("ttstest","service-request-succes:"+JSONUtil.toString(voiceList));
                    }

                    @Override
                    public void onError(int what, ResponseData nsResponseData) {
                        super.onError(what, nsResponseData);
                        // Error and failure only stop the panel, without checking isActivity.
                        if(voiceView!=null){
                            voiceView.stop();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        if(voiceView!=null){
                            voiceView.stop();
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);

                        MLog.i("ttstest","service-request-finish");

                    }
                });
    }
    //创建播放器
    public void initPlayer(){
        // One player per activity is reused for every segment, and it is released in onDestroy.
        if(mediaPlayer!=null){
            return;
        }
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared before release is queued, so later tasks that check mediaPlayer for
        // null skip it. On the single thread, release runs after every task already queued.
        final MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null && executorService != null) {
            executorService.submit(() -> player.release());
        }
    }

    public void mediaPlaye(String path){
        if(executorService!=null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    MLog.i("gzNet","开始播放");
                    try {
                        // Reset is needed before setDataSource on a player that was already used.
                        // The blocking prepare runs on the worker thread, and onPrepared then
                        // starts playback. Any failure here stops the panel, and nothing plays.
                        mediaPlayer.reset();//重置为初始状态
                        mediaPlayer.setDataSource(path);//设置播放源
                        mediaPlayer.prepare();//缓冲
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                        MLog.empty();
                        // The panel is a view, so stopping it is posted to the main thread.
                        mainThreadHandler.post(() -> {
                            if(voiceView!=null){
                                voiceView.stop();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Empty text does nothing, and so does an enabled accessibility service, which leaves reading
     * to the screen reader. currentContent is set before the request so ttsBack compares the reply
     * with this text.
     */
    public void tts(String content){
        if(TextUtils.isEmpty(content)){
            return;
        }
        if( CareSettingUtils.isAccessibilityEnabled(baseActivity)){
            return;
        }
        MLog.i("ttstest","voicebaseactivity-tts:"+content);
        if(voiceView==null){
            addVoiceView();
        }
        initPlayer();
        currentContent=content;
        requesetTts(content);
        voiceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // After inflating, this applies the status bar height, the title, the talkback
        // description, optional auto-play and the back button, in that order. The outer catch only
        // logs, so a missing view skips every step after it without crashing.
        super.setContentView(layoutResID);
        try{
            int viewId=getBarViewId();
            StatusBarUtil.setTranslucentHeight(this, findViewById(viewId==0?R.id.ll_status_bar:viewId));
            ((TextView)findViewById(R.id.tv_title)).setText(setTitle());
            try{
                // The inner catch lets layouts without view_talkback still reach auto-play and
                // back-button wiring.
                tvTalkBack=findViewById(R.id.view_talkback);
                tvTalkBack.setContentDescription(setAutoPlayText());
            }catch (Exception e){
                MLog.empty();
            }

            if(!CareSettingUtils.isAccessibilityEnabled(baseContext)&&CareSettingUtils.getVoiceAuto()==1){
                tts(setAutoPlayText());
            }

            int btnBackId=backId();

            if(btnBackId!=-1){
                findViewById(btnBackId==0?R.id.tv_back:btnBackId)
                        .setContentDescription(setAutoPlayText());
                findViewById(btnBackId==0?R.id.tv_back:btnBackId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A subclass can set onBackListener to replace the default finish.
                        if(onBackListener==null){
                            finish();
                        }else{
                            onBackListener.onClick(view);
                        }
                    }
                });
            }
        }catch (Exception e){
            MLog.exception(e);
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        MLog.i("ttstest","onBufferingUpdate");
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        MLog.i("ttstest","onCompletion");
        // Marks playback finished so the next startMedia replays instead of resuming.
        isComplete=true;
        if(voiceView!=null){
            voiceView.stop();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if(executorService!=null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    isComplete=false;
                    // Audio that finishes preparing after onPause is not started.
                    if(isActivity){
                        mediaPlayer.start();
                    }
                    MLog.i("ttstest","onPrepared");
                }
            });
        }
    }

    /**
     * Runs on the main thread. ACTION_REFRESH_COLOR reapplies the color plan to every view, and
     * other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(CareEvent event) {
        switch (event.getCode()) {
            case CareEvent.ACTION_REFRESH_COLOR:
                setColorTheme();
                break;
            default:
                break;
        }
    }

    /**
     * Event with a code and optional data. Only the code is read here.
     */
    public static class CareEvent {
        public static final int ACTION_REFRESH_COLOR = 1001;
        private int code;
        private String data;

        public CareEvent(int code) {
            super();
            this.code = code;
        }

        public CareEvent(int code, String data) {
            super();
            this.code = code;
            this.data = data;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

}
