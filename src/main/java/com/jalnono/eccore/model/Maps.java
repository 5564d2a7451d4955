/*
 * Holds one event map image record parsed from JSON; getImage turns the stored path into a full
 * URL.
 */
package com.jalnono.eccore.model;

import com.google.gson.annotations.SerializedName;

public class Maps {

	@SerializedName("id")
	String id;
    @SerializedName("image")
	String image;
    @SerializedName("event_id")
	String event_id;

	public Maps(String id, String image, String event_id){	
		this.id = id;
		this.image = image;
		this.event_id = event_id;
	}

    public String getEvent_id() {
        return event_id;
    }

    public String getId() {
        return id;
    }

    /**
     * Null gives the base URL alone, and a value containing "http" is kept. Any other path is
     * appended to the base, so "/maps/1.png" becomes the base followed by "/maps/1.png".
     */
    public String getImage() {
        String newImageString = "";

        if(image == null){
            newImageString = "https://media.example";
        }else if(image.contains("http")){
            newImageString =image;
        }else{
            newImageString = "https://media.example"+image;
        }

        return newImageString;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
