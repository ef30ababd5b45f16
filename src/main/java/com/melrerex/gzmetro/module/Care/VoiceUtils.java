/*
 * An empty class with no fields or methods of its own.
 */
package com.melrerex.gzmetro.module.Care;

public class VoiceUtils{
}
