package com.melrerex.gzmetro.model;

/**
 * One raw consumption record of the record list.
 */
public class RecordData {

}
