package com.telroria.AiShutter.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.widget.BaseAdapter;

@SuppressLint("ValidFragment")
public class Fragment_Main extends Fragment {

    Context con;

    public Fragment_Main() {
    }

    public Fragment_Main(Context con) {
        this.con = con;
    }

    public class ListViewData {
    }

    public class ListViewData2 {
        public String OutletID;
        public String isOnline;
    }

    public abstract class MyAdapter extends BaseAdapter {
    }
}
