/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

public class AuthWayChooseActivity {
}
