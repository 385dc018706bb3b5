package com.telroria.AiShutter.schedule;

import android.app.Activity;

public class Schedule extends Activity {
}
