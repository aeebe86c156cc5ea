/*
 * Holds the title, model, device category, image resources and description for one router choice.
 * It is Serializable, and all fields are set once in the constructor.
 */
package com.calbevel.ARRISHomeAssure.adapter;

import java.io.Serializable;

import com.calbevel.ARRISHomeAssure.utils.DeviceModels.DeviceType;

public class RouterInfo implements Serializable {
    private String title;
    private String model;
    private int[] imageIds;
    private DeviceType category;
    private String description;

    public RouterInfo(String title, String model, DeviceType category, int[] imageIds, String description) {
        this.title = title;
        this.model = model;
        this.imageIds = imageIds;
        this.category = category;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResId() {
        // The first image is the primary one shown on the card; an empty array makes this throw.
        return imageIds[0];
    }

    public String getModel() {
        return model;
    }

    public int[] getImageIds() {
        // Returns the stored array itself, so callers that change it change this object.
        return imageIds;
    }

    public DeviceType getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }
}
