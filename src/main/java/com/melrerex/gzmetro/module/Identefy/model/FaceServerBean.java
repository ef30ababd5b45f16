/*
 * Plain data holder for one service entry, with a getter and setter per field and no logic of its
 * own.
 */
package com.melrerex.gzmetro.module.Identefy.model;

public class FaceServerBean {
  private int classifyid;
  private int applicationid;
  private String name;
  private int sort;
  private String moduleurl;
  private int apptype;
  private String picurl;
  /**
   * The adapter compares this with 1: only 1 shows the switch on, and every other value shows it
   * off.
   */
  private int opened;
  /**
   * The adapter treats 0 as "cannot open" and shows cannotopen_msg; any other value lets a tap
   * open moduleurl.
   */
  private int canopen;
  private String cannotopen_msg;
  /**
   * Read only when canopen is 0; a null or empty value drops the go-to button from the dialog.
   */
  private String jump_url;

  public int getClassifyid() {
    return classifyid;
  }

  public void setClassifyid(int classifyid) {
    this.classifyid = classifyid;
  }

  public int getApplicationid() {
    return applicationid;
  }

  public void setApplicationid(int applicationid) {
    this.applicationid = applicationid;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public String getModuleurl() {
    return moduleurl;
  }

  public void setModuleurl(String moduleurl) {
    this.moduleurl = moduleurl;
  }

  public int getApptype() {
    return apptype;
  }

  public void setApptype(int apptype) {
    this.apptype = apptype;
  }

  public String getPicurl() {
    return picurl;
  }

  public void setPicurl(String picurl) {
    this.picurl = picurl;
  }

  public int getOpened() {
    return opened;
  }

  public void setOpened(int opened) {
    this.opened = opened;
  }

  public int getCanopen() {
    return canopen;
  }

  public void setCanopen(int canopen) {
    this.canopen = canopen;
  }

  public String getCannotopen_msg() {
    return cannotopen_msg;
  }

  public void setCannotopen_msg(String cannotopen_msg) {
    this.cannotopen_msg = cannotopen_msg;
  }

  public String getJump_url() {
    return jump_url;
  }

  public void setJump_url(String jump_url) {
    this.jump_url = jump_url;
  }
}
