/*
 * Records a video while the start button is held and returns the file path to the caller. Each
 * touch on the button goes first to getActionName, which starts recording on press and stops it on
 * release, and then to a GestureDetector whose listener only logs. The confirm button reads the
 * recorder's file and finishes with result code 10 and a "path" extra.
 */
package com.lansavik.admin.mealtime.activity;

import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansavik.admin.mealtime.R;
import com.lansavik.admin.mealtime.tool.MovieRecorderView;

/**
 * 录制视频
 */
public class RecordActivity extends BaseActivity {

    private TextView vedio_back;
    private TextView vedio_sure;

    private MovieRecorderView movieRV;
    private TextView startBtn;

    private GestureDetector mGestureDetector;
    @Override
    public void setContentView() {
        setContentView(R.layout.record_vedio_layout);
        initViews();
    }

    private void initViews() {

        vedio_back = (TextView) findViewById(R.id.vedio_back);
        vedio_sure = (TextView) findViewById(R.id.vedio_sure);

        vedio_back.setOnClickListener(this);
        vedio_sure.setOnClickListener(this);

        movieRV = (MovieRecorderView) findViewById(R.id.moive_rv);
        startBtn = (TextView) findViewById(R.id.start_btn);

        // The detector's listener only logs, so recording depends entirely on getActionName.
        mGestureDetector = new GestureDetector(this, new MyOnGestureListener());

        startBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Called for its side effects: this is where recording starts and stops.
                getActionName(event.getAction());

                mGestureDetector.onTouchEvent(event);
                // Returning true consumes ACTION_DOWN, which Android requires for this view to
                // receive the later MOVE and UP events; the UP event is what stops recording.
                return true;
            }
        });
    }

    /**
     * 手势识别
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Each callback only logs. Returning false marks the event unhandled, which has no effect
         * here because onTouch returns true regardless of the detector.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onSingleTapUp");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onScroll");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onFling");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onShowPress");
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDown");
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDoubleTap");
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onDoubleTapEvent");
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>onSingleTapConfirmed");
            return false;
        }
    }

    /**
     * Maps a touch action to a name and also drives the recorder. DOWN starts recording with a
     * finish listener that does nothing and relabels the button; UP stops recording and relabels
     * it again. MOVE only logs, and any action not listed returns "".
     */
    private String getActionName(int action) {
        String name = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                name = "ACTION_DOWN";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                startBtn.setText("正在拍摄");
                movieRV.record(new MovieRecorderView.OnRecordFinishListener() {

                    @Override
                    public void onRecordFinish() {
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                name = "ACTION_MOVE";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                break;
            case MotionEvent.ACTION_UP:
                name = "ACTION_UP";
                Log.i("TAG", "MMMMM>>>>>>>>>>>>>>>>name>>>>>>>" + name);
                movieRV.stop();
                startBtn.setText("重新拍摄");
                break;
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vedio_back:
                finish();
                break;

            case R.id.vedio_sure:

                // The path comes from the recorder's file, so the result refers to the last
                // recording made on this screen.
                String currentFailPath = movieRV.getmVecordFile().getAbsolutePath();

                Intent intent = new Intent(this, CookDetailActivity.class);
                intent.putExtra("path", currentFailPath);
                // Returns result code 10 with the path under "path". The Intent names
                // CookDetailActivity but serves only as result data for setResult.
                setResult(10, intent);
                finish();
                break;

            default:
                break;
        }
    }
}
