/*
 * Holds one colour scheme by name: the background colour, the foreground colour and three button
 * colours, all kept as strings. CareSettingUtils stores these objects as JSON through JSONUtil and
 * reads them back the same way.
 */
package com.melrerex.gzmetro.module.Care.model;

import com.google.gson.annotations.SerializedName;

public class ColorPlan {
    private String palname;
    private String bgcolor;
    private String forecolor;
    @SerializedName("main-btn-color")
    private String main_btn_color;
    @SerializedName("primary-btn-color")
    private String primary_btn_color;
    @SerializedName("help-btn-color")
    private String help_btn_color;

    public String getPalname() {
        return palname;
    }

    public void setPalname(String palname) {
        this.palname = palname;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getForecolor() {
        return forecolor;
    }

    public void setForecolor(String forecolor) {
        this.forecolor = forecolor;
    }

    public String getMain_btn_color() {
        return main_btn_color;
    }

    public void setMain_btn_color(String main_btn_color) {
        this.main_btn_color = main_btn_color;
    }

    public String getPrimary_btn_color() {
        return primary_btn_color;
    }

    public void setPrimary_btn_color(String primary_btn_color) {
        this.primary_btn_color = primary_btn_color;
    }

    public String getHelp_btn_color() {
        return help_btn_color;
    }

    public void setHelp_btn_color(String help_btn_color) {
        this.help_btn_color = help_btn_color;
    }


}
