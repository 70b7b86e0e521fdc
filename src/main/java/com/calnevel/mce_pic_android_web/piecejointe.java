/*
 * Declares an empty public class with only its implicit constructor.
 */
package com.calnevel.mce_pic_android_web;

public class piecejointe {
}
