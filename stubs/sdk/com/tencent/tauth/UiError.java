package com.tencent.tauth;

/**
 * Stand-in of the Tencent QQ SDK for this project: why a QQ login or share failed (the app reads
 * nothing of it).
 */
public class UiError {
}
