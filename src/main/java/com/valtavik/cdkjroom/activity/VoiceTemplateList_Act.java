/*
 * Shows the user's voice templates, fetched by a GET request with templateType 1, and lets the
 * user play a template's audio, mark one as default, or open the add/edit screen.
 * queryMySmsTemplates runs on create, after a successful set-default POST, and whenever an
 * EventBus Integer 2 arrives. Each successful load replaces the shared list and builds a new
 * adapter whose click callback reads that list by position. startMusic and stopMusic share the
 * mediaPlayer and timer fields, and every play first stops the previous one. onDestroy stops
 * playback and undoes the EventBus registration made in onCreate.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.TempleVoideAdapter;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.bean.TempleteResult;
import com.valtavik.cdkjroom.utils.GsonNewUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音模板列表
 */

public class VoiceTemplateList_Act extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.lvVoiceTemplate)
    ListView lvTemplate;
    @BindView(R.id.btAddVoiceTemplate)
    Button btAddTemplate;
    /**
     * Reassigned at the start of each request and dismissed in that request's success or failure
     * callback.
     */
    private Dialog loadingDialog;
    /**
     * Replaced by the parsed response data on each successful query; both the item click listener
     * and the adapter callback index into it by position, so it must hold what the adapter shows.
     */
    private List<TempleteBean> list=new ArrayList<>();
    /**
     * Holds the parsed response of the most recent successful query.
     */
    private TempleteResult bean=new TempleteResult();
    /**
     * Rebuilt on each successful query around the new list.
     */
    private TempleVoideAdapter adapter;
    //播放
    private MediaPlayer mediaPlayer;
    private boolean isPlaying = false; //是否正在播放音乐

    /**
     * Created by startMusic's background thread and cancelled by stopMusic; stays null until the
     * first playback.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Message code the timer task posts to handler once a second.
     */
    private static final int UPDATE = 0;
    /**
     * Built with no Looper argument, so it binds to the thread constructing the activity, the main
     * thread, and handleMessage runs there.
     */
    Handler handler = new Handler( ){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_voice_template);
        // Binding must happen before initView, which writes to titleText; without it the bound
        // fields are still null.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; getEventBus receives nothing until this runs.
        EventBus.getDefault().register(this);
        initView();
        event();

    }

    private void initView() {
        titleText.setText("语音模板管理");
        // Initial load; later reloads come from setDefut and getEventBus.
        queryMySmsTemplates();
    }

    private void event() {
        titleBack.setOnClickListener(this);
        btAddTemplate.setOnClickListener(this);
        // A tapped row opens the editor with that row's bean taken from list at the same position
        // the adapter shows.
        lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent(VoiceTemplateList_Act.this,AddVoiceTemplate_Act.class);
                intent.putExtra("TempleteBean", list.get(position));
                // Type "1" comes with a bean from a tapped row, while the add button sends "0" and
                // no bean.
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.btAddVoiceTemplate:
                Intent intent=new Intent(this,AddVoiceTemplate_Act.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the loading dialog, then GETs the user's templates with a version header, templateType
     * 1 and the user number. On success it parses the result and rebuilds the adapter on the UI
     * thread; on failure it shows a toast.
     */
    private void queryMySmsTemplates() {
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 keeps repeated refreshes from being answered by the client-side
        // cache of GET responses.
        http.configCurrentHttpCacheExpiry(0);
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        // setDefut sends the same template type, 1, in its JSON.
        Params.addQueryStringParameter("templateType","1");
        Params.addQueryStringParameter("userNo",Utils.getUserNo(this));

        http.send(HttpRequest.HttpMethod.GET, "https://server.example:8013/cdroom/tblSmsTemp/queryMySmsTemplates", Params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                LogUtils.w("result",result);
                // The callback's result is applied on the UI thread because it dismisses the
                // dialog and changes the ListView.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Only a status of "0" from Utils.cheke counts as success; any other value
                        // shows the text Utils.getReturnMsg extracts from the same response.
                        if ("0".equals(Utils.cheke(result))) {
                            list.clear();
                            bean= GsonNewUtils.toObj(result,TempleteResult.class);
                            // The clear above only emptied the previous list; from here list is
                            // the same object as bean.data.
                            list=bean.data;
                            // A callback type of 1 plays that item's voiceUrl; any other type asks
                            // for confirmation and then sets that item's templateId as default.
                            adapter=new TempleVoideAdapter(VoiceTemplateList_Act.this, list, new TempleVoideAdapter.ListClick() {
                                @Override
                                public void onClick(final int position, int type) {
                                    // Example: tapping play on the third row gives position 2 and
                                    // type 1, so list.get(2).voiceUrl is played.
                                    if (1 == type) {
                                        startMusic(list.get(position).voiceUrl);
                                    } else {
                                        AlertDialog dialog = new AlertDialog.Builder(VoiceTemplateList_Act.this).setTitle("是否设为默认").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setDefut(list.get(position).templateId);
                                                dialog.dismiss();
                                            }
                                        }).create();
                                        dialog.show();
                                    }
                                }
                            });
                            // A fresh adapter is set on every successful load, so the rows always
                            // come from the newest list.
                            lvTemplate.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToast(Utils.getReturnMsg(result));
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The dialog is closed on failure as well, so a failed request does not leave it
                // on screen.
                loadingDialog.dismiss();
                ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any player and cancels the timer so no audio or timer task outlives the
        // activity.
        stopMusic();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives Integer events posted on EventBus; only the value 2 triggers a reload, other values
     * are ignored.
     */
    @Subscribe
    public void getEventBus(Integer integer) {
        // 此处是响应事件的方法
        if (integer == 2) {
            queryMySmsTemplates();//收到通知后刷新模板
        }
    }
    /**
     * 播放语音
     */
    private void startMusic(String nowMusic) {
        // Stopping first releases the previous player and cancels its timer, so only one clip
        // plays at a time.
        stopMusic();
        try {
            /**
             * 实例化MediaPlayer
             */
            mediaPlayer = new MediaPlayer();
            /**
             * 设置声音文件的位置
             */
            mediaPlayer.setDataSource(nowMusic);
            // Routes the audio to the music stream, so the media volume controls it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            /**
             * 通过异步的方式装载媒体资源
             */
            mediaPlayer.prepareAsync();
            // Playback starts only in this callback, once the asynchronous preparation has
            // finished.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    /**
                     * 装载完毕回调
                     */
                    mediaPlayer.start();
                    int totalDuration = mediaPlayer.getDuration();
                }
            });
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {


                        }
                    });
            /**
             * 开启线程，每秒发送一次更新消息
             */
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Timer is created on a separate thread, and its task runs on the Timer's
                    // own thread; the handler carries each tick to the main thread.
                    timer = new Timer();
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(UPDATE);
                        }
                    };
                    // First tick is sent at once (delay 0), then one every 1000 ms until stopMusic
                    // cancels the timer.
                    timer.schedule(task, 0, 1000);
                }
            });
            thread.start();
        } catch (Exception e) {
            // An error from setting the data source or preparing is caught here, and the user sees
            // a "播放失败" toast instead of a crash.
            e.printStackTrace();
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止播放并释放资源
     */
    public void stopMusic() {
        // The null check lets stopMusic run safely before any playback and more than once; nulling
        // the field after release forces startMusic to create a new player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            // The field is not cleared, so later calls cancel the same Timer again, which Timer
            // accepts without effect.
            timer.cancel();
        }
    }

    /**
     * 设为默认
     */
    private void setDefut(String templateId) {
        // POSTs a JSON string with isDefault 1, the given templateId and templateType 1, plus the
        // user number, then reloads the list on success.
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();

        JSONObject object=new JSONObject();
        try {
            object.put("isDefault",1);
            object.put("templateId",templateId);
            object.put("templateType",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params=object.toString();
        LogUtils.w("json:",params);
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        // The JSON goes as the value of one form field named params, and userNo is sent as a
        // separate field.
        Params.addBodyParameter("params",params);
        Params.addBodyParameter("userNo",Utils.getUserNo(this));

        http.send(HttpRequest.HttpMethod.POST, "https://server.example:8013/cdroom/tblSmsTemp/addOrUpdSmsTemplate", Params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // Unlike the query callback, this one updates the dialog and toasts without
                // switching to the UI thread.
                loadingDialog.dismiss();
                final String result = responseInfo.result.toString();
                LogUtils.w("result",result);
                if ("0".equals(Utils.cheke(result))) {
                    ToastUtils.showToast( "设置默认成功");
                    // Reloading makes the list reflect the new default.
                    queryMySmsTemplates();
                } else {
                    ToastUtils.showToast(Utils.getReturnMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismiss();
                ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
            }
        });
    }
}
