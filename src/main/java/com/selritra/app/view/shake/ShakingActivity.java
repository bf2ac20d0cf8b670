/*
 * Runs a draw without replacement over the numbers 1 to count, using accelerometer shakes. A
 * strong enough reading sets isShake and starts a worker thread that posts timed messages to
 * MyHandler on the main thread: start (animation, sound, vibration), two more vibrations, then the
 * draw and the image reset. handleShake removes a random remaining number, updates the
 * remaining-count text and shows it in ShakeDialog. isShake blocks overlapping shakes until the
 * dialog is confirmed or the pool is found empty. While numbers remain, back asks for confirmation
 * before leaving.
 */
package com.selritra.app.view.shake;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selritra.app.R;
import com.selritra.app.utils.LogUtils;
import com.selritra.app.view.BaseActivity;
import com.selritra.app.view.HintDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 摇一摇抽签中
 */
public class ShakingActivity extends BaseActivity implements SensorEventListener {
    /**
     * Intent extra key carrying the lot count from start to initView.
     */
    private static String COUNT = "count";
    /**
     * The codes for START_SHAKE through SHOCK are the message types MyHandler dispatches on.
     */
    private static final int START_SHAKE = 1;
    private static final int HANDLE_SHAKE = 2;
    private static final int END_SHAKE = 3;
    private static final int SHOCK = 4;

    private ImageView shakeGIFV;
    private Vibrator mVibrator;
    /**
     * Set when a shake is detected; cleared only by the dialog's agree callback or by handleShake
     * finding the pool empty.
     */
    private boolean isShake;
    private ShakeDialog shakeDialog;
    private TextView countHint;
    private SoundPool soundPool;
    private HintDialog hintDialog;
    private int count;
    /**
     * Numbers not yet drawn; each draw removes one.
     */
    private List<Integer> residue;
    private MyHandler mHandler;

    /**
     * 开始抽签
     */
    public static void start(Activity context, int count) {
        if (context == null) {
            return;
        }
        // Counts outside 2 to 99 are dropped silently, with no toast.
        if (count > 99 || count < 2) {
            return;
        }
        Intent intent = new Intent(context, ShakingActivity.class);
        intent.putExtra(COUNT, count);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shaking);
        shakeGIFV = findViewById(R.id.img_shaking);
        mHandler = new MyHandler(this);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.tv_title);
        title.setText("摇一摇抽签");
        // A missing extra reads as 0, which closes the screen with a toast before the pool is
        // built.
        count = getIntent().getIntExtra(COUNT, 0);
        if (count == 0) {
            toast("人数不合法，请重新输入");
            finish();
            return;
        }
        // The pool holds 1 to count, so a count of 5 gives [1, 2, 3, 4, 5].
        residue = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            residue.add(i + 1);
        }
        countHint = findViewById(R.id.tv_shaking);
        countHint.setText(getCountHint(count, residue.size()));
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mSensor != null) {
                //注册传感器监听
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

    }

    @Override
    protected void onPause() {
        // Removing the listener here means shakes are ignored while the screen is paused.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The sound pool exists only after a first shake, hence the null check before releasing
        // it.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Builds the hint text from the total lots and the lots remaining.
     */
    private String getCountHint(int count, int residue) {
        return "共" + count + "个签，还剩" + residue + "个";
    }

    public void startShake() {
        Glide.with(this).load(R.drawable.icon_shaking).into(shakeGIFV);
        //微信摇一摇声音
        if (soundPool == null) {
            // Created lazily on the first shake, with a single stream on the system audio stream.
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
            // The load is asynchronous, so the first shake's sound plays once it has loaded.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> pool.play(sampleId, 1, 1, 0, 0, 1));
            soundPool.load(this, R.raw.weichat_audio, 1);
        } else {
            // Later shakes call play with sample ID 1 and do not load the sound again.
            soundPool.play(1, 1, 1, 0, 0, 1);
        }
    }


    public void shock() {
        // Each call vibrates for 300 ms; one shake sequence vibrates three times.
        mVibrator.vibrate(300);
    }

    private void handleShake() {
        // Once every number is drawn, each further shake only shows this toast, and isShake is
        // cleared so shakes keep being detected.
        if (residue.size() == 0) {
            toast("全部摇过啦");
            isShake = false;
            return;
        }
        // The dialog is built once and reused; its agree callback clears isShake to allow the next
        // shake.
        if (shakeDialog == null) {
            shakeDialog = new ShakeDialog(this, new ShakeDialog.AgreeListener() {
                @Override
                public void agree() {
                    isShake = false;
                }
            });
        }
        Random random = new Random();
        // remove(int) removes by index and returns the number stored there: with residue [2, 4, 5]
        // and index 1, position is 4 and residue becomes [2, 5].
        int index = random.nextInt(residue.size());
        int position = residue.remove(index);
        countHint.setText(getCountHint(count, residue.size()));
        shakeDialog.show(position);
    }

    public void endShake() {
        Glide.with(this).load(R.drawable.icon_shake_prepare).into(shakeGIFV);
    }

    SensorManager mSensorManager;

    /**
     * 传感器只要发生变化，就会被执行
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            //获取三个方向值
            float x = values[0];//x方向
            float y = values[1]; //y方向 --- 上下的晃动
            float z = values[2];
            // The reading is in m/s² and includes gravity (about 9.8), so a value above 17 on any
            // axis needs a firm shake; !isShake stops a second sequence from starting while one is
            // running.
            if ((Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) && !isShake) {
                isShake = true;
                // The sleeps run on a separate thread so the main thread is never blocked;
                // MyHandler then runs each step on the main thread.
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        try {
                            LogUtils.d("shaking", "onSensorChanged: 摇动");
                            mHandler.obtainMessage(START_SHAKE).sendToTarget();
                            // Timeline from detection: start at 0 ms, vibrations at 200 ms and 500
                            // ms, draw and image reset at 900 ms.
                            Thread.sleep(200);
                            mHandler.obtainMessage(SHOCK).sendToTarget();
                            Thread.sleep(300);
                            mHandler.obtainMessage(SHOCK).sendToTarget();
                            Thread.sleep(400);
                            // Both messages go to the same queue in this order, so the draw runs
                            // before the idle image returns.
                            mHandler.obtainMessage(HANDLE_SHAKE).sendToTarget();
                            mHandler.obtainMessage(END_SHAKE).sendToTarget();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        // With no numbers left, or no pool built, back leaves at once without asking.
        if (residue == null || residue.size() <= 0) {
            super.onBackPressed();
            return;
        }
        // Agreeing calls the superclass onBackPressed directly, skipping this override so the
        // prompt does not show again.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this, new HintDialog.AgreeListener() {
                @Override
                public void agree() {
                    ShakingActivity.super.onBackPressed();
                }
            });
        }
        hintDialog.show("抽签还未结束，是否退出?");
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so queued
     * messages do not keep a closed screen in memory. It uses the looper of the thread that built
     * it, the main thread in initView.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ShakingActivity> mReference;

        public MyHandler(ShakingActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ShakingActivity activity = mReference.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case START_SHAKE://开始摇
                        activity.startShake();
                        activity.shock();
                        break;
                    case HANDLE_SHAKE://处理摇
                        activity.handleShake();
                        break;
                    case END_SHAKE://摇完
                        activity.endShake();
                        break;
                    case SHOCK://震动
                        activity.shock();
                        break;
                }
            }
        }
    }
}
