package com.ixletro.cloud.tuya.utils;

/**
 * One recorded time piece of a day (element of PlayerDeviceTuya's day cache).
 */
public class TimePieceBean {
}
