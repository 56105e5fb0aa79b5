/*
 * Lets the user create, update or delete a voice SMS template: the form text and a recorded WAV
 * file are posted to a server, and the recording is drawn live, then reloaded and played back with
 * a moving marker. The "type" extra picks the mode: any non-empty value other than "0" loads the
 * TempleteBean extra into the form, otherwise a blank form with the create button is shown.
 * Recording runs initAudio then startAudio, handing an AudioRecord to WaveCanvas with the same
 * directory and base name that loadFromFile later reads back. Stopping a recording is the only
 * step that sets mFile, so a template can be submitted only after one recording has been stopped.
 * Playback relies on mPlayer and the updateTime handler, which requeues itself every 10 ms until
 * its messages are removed.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.utils.CheckPhone;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.U;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.voicelib.draw.WaveCanvas;
import com.valtavik.cdkjroom.voicelib.utils.SamplePlayer;
import com.valtavik.cdkjroom.voicelib.utils.SoundFile;
import com.valtavik.cdkjroom.voicelib.view.WaveSurfaceView;
import com.valtavik.cdkjroom.voicelib.view.WaveformView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVoiceTemplate_Act extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.edTempleName)
    EditText edTempleName;
    @BindView(R.id.edServiceTel)
    EditText edServiceTel;
    @BindView(R.id.edGetAddr)
    EditText edGetAddr;
    @BindView(R.id.btCreatTemplate)
    Button btCreatTemplate;
    @BindView(R.id.btUpdata)
    Button btUpdata;
    @BindView(R.id.btDeleted)
    Button btDeleted;
    @BindView(R.id.layUpdata)
    LinearLayout layUpdata;
    @BindView(R.id.wavesfv)
    WaveSurfaceView waveSfv;
    @BindView(R.id.waveview)
    WaveformView waveView;

    /**
     * Mode taken from the intent: empty, missing or "0" means create; any other value means edit
     * an existing template.
     */
    private String type;
    /**
     * Set only in edit mode; when present it is added to the JSON and makes a successful save
     * close the screen instead of clearing the form.
     */
    private String templateId;
    private TempleteBean dataBean;


    @BindView(R.id.tvStartVoice)
    TextView tvStartVoice;

    @BindView(R.id.tvPlayerVoice)
    TextView tvPlayerVoice;
    /**
     * Null until the first recording is stopped; creatTmple refuses to submit while it is null.
     */
    File mFile;
    /**
     * One base name is used for every recording, so the recorder and loadFromFile agree on a
     * single path.
     */
    private String mFileName="test";
    SoundFile mSoundFile;
    private WaveCanvas waveCanvas;
    private Dialog loadingDialog;

    private AudioRecord audioRecord;
    private int recBufSize;

    public static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    //指定采样率
    private static final int FREQUENCY = 16000;
    //指定捕获音频的声道数目。在AudioFormat类中指定用于此的常量
    private static final int CHANNELCONGIFIGURATION = AudioFormat.CHANNEL_IN_MONO; //单声道
    //指定音频量化位数 ,在AudioFormat类中指定了以下各种可能的常量。通常我们选择ENCODING_PCM_16BIT和ENCODING_PCM_8BIT PCM代表的是脉冲编码调制，它实际上是原始音频样本。
    //因此可以设置每个样本的分辨率为16位或者8位，16位将占用更多的空间和处理能力,表示的音频也更加接近真实。
    private static final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;

    SamplePlayer mPlayer;

    /**
     * Set true before each load; the loader thread switches the views only if it is still true
     * when decoding ends.
     */
    boolean mLoadingKeepGoing;

    Thread mLoadSoundFileThread;
    /**
     * Message code for the playback refresh loop; removing it stops the loop.
     */
    private final int UPDATE_WAV = 100;
    float mDensity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_voice_template);

        ButterKnife.bind(this);

        initView();
        event();

        // The surface is put above the window and made translucent so only the drawn waveform
        // covers the layout; both views get the same line offset of 42.
        if (waveSfv!=null){
            waveSfv.setLine_off(42);
            waveSfv.setZOrderOnTop(true);
            waveSfv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        waveView.setLine_offset(42);

    }

    private void initView() {

        // The launching intent must carry extras, but "type" itself may be absent, which counts as
        // create mode.
        type = getIntent().getExtras().getString("type");

        if (!TextUtils.isEmpty(type) && !"0".equals(type)) {
            // Edit mode expects a serializable TempleteBean extra and hides both save buttons
            // while showing layUpdata.
            dataBean = (TempleteBean) getIntent().getSerializableExtra("TempleteBean");
            templateId = dataBean.templateId;
            setData(dataBean);
            titleText.setText("模板更新");
            layUpdata.setVisibility(View.VISIBLE);
            btCreatTemplate.setVisibility(View.GONE);
            btUpdata.setVisibility(View.GONE);
        } else {
            titleText.setText("新增模板");
            layUpdata.setVisibility(View.GONE);
            btCreatTemplate.setVisibility(View.VISIBLE);
        }
    }

    private void event() {
        titleBack.setOnClickListener(this);
        btCreatTemplate.setOnClickListener(this);
        btUpdata.setOnClickListener(this);
        btDeleted.setOnClickListener(this);
        tvStartVoice.setOnClickListener(this);
        tvPlayerVoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Create and update share creatTmple; whether templateId is set decides which one the
        // request performs.
        switch (v.getId()) {
            case R.id.btCreatTemplate:
                creatTmple();
                break;
            case R.id.btUpdata:
                creatTmple();
                break;
            case R.id.btDeleted:
                deledTemple();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.tvStartVoice:
                //录音
                if (waveCanvas!=null&&waveCanvas.isRecording){
                    tvStartVoice.setText("开始录音");
                    waveCanvas.Stop();
                    waveCanvas=null;
                    initWaveView();
                }else {
                    tvStartVoice.setText("停止录音");
                    waveSfv.setVisibility(View.VISIBLE);
                    waveView.setVisibility(View.INVISIBLE);
                    initAudio();
                    startAudio();
                }

                break;
            case R.id.tvPlayerVoice:
                onPlay(0);
                break;
        }
    }
    public void initAudio() {
        // Buffer size is the platform minimum for 16000 Hz mono 16-bit input; the same size is
        // passed to WaveCanvas for its reads.
        recBufSize = AudioRecord.getMinBufferSize(FREQUENCY,
                CHANNELCONGIFIGURATION, AUDIOENCODING);
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY,
                CHANNELCONGIFIGURATION, AudioFormat.ENCODING_DEFAULT, recBufSize);
        U.createDirectory();

    }

    private void creatTmple() {

        String templateName = edTempleName.getText().toString().trim();
        String address = edGetAddr.getText().toString().trim();
        String tel = edServiceTel.getText().toString().trim();
        // Checks run in order name, phone via CheckPhone, address, then recording; the first
        // failure shows a toast and returns before any dialog or request.
        if (TextUtils.isEmpty(templateName)) {
            ToastUtils.showToast("短信模板名称不能为空");
            return;
        } else {
            if (!CheckPhone.isPhoneOrTel(tel)) {
                ToastUtils.showToast("服务电话输入有误");
                return;
            }
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("取件地址不能为空");
            return;
        }
        if (mFile==null){
            ToastUtils.showToast("语音文件不能为空");
            return;
        }
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        JSONObject object = null;
        object = new JSONObject();
        try {
            object.put("templateName", templateName);
            object.put("address", address);
            object.put("mobile", tel);
            // templateType is always 1 here, and templateId is added only in edit mode.
            object.put("templateType", 1);
            if (!TextUtils.isEmpty(templateId)) {
                object.put("templateId", templateId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = object.toString();
        LogUtils.w("json:", params);

        // Multipart POST carrying the JSON string, the user number and the WAV file, with the app
        // version as a header.
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        Params.addBodyParameter("params", params);
        Params.addBodyParameter("userNo", Utils.getUserNo(this));
        Params.addBodyParameter("voiceFile", mFile);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/tblSmsTemp/addOrUpdSmsTemplate", Params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo arg0) {
                // The loading dialog is dismissed in both callbacks, so a request always ends with
                // it closed.
                loadingDialog.dismiss();
                //当访问结束时要处理的事情
                String result = arg0.result.toString();
                LogUtils.w("result", result);
                // A "0" from Utils.cheke is treated as success; listeners on the default EventBus
                // receive the Integer 2 so they can react to the change.
                if ("0".equals(Utils.cheke(result))) {
                    EventBus.getDefault().post(2);
                    if (!TextUtils.isEmpty(templateId)) {
                        ToastUtils.showToast("更新成功");
                        finish();
                    } else {
                        ToastUtils.showToast("添加成功");
                        // After an add only the text fields are cleared; mFile keeps pointing at
                        // the last recording, so another add can reuse it.
                        clear();
                    }
                } else {
                    // Any other code shows the message returned by the server.
                    ToastUtils.showToast(Utils.getReturnMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadingDialog.dismiss();
                //当访问出现异常时要处理的事情
                ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
            }
        });

    }

    /**
     * Posts the current templateId with the user number; uses the same success check and event as
     * saving and closes the screen on success.
     */
    private void deledTemple() {
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        Params.addBodyParameter("templateId", templateId);
        Params.addBodyParameter("userNo", Utils.getUserNo(this));
        http.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/tblSmsTemp/deleteTemplate", Params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo arg0) {
                loadingDialog.dismiss();
                //当访问结束时要处理的事情
                String result = arg0.result.toString();
                LogUtils.w("result", result);
                if ("0".equals(Utils.cheke(result))) {
                    EventBus.getDefault().post(2);
                    ToastUtils.showToast("删除成功");
                    finish();
                } else {
                    ToastUtils.showToast(Utils.getReturnMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadingDialog.dismiss();
                //当访问出现异常时要处理的事情
                ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
            }
        });
    }

    /**
     * Resets only the three text fields; recording and playback state stay as they are.
     */
    private void clear() {
        edTempleName.setText("");
        edGetAddr.setText("");
        edServiceTel.setText("");
    }

    private void setData(TempleteBean dataBean) {
        edTempleName.setText(dataBean.templateName);
        edGetAddr.setText(dataBean.address);
        edServiceTel.setText(dataBean.mobile);
    }


    private void initWaveView(){

        loadFromFile();
    }

    /**
     * Blocks the calling thread for 300 ms, then decodes the WAV on a background thread; if
     * decoding returns null or throws, the method ends quietly with the live surface still shown
     * and mPlayer unchanged.
     */
    private void loadFromFile() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mFile = new File(U.DATA_DIRECTORY+mFileName + ".wav");
        mLoadingKeepGoing = true;
        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    mSoundFile = SoundFile.create(mFile.getAbsolutePath(), null);

                    if (mSoundFile == null) {
                        return;
                    }

                    mPlayer = new SamplePlayer(mSoundFile);


                } catch (final Exception e) {

                    e.printStackTrace();
                    return;
                }
                if (mLoadingKeepGoing) {
                    // View changes have to run on the UI thread, so the waveform hand-off is
                    // posted there.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                            waveSfv.setVisibility(View.INVISIBLE);
                            waveView.setVisibility(View.VISIBLE);
                        }
                    };
                    runOnUiThread(runnable);
                }
            }
        };
        mLoadSoundFileThread.start();
    }
    /**
     * Gives the decoded file to the waveform view and scales its heights by the screen density,
     * for example 3.0 on a 480 dpi display.
     */
    private void finishOpeningSoundFile() {
        waveView.setSoundFile(mSoundFile);
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;
        waveView.recomputeHeights(mDensity);
    }

    private void startAudio() {
        waveCanvas = new WaveCanvas();
        // The baseline is half the surface height so the waveform is centred; if the view has not
        // been laid out yet its height, and so the baseline, is 0.
        waveCanvas.baseLine = waveSfv.getHeight() / 2;
        // Messages from the recorder are consumed and ignored.
        waveCanvas.Start(audioRecord, recBufSize, waveSfv, mFileName, U.DATA_DIRECTORY, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return true;
            }
        });

    }
    /**
     * 播放选中区域声音
     */
    private int mPlayEndMsec;
    private int mPlayStartMsec;
    /**
     * Plays from startPosition pixels to the end of the file and does nothing until a recording
     * has been loaded; a playback already running is paused and its refresh messages removed
     * first, so only one refresh loop exists.
     */
    private synchronized void onPlay(int startPosition) {
        if (mPlayer != null) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                updateTime.removeMessages(UPDATE_WAV);
            }
            mPlayStartMsec = waveView.pixelsToMillisecs(startPosition);

            mPlayEndMsec = waveView.pixelsToMillisecsTotal();

            // On completion the marker is hidden with -1, drawn one last time and the refresh loop
            // stopped.
            mPlayer.setOnCompletionListener(new SamplePlayer.OnCompletionListener() {
                public void onCompletion() {
                    waveView.setPlayback(-1);
                    updateDisplay();
                    updateTime.removeMessages(UPDATE_WAV);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "播放完成", Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            mPlayer.seekTo(mPlayStartMsec);

            mPlayer.start();
            // The first refresh is sent at once; the handler keeps the loop going from there.
            Message msg = new Message();
            msg.what = UPDATE_WAV;
            updateTime.sendMessage(msg);

        }
    }
    /**
     * 播放时进度条的处理
     */
    private void updateDisplay() {
        // Converts the player position from milliseconds to pixels for the marker; reaching
        // mPlayEndMsec flags the view as finished and pauses the player, otherwise the flag is
        // reset to 0.
        int now = mPlayer.getCurrentPosition();
        int frames = waveView.millisecsToPixels(now);
        waveView.setPlayback(frames);


        if (now >= mPlayEndMsec) {

            waveView.setPlayFinish(1);
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                updateTime.removeMessages(UPDATE_WAV);
            }
        } else {

            waveView.setPlayFinish(0);
        }
        waveView.invalidate();
    }


    /**
     * Bound to the thread that builds the activity, so updates run on the UI thread; each message
     * redraws and queues the next one 10 ms later, about 300 refreshes for a 3 second clip.
     */
    Handler updateTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateDisplay();
            Message msg2 = new Message();
            msg2.what = UPDATE_WAV;
            updateTime.sendMessageDelayed(msg2, 10);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop and pauses playback so neither touches views after the screen is
        // gone.
        updateTime.removeMessages(UPDATE_WAV);
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

}
