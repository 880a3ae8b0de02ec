/*
 * Plain record for one magnification entry: a title, a magnification string such as "10×", and a
 * calibrated flag. ObjectList serializes it with Gson.
 */
package com.selveno.sunnyscope.measure;

public class ObjectItem {
   public String mtitle;
   public String mmulty;
   private final String Tag = "ObjectItem";
   public boolean isCalibration;
   public ObjectItem (){

   }
   public ObjectItem(String title,String multy,boolean isCalibration){
      mtitle = title;
      mmulty = multy;
      this.isCalibration = isCalibration;
   }
}
