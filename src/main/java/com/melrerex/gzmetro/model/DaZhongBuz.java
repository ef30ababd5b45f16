/*
 * Plain holder for one business near a station. Each setter stores its value unchanged, so a
 * parser can fill the fields one element at a time.
 */
package com.melrerex.gzmetro.model;

import java.util.List;

/**
 * One business (shop) near a station, read from the partner's XML by DaZhongParser.
 */
public class DaZhongBuz {
    /**
     * Stays 0 until setBusiness_id is called, as does avg_rating.
     */
    private int business_id;
    private String name;
    private String address;
    private String photo_url;
    private String s_photo_url;
    private String rating_img_url;
    private String rating_s_img_url;
    private String business_url;
    private List<String> categories;
    private String telephone;
    private float avg_rating;

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setS_photo_url(String s_photo_url) {
        this.s_photo_url = s_photo_url;
    }

    public void setRating_img_url(String rating_img_url) {
        this.rating_img_url = rating_img_url;
    }

    public void setRating_s_img_url(String rating_s_img_url) {
        this.rating_s_img_url = rating_s_img_url;
    }

    public void setBusiness_url(String business_url) {
        this.business_url = business_url;
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show up here.
     */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setAvg_rating(float avg_rating) {
        this.avg_rating = avg_rating;
    }
}
