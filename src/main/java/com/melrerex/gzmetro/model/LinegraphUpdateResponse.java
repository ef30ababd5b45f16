package com.melrerex.gzmetro.model;

/**
 * Answer of the line map image update request. No field of it is read yet.
 */
public class LinegraphUpdateResponse {

}
