/*
 * Placeholder activity with no behaviour beyond AppCompatActivity.
 */
package com.melrerex.gzmetro.activity;

import androidx.appcompat.app.AppCompatActivity;

public class EmptyActivity extends AppCompatActivity {

}
