/*
 * Wraps a JSON description of a cycle. The raw text is kept for toString, while Gson parses it
 * once into CycleInfoData, whose int fields the getters turn into enums.
 */
package com.cydalor.axmobility.type;

import com.cydalor.axmobility.events.EventExtension;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CycleInfo {
    private final CycleInfoData info;
    private final String content;
    private final EventExtension extension;

    private CycleInfo(String content, EventExtension extension ) {
        // Parsed eagerly, so malformed JSON fails here in the constructor; any field missing from
        // the JSON keeps its default of 0.
        this.info = new Gson().fromJson( content, CycleInfoData.class);
        this.content = content;
        this.extension = extension;
    }

    public int getId() {
        return this.info.id;
    }

    public String getActiveNetworkInterface(){
        return this.info.activeNetworkInterface;
    }

    public TR69Event getTR69Event(){
        // Indexes by declaration order, which matches each constant's value; an event number
        // outside 0 to 12 throws ArrayIndexOutOfBoundsException.
        return TR69Event.values()[this.info.event];
    }

    public OnFinishedStatus getStatus(){
        // Looks the number up in OnFinishedStatus's map: for example, -1 gives CANCELED, and an
        // unlisted number gives null.
        return OnFinishedStatus.valueOf( this.info.status );
    }

    @Override
    public String toString(){
        return this.content;
    }

    public EventExtension getEventExtension() {
        return this.extension;
    }

    private static class CycleInfoData {
        @SerializedName("id") int id;
        @SerializedName(value = "active_network_interface") String activeNetworkInterface;
        @SerializedName("event") int event;
        @SerializedName("status") int status;
    }
}
