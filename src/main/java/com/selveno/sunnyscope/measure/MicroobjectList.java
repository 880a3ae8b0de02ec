/*
 * Holds Microobjectitem entries loaded from the private "data" preferences, where they are stored
 * as JSON under "Micro_object_List". add changes only the in-memory list.
 */
package com.selveno.sunnyscope.measure;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class MicroobjectList {

    public ArrayList<Microobjectitem> mArrayList = new ArrayList<Microobjectitem>();
    private SharedPreferences settings;
    public MicroobjectList(Context mcontext){
        settings = mcontext.getSharedPreferences("data", Context.MODE_PRIVATE);
        mArrayList = getdata();
    }
    /**
     * A missing or empty stored string yields an empty list. Otherwise Gson parses the string, and
     * the TypeToken keeps the element type.
     */
    public ArrayList<Microobjectitem> getdata(){
        ArrayList<Microobjectitem> datalist = new ArrayList<Microobjectitem>();
        String tmp ="";
        tmp = settings.getString("Micro_object_List","");
        if(!tmp.equals("")) {
            Gson gson = new Gson();
            datalist = gson.fromJson(tmp, new TypeToken<ArrayList<Microobjectitem>>() {}.getType());
        }
        return datalist;
    }
    public void add(Microobjectitem microobjectitem){
        mArrayList.add(microobjectitem);
    }
    public Microobjectitem get(int i) {
        return mArrayList.get(i);
    }
}
