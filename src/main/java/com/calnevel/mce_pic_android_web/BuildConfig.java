package com.calnevel.mce_pic_android_web;

/** Automatically generated file. DO NOT MODIFY */public final class BuildConfig {
    public final static boolean DEBUG = true;
}
