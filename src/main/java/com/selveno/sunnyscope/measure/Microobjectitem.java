/*
 * Plain holder that pairs a name with an ObjectList; MicroobjectList reads it back from JSON with
 * Gson.
 */
package com.selveno.sunnyscope.measure;

public class Microobjectitem {
    public String Microname;
    public ObjectList mojbectlist;
    public String Tag = "Microobject";
    public  Microobjectitem(String microname,ObjectList objectList){
        Microname = microname;
        mojbectlist = objectList;
    }
}
