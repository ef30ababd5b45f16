package com.melrerex.gzmetro.module.Care.model;

import com.melrerex.gzmetro.model.Category;

/**
 * One facility entry of the care-mode service screens, built from a category of the local
 * database. A missing category gives id -1 and an empty name and image.
 */
public class CareDevice {
    private int categoryId = -1;
    private String name = "";
    private String image = "";

    public CareDevice(Category category) {
        if (category.isNotNull()) {
            categoryId = category.getCategoryId();
            name = category.getNameNotNull();
            image = category.getImage() == null ? "" : category.getImage();
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
