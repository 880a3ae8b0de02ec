/*
 * Keeps a list of magnification entries as JSON under "object_list_data" in the private "data"
 * preferences. The constructor loads the saved list, or seeds six uncalibrated defaults from 4× to
 * 100× when nothing is stored. add, updateCalibrationState and delete each rewrite the whole list
 * with a synchronous commit. add keeps entries ordered by the number in mmulty.
 */
package com.selveno.sunnyscope.measure;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ObjectList {
    ArrayList<ObjectItem> mArraylist ;
    SharedPreferences setting;
    public final String Tag = "ObjectList";
    public ObjectList(Context context){
        mArraylist = new ArrayList<ObjectItem>();
        setting = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // getdata parses the stored JSON on each call. An empty saved list also triggers the
        // defaults.
        if(getdata() != null &&getdata().size() > 0) {
            mArraylist = getdata();
        }else {
            initObjectList();
        }
    }
    /**
     * The seeded defaults are not saved here; they reach storage on the first add, update or
     * delete.
     */
    void initObjectList(){
        mArraylist = new ArrayList<ObjectItem>();
        ObjectItem item4;
        ObjectItem item10;
        ObjectItem item20;
        ObjectItem item40;
        ObjectItem item60;
        ObjectItem item100;
        item4 = new ObjectItem("4×","4×",false);
        item10 = new ObjectItem("10×","10×",false);
        item20 = new ObjectItem("20×","20×",false);
        item40 = new ObjectItem("40×","40×",false);
        item60 = new ObjectItem("60×","60×",false);
        item100 = new ObjectItem("100×","100×",false);
        mArraylist.add(item4);mArraylist.add(item10);mArraylist.add(item20);
        mArraylist.add(item40);mArraylist.add(item60);mArraylist.add(item100);
    }
    public ArrayList<ObjectItem> getdata(){
        ArrayList<ObjectItem> datalist = new ArrayList<ObjectItem>();
        String tmp ="";
        tmp = setting.getString("object_list_data","");
        if(!tmp.equals("")) {
            Gson gson = new Gson();
            datalist = gson.fromJson(tmp, new TypeToken<ArrayList<ObjectItem>>() {}.getType());
        }
        return datalist;
    }

    public ArrayList<ObjectItem> getmArraylist() {
        return mArraylist;
    }

    public int size(){
        return mArraylist==null?0:mArraylist.size();
    }
    //按倍数顺序插入并保存
    public void add(ObjectItem item){
        if(mArraylist!=null){
            Double t = 0.0;
            try {
                t = Double.parseDouble(item.mmulty.replace("×",""));

            }catch (Exception e){

            }
            int i = 0;
            for (i = 0; i < mArraylist.size(); i++) {
                Double t1 = Double.parseDouble(mArraylist.get(i).mmulty.replace("×",""));
                if (t > t1) continue;
                break;
            }
            mArraylist.add(i,item);
        }else {
            mArraylist.add(item);
        }
        SharedPreferences.Editor editor = setting.edit();
        Gson gson = new Gson();
        String string = gson.toJson(mArraylist);
        editor.putString("object_list_data", string);
        editor.commit();
    }
    //更新已校准状态
    public void updateCalibrationState(String munit){
        for (int i = 0; i < mArraylist.size(); i++) {
            ObjectItem item = mArraylist.get(i);
            if (item.mmulty.equals(munit)) {
                item.isCalibration = true;
            }
        }
        SharedPreferences.Editor editor = setting.edit();
        Gson gson = new Gson();
        String string = gson.toJson(mArraylist);
        editor.putString("object_list_data", string);
        editor.commit();
    }
    public void delete(int position){
        // An out-of-range position throws before anything is saved.
        mArraylist.remove(position);
        SharedPreferences.Editor editor = setting.edit();
        Gson gson = new Gson();
        String string = gson.toJson(mArraylist);
        editor.putString("object_list_data", string);
        editor.commit();
    }
    public ObjectItem get(int position){
        return mArraylist.get(position);
    }
}
