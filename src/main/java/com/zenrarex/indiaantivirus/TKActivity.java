/*
 * Base for the process list screens. A subclass supplies a list mode and an action label; this
 * class builds a header, an optional "Show System Apps" checkbox and action button, and a list
 * bound to AppListAdapter over processList. A ModeFlag thread, given the header, list, adapter,
 * both preference stores and the mode, is started in onCreate and in every onRestart and stopped
 * in onStop. Button clicks go to ShakeKillListener, checkbox clicks to ToggleSensorListener and
 * row taps to TimedKillListener, and all three are given the same list and ActivityManager.
 */
package com.zenrarex.indiaantivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class TKActivity extends Activity {
    private ActivityManager activityManager;
    private AppListAdapter processAdapter;
    /**
     * Created once and shared by the loader, the adapter and all three listeners, so they all work
     * on the same entries.
     */
    private List<AppInfo> processList;
    private ListView listView;
    private ModeFlag processLoader;
    private SharedPreferences prefs;
    private SharedPreferences optionPrefs;
    private TextView headerText;
    
    private SensorManager sensorManager;
    /**
     * Stays null on a device with no accelerometer; both sensor listeners receive it as it is.
     */
    private Sensor sensor;
    private ShakeKillListener killListener;
    private ToggleSensorListener checkListener;
    
    // 애플리케이션 상태의 조절용 값
    private boolean finishOnStop = false;
    
    // 리스트 모드에 따라 작동모드를 변경하는 메소드
    protected abstract int getListMode();
    
    // 버튼 라벨을 반환하는 메소드 ("null"이면 버튼을 표시하지 않음)
    protected abstract String getActionLabel();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 환경변수 설정
        prefs = getSharedPreferences("pref", MODE_PRIVATE);
        optionPrefs = getSharedPreferences("option", MODE_PRIVATE);
        
        // 헤더 텍스트 생성
        headerText = createTextView("Calculating...", 17);
        
        // 액티비티매니저의 인스턴스, 백그라운드 리스트 초기화
        activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Must exist before the adapter, the loader and the listeners are built, since each of
        // them is given this same list.
        processList = new ArrayList<AppInfo>();
        
        // 앱 리스트 어댑터 생성
        processAdapter = new AppListAdapter(this, processList, prefs);
        
        // 모드별 쓰레드 설정, 호출
        processLoader = new ModeFlag(this, activityManager, headerText,
                processList, processAdapter, prefs, optionPrefs, getListMode());
        processLoader.start();
        
        // 센서매니저를 호출, 센서를 감시하는 리스너를 초기화
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // If the device has an accelerometer, the first one listed is used.
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
        }
        killListener = new ShakeKillListener(this, activityManager, processList, sensor);
        checkListener = new ToggleSensorListener(this, activityManager, processList, sensor);
        
        // UI생성
        listView = createListView();
        // The listeners and listView must already exist here, because createLayout adds listView
        // and attaches the listeners through createButton and createCheckBox.
        setContentView(createLayout());
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        
        // Each restart builds a new loader with the current list mode; onStop stopped the previous
        // one.
        processLoader = new ModeFlag(this, activityManager, headerText,
                processList, processAdapter, prefs, optionPrefs, getListMode());
        processLoader.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // 액티비티 정지시 쓰레드 정지를 호출하고 센서 리스너를 해제
        processLoader.stopThread();
        sensorManager.unregisterListener(killListener);
        sensorManager.unregisterListener(checkListener);
        
        // When this is set, stopping also finishes with a cancel result and resets ModeFlag.mode
        // to 0, just as TKMain does when it gets a cancelled result.
        if (finishOnStop) {
            setResult(RESULT_CANCELED, new Intent());
            ModeFlag.mode = 0;
            finish();
        }
    }
    
    private Button createButton(String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(killListener);
        
        return button;
    }
    
    private CheckBox createCheckBox(String label, int textSize) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(label);
        checkBox.setTextSize(textSize);
        checkBox.setTextColor(Color.CYAN);
        checkBox.setOnClickListener(checkListener);

        return checkBox;
    }
    
    private TextView createTextView(String label, int textSize) {
        TextView textView = new TextView(this);
        textView.setText(label);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        
        return textView;
    }
    
    private LinearLayout createLayout() {
        LinearLayout layout = new LinearLayout(this);
        
        String label = getActionLabel();
        layout.setBackgroundColor(Color.BLACK);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        layout.addView(headerText);
        // The string "null", not a null reference, hides the checkbox and button; getActionLabel
        // must not return null, because equals is called on its result.
        if (!label.equals("null")) {
            layout.addView(createCheckBox("Show System Apps", 17));
            layout.addView(createButton(label));
        }
        layout.addView(listView);
        
        return layout;
    }
    
    private ListView createListView() {
        listView = new ListView(this);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(processAdapter);
        listView.setItemsCanFocus(true);
        // Row taps go to a TimedKillListener built over the same list and ActivityManager.
        listView.setOnItemClickListener(new TimedKillListener(this, activityManager, processList));
        
        return listView;
    }
    
}
