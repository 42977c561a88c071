package com.selvirel.video.qkdbase.activity;

/**
 * The main screen under a second name (route qkan://app/main_alias), for a launcher alias.
 */
public class MainAliasActivity extends MainActivity {
}
