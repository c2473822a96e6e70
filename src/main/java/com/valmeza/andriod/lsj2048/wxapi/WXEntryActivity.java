/*
 * Activity with no members of its own, so it inherits all behavior from XSWXEntryActivity.
 */
package com.valmeza.andriod.lsj2048.wxapi;

import com.valrera.android.sdk.XSWXEntryActivity;

/**
 * Its package is BuildConfig's APPLICATION_ID with wxapi appended.
 */
public class WXEntryActivity extends XSWXEntryActivity {

}
